/*
 * A sideways-scrolling screen lays out one BuyItem card per army model from ArmyBuilder across a
 * 4580-wide scene, under a fixed HUD with a back button, gold count, title, shop button and a
 * scroll track whose thumb stays in step with the camera. The constructor sets the camera limits,
 * builds the HUD, loads the model list, creates the cards and then the dialogs; bindToScreen
 * relies on loadData having already sized the items array. Unlock and upgrade clicks on a card
 * share one confirm dialog. Its yes action spends gold, raises the model level, saves, and reloads
 * every card from a rebuilt ArmyBuilder list.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.builder.ArmyBuilder;
import com.garvonor.kingdomdefense.model.BuyArmyModel;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.views.BuyItem;
import com.garvonor.kingdomdefense.views.DialogConfirmSmall;
import com.garvonor.kingdomdefense.views.DialogConfirmUpgrade;
import com.garvonor.kingdomdefense.views.DialogItems;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAnd;
import enginebase.objectentity.controls.ButtonAndText;

import java.util.ArrayList;

public class Armies extends BaseGameScreen implements BuyItem.ClickItemListener {
	private static final int NUMBER_ITEMS = 8;
	private static final float ORIGIN_X = 100;
	private static final float ORIGIN_Y = 130;
	/**
	 * Horizontal spacing between cards: card i sits at ORIGIN_X + RANGE * i, so card 3 is at 100 +
	 * 1680 = 1780.
	 */
	private static final float RANGE = 560;
	private static final float SCENE_WIDTH = 4580;

	/**
	 * Limits for the camera centre, set in the constructor to 800 and 4580 - 800 = 3780, so the
	 * view never passes either scene edge.
	 */
	float minCameraX;
	float maxCameraX;

	TextEntity txtGold;
	ObjectEntity scrollBar;
	BuyItem[] items;
	/**
	 * The thumb's x is clamped to the range 130 to 1600 - 130 = 1470, giving 1340 units of travel
	 * that map linearly onto the camera range.
	 */
	float minScrollBarX = 130;

	/**
	 * True from a DOWN in the bottom band until the next UP; while it is true, drags move the
	 * thumb and the camera follows, instead of the thumb following the camera.
	 */
	boolean isScrollTouched = false;
	float scrollTouchOriginX = 0;

	DialogConfirmSmall dialogConfirm;
	DialogConfirmUpgrade dialogConfirmUpgrade;

	DialogItems dialogItems;

	/**
	 * Index i of this list is the model shown by items[i]; loadData and reloadAllItem both replace
	 * it.
	 */
	ArrayList<BuyArmyModel> listItems = new ArrayList<BuyArmyModel>();

	UserData userData = UserData.getInstance();

	public Armies(Game game) {
		super(game);
		minCameraX = CAMERA_WIDTH() / 2;
		maxCameraX = SCENE_WIDTH() - CAMERA_WIDTH() / 2;
		// init must run first because the HUD it builds includes scrollBar and txtGold, and
		// bindToScreen must follow loadData, which allocates the items array it fills.
		init();

		loadData();

		bindToScreen();

		initDialog();
	}

	private void initDialog() {
		dialogConfirm = new DialogConfirmSmall("Do you want to upgrade?",
				"YES", "NO", this);
		dialogConfirm.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);

		dialogConfirmUpgrade = new DialogConfirmUpgrade(this);
		dialogConfirmUpgrade.setObjectPosition(CAMERA_WIDTH() / 2,
				CAMERA_HEIGHT() / 2);

		dialogItems = new DialogItems(this);
		dialogItems.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);

	}

	private void init() {
		setHideBackground(assetLoader().getTexture("TEXTURE_BACKGROUND_GRAY"));

		setCameraScrollSpeed(1.8f);
		setDragToMoveCamera(true);

		// The top bar spans the whole scene width at the top 143 units and is attached to the HUD,
		// so it stays put while the camera scrolls.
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

		ObjectEntity bgGoldBack = new ObjectEntity(334, 133,
				assetLoader().getTextureCommon("TEXTURE_GOLD_LABEL"));
		bgGoldBack.setObjectCenterByRate(0.5f, 0.5f);
		bgGoldBack.setObjectPosition(330, 30);
		bgTopMenu.attachChild(bgGoldBack);

		ObjectEntity iconGold = new ObjectEntity(70, 70, assetLoader()
				.getTextureCommon("TEXTURE_ICONS"));
		iconGold.setObjectCenterByRate(0.5f, 0.5f);
		iconGold.setTileIndex(3);
		iconGold.setObjectPosition(-100, 0);
		bgGoldBack.attachChild(iconGold);

		// onShow and onResume overwrite this text with the stored gold amount.
		txtGold = new TextEntity("x405", assetLoader().getFont(
				"FONT_MENU_LIFE"));
		txtGold.setObjectCenterByRate(0, 0.5f);
		txtGold.setObjectPosition(35, 0);
		iconGold.attachChild(txtGold);

		TextEntity txtYourArmy = new TextEntity("YOUR ARMIES",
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

		// The track's left edge is at HUD x 0 and the thumb is its child, so the thumb's x lines
		// up with the touch hudX used in onSceneTouch.
		ObjectEntity scroll1 = new ObjectEntity(1600, 20, assetLoader()
				.getTextureCommon("TEXTURE_SCROLL_1"));
		scroll1.setObjectCenterByRate(0, 0.5f);
		scroll1.setObjectPosition(0, 60);
		attachHud(scroll1);

		scrollBar = new ObjectEntity(160, 80, assetLoader().getTextureCommon(
				"TEXTURE_SCROLL_BAR"));
		scrollBar.setObjectCenterByRate(0.5f, 0.5f);
		scrollBar.setObjectPosition(130, 0);
		scrollBar.setTileIndex(0);
		scroll1.attachChild(scrollBar);
	}

	@Override
	public float SCENE_WIDTH() {
		return SCENE_WIDTH;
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
	 * A DOWN below y 180 grabs the thumb: it pauses camera drag, clamps hudX and maps the thumb
	 * onto the camera. For example, hudX 800 gives rate (800 - 130) / 1340 = 0.5 and camera x 800
	 * + 2980 * 0.5 = 2290. The method always returns false.
	 */
	@Override
	public boolean onSceneTouch(int pointer, TouchEvent event) {
		if (event.eventType == TouchEvent.EventType.DOWN) {

			if (event.originY < 180) {

				scrollBar.setTileIndex(1);

				pauseCameraDrag();
				isScrollTouched = true;
				float x = event.hudX;
				if (x < minScrollBarX) {
					x = minScrollBarX;
				} else {
					if (x > CAMERA_WIDTH() - minScrollBarX) {
						x = CAMERA_WIDTH() - minScrollBarX;
					}
				}

				scrollBar.setObjectPosition(x, 0);

				float cameraPosRate = (scrollBar.getObjectPosition().x - minScrollBarX)
						/ (CAMERA_WIDTH() - minScrollBarX * 2);
				getCamera().position.x = minCameraX
						+ (maxCameraX - minCameraX) * cameraPosRate;
				getCamera().update();
			}
		} else if (event.eventType == TouchEvent.EventType.DRAG) {
			if (isScrollTouched) {
				float x = event.hudX;
				if (x < minScrollBarX) {
					x = minScrollBarX;
				} else {
					if (x > CAMERA_WIDTH() - minScrollBarX) {
						x = CAMERA_WIDTH() - minScrollBarX;
					}
				}

				scrollBar.setObjectPosition(x, 0);

				float cameraPosRate = (scrollBar.getObjectPosition().x - minScrollBarX)
						/ (CAMERA_WIDTH() - minScrollBarX * 2);
				getCamera().position.x = minCameraX
						+ (maxCameraX - minCameraX) * cameraPosRate;
				getCamera().update();
			} else {

				float cameraPosRate = (getCamera().position.x - minCameraX)
						/ (maxCameraX - minCameraX);
				float scrollPos = minScrollBarX + (CAMERA_WIDTH() - minScrollBarX
						* 2)
						* cameraPosRate;
				scrollBar.setObjectPosition(scrollPos, 0);

			}

		} else if (event.eventType == TouchEvent.EventType.UP) {
			// UP restores the idle thumb tile and ends thumb dragging for the next gesture.
			scrollBar.setTileIndex(0);
			isScrollTouched = false;
		}
		return false;
	}

	@Override
	public void onShow() {
		txtGold.setText("x" + UserData.getInstance().getGold());
		// Cards are reloaded on every show, so levels changed on other screens appear here.
		reloadAllItem();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {
		txtGold.setText("x" + UserData.getInstance().getGold());
		reloadAllItem();
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onDispose() {

	}

	/**
	 * Any old cards are detached, then the array is resized to the new list but left full of
	 * nulls; bindToScreen must run next to fill it.
	 */
	public void loadData() {
		if (items != null) {
			for (BuyItem item : items) {
				item.detachSelf();
			}

		}
		listItems = ArmyBuilder.getInstance().getListArmy();
		items = new BuyItem[listItems.size()];
	}

	
	public void setInfoNumber() {
		txtGold.setText("x" + userData.getGold());
	}

	/**
	 * Creates one card per array slot, places it in the scene rather than the HUD so it scrolls
	 * with the camera, and registers this screen for its unlock and upgrade clicks.
	 */
	public void bindToScreen() {
		for (int i = 0; i < items.length; i++) {
			items[i] = new BuyItem(listItems.get(i));
			items[i].setObjectPosition(ORIGIN_X + RANGE * i, ORIGIN_Y);
			items[i].setClickItemListener(this);
			this.attachChild(items[i]);
		}
	}

	/**
	 * The dialog's text and button flags depend on whether gold covers upgradeGold when it opens,
	 * and the yes action checks gold again before spending. Only the yes branch saves user data.
	 */
	@Override
	public void onClickUpgrade(final BuyItem item, final BuyArmyModel model) {

		dialogConfirmUpgrade.setActions(new Runnable() {
			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_COINBUY");
				detachDialog(dialogConfirmUpgrade);
				
				if(userData.getGold() >= model.upgradeGold) {
					userData.addGold(-model.upgradeGold);

					txtGold.setText("x" + userData.getGold());
					upgradeArmyModel(item, model);
					userData.saveData();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				detachDialog(dialogConfirmUpgrade);

			}
		});

		if(userData.getGold() >= model.upgradeGold) {
			dialogConfirmUpgrade.setEnableBtn(true, true);
			dialogConfirmUpgrade.setContent("Upgrade your army?", model.iconIndex, model.upgradeGold);
		} else {
			dialogConfirmUpgrade.setEnableBtn(false, true);
			dialogConfirmUpgrade.setContent("Not enough GOLD!", model.iconIndex, model.upgradeGold);
		}

		attachDialog(dialogConfirmUpgrade);

	}

	/**
	 * Raises the level on the shared model object and persists army levels before reloadAllItem
	 * rebuilds the ArmyBuilder list and gives each card its new model.
	 */
	private void upgradeArmyModel(BuyItem item, BuyArmyModel model) {
		model.level++;
		ArmyBuilder.getInstance().saveArmyLevel();
		reloadAllItem();
	}
	
	
	
	/**
	 * Assumes the rebuilt list has at least items.length entries; each card takes the model at its
	 * own index and redraws itself.
	 */
	public void reloadAllItem() {
		ArmyBuilder.getInstance().initListArmy();
		listItems = ArmyBuilder.getInstance().getListArmy();
		for(int i = 0; i < items.length; i++) {
			items[i].model = listItems.get(i);
			items[i].reload();
		}
		
	}

	/**
	 * This works like onClickUpgrade but is priced at unlockGold. A paid unlock also goes through
	 * upgradeArmyModel, so unlocking raises the model's level by one.
	 */
	@Override
	public void onClickUnlock(final BuyItem item, final BuyArmyModel model) {
		dialogConfirmUpgrade.setActions(new Runnable() {
			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_COINBUY");
				detachDialog(dialogConfirmUpgrade);

				if (userData.getGold() >= model.unlockGold) {
					userData.addGold(-model.unlockGold);

					txtGold.setText("x" + userData.getGold());
					upgradeArmyModel(item, model);
					userData.saveData();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				detachDialog(dialogConfirmUpgrade);

			}
		});

		if (userData.getGold() >= model.unlockGold) {
			dialogConfirmUpgrade.setEnableBtn(true, true);
			dialogConfirmUpgrade.setContent("Unlock " + model.name + "?",
					model.iconIndex, model.unlockGold);
		} else {
			dialogConfirmUpgrade.setEnableBtn(false, true);
			dialogConfirmUpgrade.setContent("Not enough gold!",
					model.iconIndex, model.unlockGold);
		}

		attachDialog(dialogConfirmUpgrade);

	}

}
