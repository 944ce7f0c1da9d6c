/*
 * A loading screen draws its own background and a three-tile progress bar. Their textures are
 * loaded immediately in the constructor instead of through the shared asset loader.
 * onLoadingProgress updates the percentage text and stretches the fill bar horizontally. The
 * listener passed to the base class forwards completion to the current BaseGame. onDispose
 * releases both textures after the base cleanup.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.BaseLoadingScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TextureCommon;

public class Loading extends BaseLoadingScreen {

	TextureCommon textureBackground = new TextureCommon("gfx/loading.png", 1, 1);
	TextureCommon textureLoadingBar;

	TextEntity txtLoading;
	ObjectEntity progressPart;

	public Loading(Game game) {
		super(game, new LoadingAssetListener() {
			
			@Override
			public void finishLoadingResource() {
				BaseGame.getCurrentGame().finishLoadingResource();
			}
		});
		
		textureBackground.loadAssetsImmediately();
		
		// The bar texture is split into three tiles, used below as border (0), back (1) and fill
		// (2).
		textureLoadingBar = new TextureCommon("gfx/loadingbar.png", 1, 3);
		textureLoadingBar.loadAssetsImmediately();

		setBackground(textureBackground.getTexture());

		txtLoading = new TextEntity("LOADING... 0%", assetLoader().getFont("FONT_LOADING"));
		txtLoading.setObjectCenterByRate(0.5f, 0);
		txtLoading.setObjectPosition(CAMERA_WIDTH() / 2, 160);
		attachChild(txtLoading);

		float progressWidth = 1400;
		float progressHeight = 99;

		ObjectEntity borderPart = new ObjectEntity(progressWidth, progressHeight, textureLoadingBar);
		borderPart.setTileIndex(0);
		// Centres the 1400-wide bar in the 1600-wide scene: x = (1600 - 1400) / 2 = 100.
		borderPart.setObjectPosition((SCENE_WIDTH() - progressWidth) / 2, 60);
		attachHud(borderPart);

		ObjectEntity backPart = new ObjectEntity(progressWidth, progressHeight, textureLoadingBar);
		backPart.setObjectCenterByRate(0.5f, 0.5f);
		backPart.setTileIndex(1);
		backPart.setZIndex(-2);
		backPart.setObjectPosition(progressWidth / 2, progressHeight / 2);
		borderPart.attachChild(backPart);
		
		// The fill is inset inside the border by ((1400 - 1357) / 2, (99 - 66) / 2) = (21.5,
		// 16.5). Its centre rate of 0 puts the anchor on its left edge, which stays fixed as
		// setScale stretches it.
		progressPart = new ObjectEntity(1357, 66, textureLoadingBar);
		progressPart.setObjectCenterByRate(0, 0);
		progressPart.setTileIndex(2);
		progressPart.setZIndex(-2);
		progressPart.setRotationCenterByRate(0, 0.5f);
		progressPart.setObjectPosition((progressWidth - 1357) / 2, (progressHeight - 66) / 2);
		borderPart.attachChild(progressPart);
	}

	@Override
	public void onLoadingProgress(float progress) {
		// For progress 0.537 this truncates to 53, giving the text "LOADING...53%".
		int progressInt = (int) (progress * 100);
		txtLoading.setText("LOADING..." + progressInt + "%");
		
		// Scales only the width, from 0 at the start to the full 1357 at 1.
		progressPart.setScale(progress, 1);
	}

	@Override
	public float SCENE_WIDTH() {
		return 1600;
	}

	@Override
	public float SCENE_HEIGHT() {
		return 1000;
	}

	@Override
	public float CAMERA_WIDTH() {
		return 1600;
	}

	@Override
	public float CAMERA_HEIGHT() {
		return 1000;
	}
	

	@Override
	public void onDispose() {
		super.onDispose();
		textureBackground.dispose();
		textureLoadingBar.dispose();
	}
}
