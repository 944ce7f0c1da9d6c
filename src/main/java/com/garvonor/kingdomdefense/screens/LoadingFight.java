/*
 * Shows a loading screen before a fight and queues every texture and font the fight needs. The
 * constructor loads the background and bar images at once, builds a caption and a three-layer
 * progress bar, then registers the fight assets with the asset loader. The base class reports
 * progress through onLoadingProgress, which updates the caption and stretches the fill layer. When
 * loading ends, the listener opens the play screen using the static mapNum, so setMapNum must be
 * called before loading completes.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Color;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.UserData;

import enginebase.objectentity.BaseLoadingScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TextureCommon;

public class LoadingFight extends BaseLoadingScreen {

	/**
	 * Loaded outside the asset loader queue, so this screen owns it and releases it in onDispose.
	 */
	TextureCommon textureBackground = new TextureCommon("gfx/loading.png", 1,1);
	/**
	 * One image split into three tiles, picked by setTileIndex: 0 for the frame, 1 for the
	 * backing, 2 for the fill.
	 */
	TextureCommon textureLoadingBar;
	
	/**
	 * Static because the listener passed to super runs before this instance exists and cannot read
	 * instance fields; every instance shares one value, which defaults to map 0.
	 */
	static int mapNum = 0;

	TextEntity txtLoading;
	ObjectEntity progressPart;
	
	public LoadingFight(Game game) {
		// The anonymous listener is built inside the super call, where instance members are not
		// yet reachable, so it only uses statics and the game singleton.
		super(game, new LoadingAssetListener() {
			
			@Override
			public void finishLoadingResource() {
				// Reads mapNum when loading ends, not when the screen is built, so a later
				// setMapNum still takes effect.
				MyGdxGame.getInstance().setScreenPlay(mapNum);

			}
		});

		// Must be loaded right away because setBackground below needs the texture now, not after
		// the queued load.
		textureBackground.loadAssetsImmediately();
		
		textureLoadingBar = new TextureCommon("gfx/loadingbar.png", 1,3);
		textureLoadingBar.loadAssetsImmediately();

		
		this.setBackground(textureBackground.getTexture());

		// The font is fetched immediately rather than queued like the fonts built below.
		txtLoading = new TextEntity("LOADING... 0%", assetLoader().getFont("FONT_LOADING"));
		// Anchors the text at its horizontal middle and bottom edge, so the position below centres
		// it at x 800 with its base at y 160.
		txtLoading.setObjectCenterByRate(0.5f, 0);
		txtLoading.setObjectPosition(CAMERA_WIDTH()/2, 160);
		this.attachChild(txtLoading);


		//---------------------------------------------------------------
		//- Progress bar section
		//---------------------------------------------------------------
		float progressWidth = 1400;
		float progressHeight = 99;

		ObjectEntity borderPart = new ObjectEntity(progressWidth, progressHeight, textureLoadingBar);
		borderPart.setTileIndex(0);
		// Centres the 1400-wide frame in the 1600-wide scene: (1600 - 1400) / 2 = 100, placed 60
		// up; it goes on the HUD, and the other two layers hang off it.
		borderPart.setObjectPosition((SCENE_WIDTH()-progressWidth)/2, 60);
		this.attachHud(borderPart);

		ObjectEntity backPart = new ObjectEntity(progressWidth, progressHeight, textureLoadingBar);
		// Centre anchor plus the half-size position below puts the backing exactly over the frame,
		// at (700, 49.5) in the frame's space.
		backPart.setObjectCenterByRate(0.5f, 0.5f);
		backPart.setTileIndex(1);
		backPart.setZIndex(-2);
		backPart.setObjectPosition(progressWidth/2, progressHeight/2);
		borderPart.attachChild(backPart);

		// Inner fill size; it sits inside the frame with margins on every side.
		float progressInsideWidth = 1357;
		float progressInsideHeight = 66;

		progressPart = new ObjectEntity(progressInsideWidth, progressInsideHeight, textureLoadingBar);
		// Bottom-left anchor, so the position below is the fill's corner: ((1400 - 1357) / 2, (99
		// - 66) / 2) = (21.5, 16.5), which centres it in the frame.
		progressPart.setObjectCenterByRate(0.0f, 0.0f);
		progressPart.setTileIndex(2);
		progressPart.setZIndex(-2);
		// Pivot on the left edge, at half height.
		progressPart.setRotationCenterByRate(0.0f, 0.5f);
		progressPart.setObjectPosition((progressWidth-progressInsideWidth)/2, (progressHeight-progressInsideHeight)/2);
		borderPart.attachChild(progressPart);

		
		// From here on assets are only registered under string keys; the base class loads them
		// over time and reports progress. The two numbers split each image into a tile grid for
		// frames.
		assetLoader().loadTexture("TEXTURE_ITEM_SLIDER", new TextureCommon("gfx/item_slider.png", 1,1));
		
		assetLoader().loadTexture("TEXTURE_ENEMY_SHIP", new TextureCommon("gfx/boat_enemy.png", 3,2));

		assetLoader().loadTexture("TEXTURE_GROUND_BLUE_SEA", new TextureCommon("map/blue_sea.png", 1,1));
		assetLoader().loadTexture("TEXTURE_GROUND_24x15", new TextureCommon("map/ground24x15_small.png", 1,1));
		assetLoader().loadTexture("TEXTURE_GROUND_24x15_WINTER", new TextureCommon("map/ground24x15_small_snow.png", 1,1));
		
		assetLoader().loadTexture("TEXTURE_CHAR_SPEARMAN_WHITE", new TextureCommon("gfx/characters/spearman_white.png", 15,9));
		assetLoader().loadTexture("TEXTURE_CHAR_SPEARMAN_WHITE_ENVOLVE", new TextureCommon("gfx/characters/spearman_white_envolve.png", 15,9));

		assetLoader().loadTexture("TEXTURE_CHAR_ARCHER_GREEN", new TextureCommon("gfx/characters/archer_green.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_ARCHER_UPG1", new TextureCommon("gfx/characters/archer_upg1.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_ARCHER_UPG2", new TextureCommon("gfx/characters/archer_upg2.png", 16,8));

		assetLoader().loadTexture("TEXTURE_CHAR_KNIGHT_DARK", new TextureCommon("gfx/characters/knight_dark.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_KNIGHT_DARK_ENVOLVE", new TextureCommon("gfx/characters/knight_dark_envolve.png", 16,8));

		assetLoader().loadTexture("TEXTURE_CHAR_WITCH_BLUE", new TextureCommon("gfx/characters/witch_blue.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_WITCH_RED", new TextureCommon("gfx/characters/witch_red.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_WITCH_BLUE_ENVOLVE", new TextureCommon("gfx/characters/witch_blue_envolve.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_WITCH_RED_ENVOLVE", new TextureCommon("gfx/characters/witch_red_envolve.png", 16,8));

		assetLoader().loadTexture("TEXTURE_CHAR_PRIEST_WHITE", new TextureCommon("gfx/characters/priest_white.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_PRIEST_BLUE", new TextureCommon("gfx/characters/priest_blue.png", 16,8));

		assetLoader().loadTexture("TEXTURE_CHAR_FAIRY_YELLOW", new TextureCommon("gfx/characters/fairy_yellow.png", 16,7));

		assetLoader().loadTexture("TEXTURE_CHAR_WIZARD_BLACK", new TextureCommon("gfx/characters/wizard_black.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_WIZARD_BLACK_ENVOLVE", new TextureCommon("gfx/characters/wizard_black_envolve.png", 16,8));

		assetLoader().loadTexture("TEXTURE_CHAR_SWORDMASTER", new TextureCommon("gfx/characters/sword_master.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_SWORDMASTER_UPG", new TextureCommon("gfx/characters/sword_master_upg.png", 16,8));

		assetLoader().loadTexture("TEXTURE_CHAR_PIRATE_3", new TextureCommon("gfx/characters/z_pirate_3.png", 16,8));
		assetLoader().loadTexture("TEXTURE_CHAR_PIRATE_1", new TextureCommon("gfx/characters/z_pirate_1.png", 16,4));
		
		assetLoader().loadTexture("TEXTURE_CHAR_BARBARIAN", new TextureCommon("gfx/characters/z_babarian.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_CYCLOPS_1", new TextureCommon("gfx/characters/z_cyclops_1.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_CYCLOPS_2", new TextureCommon("gfx/characters/z_cyclops_2.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_GOBLIN_1", new TextureCommon("gfx/characters/z_goblin_1.png", 16, 4));

		assetLoader().loadTexture("TEXTURE_CHAR_GOBLIN_2", new TextureCommon("gfx/characters/z_goblin_2.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_NINJA_BLACK", new TextureCommon("gfx/characters/z_ninja_black.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_NINJA_GREEN", new TextureCommon("gfx/characters/z_ninja_green.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_ORGRE_1", new TextureCommon("gfx/characters/z_orgre_1.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_ORGRE_2", new TextureCommon("gfx/characters/z_orgre_2.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_ORGRE_3", new TextureCommon("gfx/characters/z_orgre_3.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_SKULL_1", new TextureCommon("gfx/characters/z_skull_1.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_SKULL_2", new TextureCommon("gfx/characters/z_skull_2.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_VIKING", new TextureCommon("gfx/characters/z_viking.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_WARRIOR", new TextureCommon("gfx/characters/z_warrior.png", 16,4));

		assetLoader().loadTexture("TEXTURE_CHAR_FIRE", new TextureCommon("gfx/fire_red.png", 4,4));
		
		assetLoader().loadTexture("TEXTURE_PLAY_HITPONT_BAR", new TextureCommon("gfx/characters/hitpointbar.png", 1,10));
		
		assetLoader().loadTexture("TEXTURE_CHAR_TOWER", new TextureCommon("gfx/characters/tower.png", 3,4));

		assetLoader().loadTexture("TEXTURE_CASTLE", new TextureCommon("gfx/castle.png", 2,2));
		assetLoader().loadTexture("TEXTURE_TREE", new TextureCommon("gfx/tree.png", 3,6));
		
		assetLoader().loadTexture("TEXTURE_EFFECT_ENVOLVE", new TextureCommon("gfx/characters/effect_envolve.png", 5,8));
		assetLoader().loadTexture("TEXTURE_EFFECT_ATTACK", new TextureCommon("gfx/characters/effect_attack.png", 4,12));
		assetLoader().loadTexture("TEXTURE_EFFECT_CAST", new TextureCommon("gfx/characters/effect_cast.png", 6,5));
		assetLoader().loadTexture("TEXTURE_SPELL_BULLET", new TextureCommon("gfx/characters/spell_bullet.png", 4,4));
		assetLoader().loadTexture("TEXTURE_SPELL_WATER", new TextureCommon("gfx/characters/effect_water.png", 5,10));

		assetLoader().loadTexture("TEXTURE_ARROW", new TextureCommon("gfx/characters/arrow.png", 1,1));

		assetLoader().loadTexture("TEXTURE_PLAY_CHAR_INFO", new TextureCommon("gfx/play_info.png", 1,1));
		
		// Skips the guideline image once the user has already seen it, so that load is left out of
		// the queue.
		if(!UserData.getInstance().isGuidelineshown()) {
			assetLoader().loadTexture("TEXTURE_GUIDELINE", new TextureCommon("gfx/guideline.png", 1,1));
		}
		
		// Fonts come from a chained builder; build() finishes the registration. This one has a
		// shadow offset of (-5, 5) and a thin border in the same colour as the text.
		assetLoader().buildFont("FONT_PLAY_ENVOLVE", "fonts/Dimbo Regular.ttf")
		.setSize(65)
		.setColor(Color.valueOf("#F5F5F5"))
		.setShadow(Color.valueOf("#4E4E4E"), -5, 5)
		.setBorder(Color.valueOf("#F5F5F5"), 0.5f).build();

		// Same face and size as the red variant below; the two differ only in text and border
		// colour.
		assetLoader().buildFont("FONT_PLAY_INFO_BUTTON", "fonts/Dimbo Regular.ttf")
		.setSize(40)
		.setColor(Color.valueOf("#42B349"))
		.setShadow(Color.valueOf("#53535333"), 2, 2)
		.setBorder(Color.valueOf("#42B349"), 0.6f).build();

		assetLoader().buildFont("FONT_PLAY_INFO_BUTTON_RED", "fonts/Dimbo Regular.ttf")
		.setSize(40)
		.setColor(Color.valueOf("#CB4443"))
		.setShadow(Color.valueOf("#53535333"), 2, 2)
		.setBorder(Color.valueOf("#CB4443"), 0.6f).build();
	}

	@Override
	public void onLoadingProgress(float progress) {
		// Truncates toward zero, so 0.257 shows 25% and the caption only reads 100% when progress
		// reaches exactly 1.
		int progressInt = (int) (progress*100);
		txtLoading.setText("LOADING..." + progressInt + "%");
		// Scales only the horizontal size; at progress 0.5 the 1357-wide fill draws 678.5 wide.
		progressPart.setScale(progress, 1);
	}

	
	@Override
	public float SCENE_WIDTH() {
		// Scene and camera share 1600 x 1000, so the layout above centres against either width.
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
		// Base cleanup runs first; only the two textures loaded directly here are released, as
		// queued assets were handed to the asset loader.
		super.onDispose();
		textureBackground.dispose();
		textureLoadingBar.dispose();
	}
	
	public void setMapNum(int mapNum) {
		// Writes the shared static field through this, so it changes the map for every instance,
		// including a loader already running.
		this.mapNum = mapNum;
	}

}
