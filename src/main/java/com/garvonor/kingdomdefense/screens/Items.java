/*
 * A fixed 1600 by 1000 screen shows the spell items the player owns. Nine hidden SpellItemItem
 * slots are laid out in a three-column grid. Each time the screen is shown, reloadData hides every
 * slot and then fills the slots in order, one per item type whose count in UserData is positive.
 * The top bar holds a back button to the menu and a shop button that opens DialogItems.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.SpellItemModel.IconIndex;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.views.DialogItems;
import com.garvonor.kingdomdefense.views.SpellItemItem;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAnd;
import enginebase.objectentity.controls.ButtonAndText;

import java.util.ArrayList;

public class Items extends BaseGameScreen {

	DialogItems dialogItems;

	/**
	 * The slots in grid order, filled from index 0 by reloadData.
	 */
	ArrayList<SpellItemItem> controlItem = new ArrayList<SpellItemItem>();

	int index = 0;
	UserData mUserData = UserData.getInstance();

	public Items(Game game) {
		super(game);
		init();
		initDialog();
		initItems();
	}

	private void init() {
		setHideBackground(assetLoader().getTexture("TEXTURE_BACKGROUND_GRAY"));

		setCameraScrollSpeed(1.8f);
		setDragToMoveCamera(true);

		ObjectEntity bgTopMenu = new ObjectEntity(SCENE_WIDTH(), 143,
				assetLoader().getTextureCommon("TEXTURE_BACKGROUND_TOPMENU"));
		bgTopMenu.setObjectPosition(0, SCENE_HEIGHT() - 143);

		ButtonAnd btnBack = new ButtonAnd(110, 110, 3, 4, assetLoader()
				.getTextureCommon("TEXTURE_BUTTON_SQUARE"));
		btnBack.setObjectCenterByRate(0.5f, 0.5f);
		btnBack.setObjectPosition(70, 75);
		btnBack.setOnClickAction(new Runnable() {

			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				MyGdxGame.getInstance().setScreenMenu();
			}
		});
		bgTopMenu.attachChild(btnBack);

		TextEntity txtYourArmy = new TextEntity("YOUR ITEMS",
				assetLoader().getFont("FONT_YOUR_ARMY"));
		txtYourArmy.setObjectCenterByRate(0.5f, 0.5f);
		txtYourArmy.setObjectPosition(CAMERA_WIDTH() / 2, 70);

		bgTopMenu.attachChild(txtYourArmy);

		// ---------- SHOP BUTTON
		ButtonAndText btnItem = new ButtonAndText(280, 140, 0, 1, 2,
				assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "SHOP",
				assetLoader().getFont("FONT_MENU_BUTTON"));
		btnItem.setObjectPosition(1400, 75);
		btnItem.setOnClickAction(new Runnable() {
			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				attachDialog(dialogItems);
			}
		});
		bgTopMenu.attachChild(btnItem);

		attachHud(bgTopMenu);
	}

	private void initDialog() {

		dialogItems = new DialogItems(this);
		dialogItems.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);
	}
	
	/**
	 * Slot x is X + PADDING, with X starting at 250 and growing by 500, so the columns sit at 300,
	 * 800 and 1300. After every third slot X resets and Y drops by 400, so the rows sit at y 650,
	 * 250 and -150.
	 */
	private void initItems(){
		int COLUMNS = 3;
		int curCol = 1;
		float X = 250;
		float Y = 650;
		float Y_PADDING = 400;
		float PADDING = 50;
		for(int i = 0; i < 9; i++){
			SpellItemItem sis = new SpellItemItem();
			sis.setObjectPosition(X+PADDING, Y);
			attachChild(sis);
			controlItem.add(sis);
			sis.setVisible(false);
			X+=500;
			curCol++;
			if(curCol>COLUMNS){
				X = 250;
				Y = Y-Y_PADDING;
				curCol = 1;
			}
		}
	}
	/**
	 * Types are checked in a fixed order (life, speed, fire, ice, poison, tower, itemgold, bomb)
	 * and packed with no gaps. If only fire and bomb are owned, fire takes slot 0 at (300, 650)
	 * and bomb takes slot 1 at (800, 650). At most eight of the nine slots can be filled.
	 */
	public void reloadData() {
		for( SpellItemItem item: controlItem){
			item.setVisible(false);
		}
		// This local index shadows the field and restarts at 0 on every reload.
		int index = 0;
		if (mUserData.getLife() > 0) {
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.LIFE);
			sis.setVisible(true);
			index++;
		}
		if (mUserData.getSpeed() > 0) {
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.SPEED);
			sis.setVisible(true);
			index++;
		}
		if (mUserData.getFire() > 0) {
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.FIRE);
			sis.setVisible(true);
			index++;
		}
		if(mUserData.getIce() > 0){
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.ICE);
			sis.setVisible(true);
			index++;
		}
		if(mUserData.getPoison() > 0){
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.POISON);
			sis.setVisible(true);
			index++;
		}
		if(mUserData.getTower() > 0){
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.TOWER);
			sis.setVisible(true);
			index++;
		}
		if(mUserData.getItemgold() > 0){
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.ITEMGOLD);
			sis.setVisible(true);
			index++;
		}
		if (mUserData.getBomb() > 0) {
			SpellItemItem sis = controlItem.get(index);
			sis.createModel(IconIndex.BOMB);
			sis.setVisible(true);
			index++;
		}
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

	/**
	 * Touches are not handled here and the method always returns false.
	 */
	@Override
	public boolean onSceneTouch(int pointer, TouchEvent event) {
		return false;
	}

	@Override
	public void onShow() {
		// Only onShow refreshes the slots; onResume leaves them as they are.
		reloadData();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onDispose() {

	}

}
