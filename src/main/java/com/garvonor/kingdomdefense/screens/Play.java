/*
 * Runs one tower-defense stage as a game screen. It loads a 24 by 15 tile map, builds the castle,
 * forts, trees, houses and towers from the terrain layer, and traces every road path from the
 * castle outward for enemies to follow. A half-second tick runs the wave clock, spawns enemies
 * from the active callers and decides win or loss, while update() lets each defender and map item
 * check enemies and allies every frame. Touch handlers let the player drag units from the bottom
 * slots onto free cells or empty towers, drag spell items from the slider onto the field, and
 * select placed units to upgrade or sell them. Gold is split between saved player gold and
 * stage-only gold, and endGameProcess writes gold, stars and spell refunds back to UserData before
 * passing a ResultModel to the result screen.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.builder.ArmyBuilder;
import com.garvonor.kingdomdefense.builder.EnemyCallerObject;
import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.model.BuyArmyModel;
import com.garvonor.kingdomdefense.model.MapModel;
import com.garvonor.kingdomdefense.model.ResultModel;
import com.garvonor.kingdomdefense.model.SpellItemModel;
import com.garvonor.kingdomdefense.model.SpellItemModel.IconIndex;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.object.ArcherGreen;
import com.garvonor.kingdomdefense.object.Castle;
import com.garvonor.kingdomdefense.object.FairyYellow;
import com.garvonor.kingdomdefense.object.Fire;
import com.garvonor.kingdomdefense.object.Fort;
import com.garvonor.kingdomdefense.object.HouseWood;
import com.garvonor.kingdomdefense.object.HouseYellow;
import com.garvonor.kingdomdefense.object.KnightDark;
import com.garvonor.kingdomdefense.object.ObjectItem;
import com.garvonor.kingdomdefense.object.ObjectOnMap;
import com.garvonor.kingdomdefense.object.PriestWhite;
import com.garvonor.kingdomdefense.object.ShipEnemy;
import com.garvonor.kingdomdefense.object.SpearmanWhite;
import com.garvonor.kingdomdefense.object.Swordmaster;
import com.garvonor.kingdomdefense.object.TowerBase;
import com.garvonor.kingdomdefense.object.TowerStone;
import com.garvonor.kingdomdefense.object.TowerWood;
import com.garvonor.kingdomdefense.object.Tree;
import com.garvonor.kingdomdefense.object.WitchBlue;
import com.garvonor.kingdomdefense.object.WitchRed;
import com.garvonor.kingdomdefense.object.WizardBlack;
import com.garvonor.kingdomdefense.object.enemy.BaseEnemy;
import com.garvonor.kingdomdefense.utility.Utils;
import com.garvonor.kingdomdefense.views.CallArmySlot;
import com.garvonor.kingdomdefense.views.DialogConfirmSelectUpgrade;
import com.garvonor.kingdomdefense.views.DialogConfirmSmall;
import com.garvonor.kingdomdefense.views.DialogConfirmUpgrade;
import com.garvonor.kingdomdefense.views.DialogPlayMenu;
import com.garvonor.kingdomdefense.views.ProgressBar;
import com.garvonor.kingdomdefense.views.SpellItemSlot;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.IEntity;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.PositionModel;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TextureCommon;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAnd;
import enginebase.objectentity.controls.ButtonAndText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Serves as the listener each spawned enemy gets through startMove(this), so the enemy callbacks
 * below report an enemy reaching the castle, dying, and finishing its death.
 */
public class Play extends BaseGameScreen implements BaseEnemy.OnMoveEndListener {

	/**
	 * Chosen from the device clock in the constructor; WINTER switches the tile set and ground
	 * texture, and AUTUMN changes which tree variants createObstacle picks.
	 */
	public enum Season {
		SPRING, AUTUMN, WINTER
	}

	/**
	 * Ticks that must pass after a wave starts before NEXT is enabled again; timeNextEnable has to
	 * exceed it, so the button turns on at the 11th tick.
	 */
	private static final int TIME_OFFSET_NEXT_ENABLE = 10;

	/**
	 * Side of one map cell in scene units. COL * TILE_SIZE = 2400 matches SCENE_WIDTH, while the
	 * 15 rows cover 1500 of the 1600 scene height, from y 100 up to the top.
	 */
	public static final int TILE_SIZE = 100;
	public static final int COL = 24;
	public static final int ROW = 15;

	/**
	 * Set by the constructor to the newest Play; castEffect and the fire spell reach the running
	 * stage through it, and removeCurrentPlay clears it.
	 */
	private static Play currentPlay;

	public static Play getCurrentPlay() {
		return currentPlay;
	}

	public static void removeCurrentPlay() {
		currentPlay = null;
	}

	/**
	 * Each callback runs after the matching Vector has changed and receives a fresh ArrayList copy
	 * of it, so a listener may keep or change that list without touching the live one.
	 */
	public interface ObjectOnMapChangeListener {
		public void onEnemyObjAdded(BaseEnemy enemy, ArrayList<BaseEnemy> enemies);

		public void onEnemyObjRemoved(BaseEnemy enemy, ArrayList<BaseEnemy> enemies);

		public void onDefenseObjAdded(ObjectOnMap defObj, ArrayList<ObjectOnMap> defObjs);

		public void onDefenseObjEnvolve(ObjectOnMap oldObj, ObjectOnMap newObj, ArrayList<ObjectOnMap> defObjs);

		public void onDefenseObjRemoved(ObjectOnMap defObj, ArrayList<ObjectOnMap> defObjs);
	}

	private UserData mUserData;
	/**
	 * Player gold stored when the stage opened; a lost or abandoned stage writes exactly this
	 * value back in endGameProcess.
	 */
	private int startDataGold;
	/**
	 * Share of the balance backed by the saved gold: kill gold and the win bonus are added here,
	 * and spending reaches it only after goldStage runs out.
	 */
	private int currentDataGold;
	/**
	 * Ticks left until the next wave is released: 60 before the first wave and 90 after each one.
	 * The HUD shows half of it.
	 */
	private int timeWaitingForTurn;
	/**
	 * Index of the next wave in enemyCallersInfo; once it reaches the array length no more waves
	 * are released.
	 */
	private int currentTurn;
	private boolean gameOver;

	int mapNum;
	/**
	 * Road layer, one value per cell. Any positive value counts as road for createRoad and
	 * placement, and the value 79 also places a ShipEnemy decoration.
	 */
	public int[] roadTile;
	private float oldHp;
	int[] groundTile;
	int[] terrainTile;
	/**
	 * Indexed by cell; non-null only on cells where createObstacle built a stone or wood tower
	 * that a unit can stand on.
	 */
	TowerBase[] listTower;
	CallArmySlot[] armiesSlots;
	ButtonAnd btnItems;
	ButtonAnd btnNext;
	ArrayList<BuyArmyModel> listArmy;
	/**
	 * Non-null only while the player holds a unit slot; it switches onSceneTouch into
	 * drag-to-place mode.
	 */
	BuyArmyModel selectedBuyArmy = null;
	ObjectEntity selectedObject = null;
	boolean showSelected = false;
	Vector<ObjectOnMapChangeListener> mObjectOnMapChangeListener;

	Vector<BaseEnemy> enemies;
	Vector<ObjectOnMap> defArmies;
	Vector<ObjectItem> items;
	/**
	 * Each entry is one list of cell indices that starts at the castle cell and ends at a road
	 * cell with no unvisited road neighbour. Enemy callers pick an entry by 1-based gate index.
	 */
	Vector<ArrayList<Integer>> roads;

	/**
	 * Cell under the unit being dragged, or -1 when the drag is off the grid or over the bottom
	 * slot bar.
	 */
	int tileSelected;

	/**
	 * Bottom-left corner of each cell in scene coordinates, filled in init(); cell 0 is the
	 * top-left cell at (0, 1500).
	 */
	public float[] tilePosX;
	public float[] tilePosY;
	/**
	 * False where a unit cannot be placed: terrain obstacles, cells around a castle or fort, and
	 * cells already holding a unit. Tower cells start as true so that they can take a unit.
	 */
	boolean[] hasFreeSpace;
	/**
	 * Unit placed on each cell, or null; tapping a cell selects the unit found here.
	 */
	ObjectOnMap[] listDefObject;

	/**
	 * One array of callers per wave, built from map layers 3 to 6; its length is the number of
	 * waves shown as TURN x/N.
	 */
	EnemyCallerObject[][] enemyCallersInfo;
	/**
	 * Stage-only gold that starts at 25. It is spent before currentDataGold and is never written
	 * to UserData.
	 */
	private int goldStage = 25;
	/**
	 * Castle lives left; each enemy reaching the castle takes one, the life spell adds one, and
	 * reaching 0 loses the stage.
	 */
	private int lifeStage = 2;
	/**
	 * Move rate recorded for each enemy killed while the stage is running; its average sets the
	 * star count on a win.
	 */
	private Vector<Integer> enemyMoveRateRoad = new Vector<Integer>();
	/**
	 * Lives lost to enemies reaching the castle, counted separately so that life spells do not
	 * hide them when stars are counted.
	 */
	private int lifeLost = 0;
	int enemyLevel;

	TextEntity txtLife;
	TextEntity txtGold;
	TextEntity txtTurn;
	TextEntity txtTime;
	TextEntity txtObjQuantity;

	ObjectEntity characterInfoBack;
	ObjectEntity characterInfoIcon;
	ButtonAnd characterInfoBtnUpg;
	ButtonAnd characterInfoBtnRemove;
	ObjectEntity characterInfoEnvolve;
	TextEntity characterInfoTxtEnvolve;
	TextEntity characterInfoTxtAttack;
	ObjectEntity enemyInfoBack;
	ObjectEntity enemyInfoIcon;
	ProgressBar enemyInfoHpProgress;
	TextEntity enemyInfoTxtHp;
	ObjectEntity enemyInfoStatusObj1;
	TextEntity enemyInfoStatusTxt1;
	ObjectEntity enemyInfoStatusObj2;
	TextEntity enemyInfoStatusTxt2;
	ObjectEntity enemyInfoStatusObj3;
	TextEntity enemyInfoStatusTxt3;
	ObjectEntity enemyInfoStatusObj4;
	TextEntity enemyInfoStatusTxt4;
	ObjectEntity[] enemyInfoStatusObjs;
	TextEntity[] enemyInfoStatusTxts;
	ObjectEntity winlost;
	ObjectEntity objChest;
	ObjectEntity itemSlider;
	ObjectEntity selectedSpellItem;
	SpellItemModel selectedSpellItemModel;
	boolean isChestOpen = false;
	DialogConfirmSmall dialogConfirm;
	DialogConfirmUpgrade dialogConfirmUpgrade;
	DialogConfirmSelectUpgrade dialogConfirmSelectUpgrade;
	DialogPlayMenu dialogPlayMenu;
	DialogConfirmSmall dialogConfirmEndGame;
	boolean isShowDialogMenu;
	private boolean isWin;
	/**
	 * Set by createObstacle when it meets the castle tile; createRoad starts from this cell, so
	 * the castle has to be built first.
	 */
	int castleCellIndex;
	Castle castle;
	ObjectEntity guideline;

	ObjectEntity areaEffect;

	TextureCommon tileSet;
	TextureCommon textureSlot;
	TextureCommon textureIcon;

	public Season season = Season.SPRING;
	private boolean isStartAutumn = false;

	ObjectOnMap selectedDefObject = null;
	/**
	 * Cell of the unit currently selected for info and upgrade, or -1; drawBehindObject draws that
	 * unit's range around it.
	 */
	int selectedCell = -1;
	/**
	 * Callers of waves already released that still have enemies left to spawn; one enemy per
	 * caller may appear on each tick.
	 */
	Vector<EnemyCallerObject> callingObjects = new Vector<EnemyCallerObject>();

	/**
	 * Ticks since the last wave started, compared with TIME_OFFSET_NEXT_ENABLE.
	 */
	private int timeNextEnable = 0;
	private boolean isEndTurnStarted = false;
	/**
	 * Ticks to wait after win or loss before endGameProcess runs.
	 */
	private int timeWaitOutGame = 8;

	/**
	 * Y position for the next spell slot on the item slider; it drops by slot size plus padding
	 * each time a slot is added.
	 */
	int SPELL_Y_AXIS = 830;
	int SPELL_X = -130;
	float SPELL_PADDING = 20;
	private HashMap<Integer, SpellItemSlot> mapSpellItem = new HashMap<Integer, SpellItemSlot>();

	/**
	 * Spell casts of each kind during this stage; on a loss they are added back to the saved
	 * counts.
	 */
	private int itemFireUsed = 0;
	private int itemIceUsed = 0;
	private int itemLifeUsed = 0;
	private int itemSpeedUsed = 0;
	private int itemPoisonUsed = 0;

	float touchDownSceneX;
	float touchDownSceneY;
	/**
	 * Scene point targeted by the dragged spell; -1 means no valid target, and releasing then
	 * shows a hint instead of casting.
	 */
	float sceneXSpell = -1;
	float sceneYSpell = -1;

	public Play(Game game, int mapNum) {
		super(game);

		// Hours 5-17 give SPRING, 18-19 AUTUMN with isStartAutumn true, 20-21 AUTUMN with it
		// false, and 22-4 WINTER; at 19:30, for example, hour 19 passes the first test and the >=
		// 18 test.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 22 && hour > 4) {
			if (hour >= 20) {
				season = Season.AUTUMN;
				isStartAutumn = false;
			} else if (hour >= 18) {
				season = Season.AUTUMN;
				isStartAutumn = true;
			} else {
				season = Season.SPRING;
			}
		} else {
			season = Season.WINTER;
		}

		// Must be set before init(), because createObstacle and later effects can reach the stage
		// through getCurrentPlay().
		currentPlay = this;
		mUserData = UserData.getInstance();
		// The stored gold drops by a fifth and is saved at once, but this screen keeps the full
		// amount in currentDataGold. endGameProcess later replaces the stored value with setGold,
		// so the fifth stays taken only if the stage never reaches that call.
		startDataGold = mUserData.getGold();
		currentDataGold = startDataGold;
		mUserData.addGold(-startDataGold / 5);
		mUserData.saveData();
		timeWaitingForTurn = 60;
		currentTurn = 0;
		gameOver = false;
		this.mapNum = mapNum;
		listArmy = ArmyBuilder.getInstance().getListArmy();
		enemies = new Vector<BaseEnemy>();
		defArmies = new Vector<ObjectOnMap>();
		items = new Vector<ObjectItem>();
		mObjectOnMapChangeListener = new Vector<Play.ObjectOnMapChangeListener>();
		setDragToMoveCamera(true);
		setCameraScrollSpeed(1.7f);
		setPinchToZoomCamera(true);
		// init() has to run before initHud(), which reads enemyCallersInfo.length for the turn
		// label and depends on the map arrays.
		init();
		initDialog();
		initHud();
	}

	/**
	 * Builds every HUD element, the unit slots, the info panels, the chest and item slider and, on
	 * first play, the guideline overlay. The HUD positions used here are in camera space, 2200 by
	 * 1375.
	 */
	private void initHud() {
		ObjectEntity hudBack = new ObjectEntity(CAMERA_WIDTH(), CAMERA_HEIGHT(), assetLoader()
				.getTextureCommon("TEXTURE_FIGHTING_HUD"));
		attachHud(hudBack);

		ObjectEntity iconLife = new ObjectEntity(100, 100, assetLoader().getTextureCommon("TEXTURE_ICONS"));
		iconLife.setObjectCenterByRate(0.5f, 0.5f);
		iconLife.setTileIndex(19);
		iconLife.setObjectPosition(680, 1306);
		hudBack.attachChild(iconLife);

		txtLife = new TextEntity("x" + lifeStage, assetLoader().getFont("FONT_PLAY_MENU_LIFE"));
		txtLife.setObjectCenterByRate(0, 0.5f);
		txtLife.setObjectPosition(53, 0);
		iconLife.attachChild(txtLife);

		txtObjQuantity = new TextEntity("0", assetLoader().getFont("FONT_PLAY_MENU_LIFE"));
		txtObjQuantity.setObjectCenterByRate(0, 0.5f);
		txtObjQuantity.setObjectPosition(70, 1150);

		ObjectEntity iconGold = new ObjectEntity(100, 100, assetLoader().getTextureCommon("TEXTURE_ICONS"));
		iconGold.setObjectCenterByRate(0.5f, 0.5f);
		iconGold.setTileIndex(3);
		iconGold.setObjectPosition(920, 1306);
		hudBack.attachChild(iconGold);

		txtGold = new TextEntity(getStringGold(), assetLoader().getFont("FONT_PLAY_MENU_LIFE"));
		txtGold.setObjectCenterByRate(0, 0.5f);
		txtGold.setObjectPosition(53, 0);
		iconGold.attachChild(txtGold);

		// The turn label starts at 0 out of the wave count; the tick handler rewrites it each time
		// a wave is released.
		txtTurn = new TextEntity("TURN 0/" + enemyCallersInfo.length, assetLoader().getFont("FONT_PLAY_TURN"));
		txtTurn.setObjectCenterByRate(0, 0.5f);
		txtTurn.setObjectPosition(27, 1326);
		hudBack.attachChild(txtTurn);

		txtTime = new TextEntity("NEXT: 0", assetLoader().getFont("FONT_PLAY_TIME"));
		txtTime.setObjectCenterByRate(0, 0.5f);
		txtTime.setObjectPosition(27, 1256);
		hudBack.attachChild(txtTime);

		ButtonAnd btnMenu = new ButtonAnd(120, 120, 0, 1, assetLoader().getTextureCommon(
				"TEXTURE_BUTTON_SQUARE"));
		btnMenu.setObjectCenterByRate(0.5f, 0.5f);
		btnMenu.setObjectPosition(2115, 1290);
		// The menu opens only after the guideline has been dismissed and while the stage is not
		// over; user data is saved each time it opens.
		btnMenu.setOnClickAction(new Runnable() {

			@Override
			public void run() {
				if (mUserData.isGuidelineshown()) {
					MyGdxGame.assetLoader().playSound("SOUND_THUD");
					if (!gameOver) {
						showMenuDialog();
						mUserData.saveData();
					}
				}
			}
		});
		hudBack.attachChild(btnMenu);

		btnNext = new ButtonAndText(210, 130, 3, 4, 2, assetLoader().getTextureCommon(
				"TEXTURE_BUTTON_RECT"), "NEXT", assetLoader().getFont("FONT_PLAY_TURN"));
		btnNext.setObjectCenterByRate(0.5f, 0.5f);
		btnNext.setObjectPosition(410, 1306);
		// Skipping the wait turns the remaining ticks into stage gold at one coin per 20 ticks,
		// for example 90 left gives 4. Setting the counter to 0 makes the next tick drop it to -1
		// and release the wave.
		btnNext.setOnClickAction(new Runnable() {

			@Override
			public void run() {
				if (!gameOver) {
					addGoldStage(timeWaitingForTurn / 20);
					timeWaitingForTurn = 0;
					btnNext.setEnable(false);
				}
			}
		});
		btnNext.setEnable(false);
		hudBack.attachChild(btnNext);

		// The array has one entry per army type, but only types with level above 0 get a slot, so
		// other entries stay null and the x position 100 + i * SIZE leaves gaps for them.
		armiesSlots = new CallArmySlot[listArmy.size()];
		for (int i = 0; i < armiesSlots.length; i++) {
			if (listArmy.get(i).level > 0) {
				armiesSlots[i] = new CallArmySlot();
				armiesSlots[i].setBuyArmyModel(listArmy.get(i));
				armiesSlots[i].setObjectPosition(100 + i * CallArmySlot.SIZE, 90);
				final int index = i;
				armiesSlots[i].setOnClickListener(new IEntity.OnClickListener() {

					@Override
					public void onClick() {
						// Release of the slot buys the unit if the stage gold plus stored gold
						// covers its price. Either way the drag state is cleared: the tower
						// highlight is removed, the camera is unlocked and tileSelected goes back
						// to -1.
						if (!gameOver) {
							if (mUserData.isGuidelineshown()) {
								if (getGold() < selectedBuyArmy.gold) {
									MyGdxGame.dataInterface().showToast("Not enough gold");
								} else {
									addObjectToCurrentSelected();
								}
								selectedBuyArmy = null;
								armiesSlots[index].changeTileNormal();
								resumeCameraDrag();
								selectedObject.setVisible(false);
								showSelected = false;
								if (tileSelected > -1 && listTower[tileSelected] != null) {
									listTower[tileSelected].unhighlight();
								}
								tileSelected = -1;
							}
						}
					}

					@Override
					public void onClickDown() {
						// Pressing a slot starts a drag. The model is remembered, the icon is
						// shown at the slot and camera drag is paused, so that onSceneTouch moves
						// the icon rather than the map.
						if (!gameOver) {
							if (mUserData.isGuidelineshown()) {
								selectedBuyArmy = listArmy.get(index);
								armiesSlots[index].changeTileSelect();
								pauseCameraDrag();
								selectedObject.setTileIndex(selectedBuyArmy.iconIndex);
								selectedObject.setObjectPosition(armiesSlots[index].getObjectPosition().x,
										armiesSlots[index].getObjectPosition().y);
								selectedObject.setVisible(true);
								showSelected = true;
							}
						}
					}

					@Override
					public void onClickCancel() {
						// A cancelled press clears the same drag state as a release but buys
						// nothing.
						if (mUserData.isGuidelineshown()) {
							selectedBuyArmy = null;
							armiesSlots[index].changeTileNormal();
							resumeCameraDrag();
							selectedObject.setVisible(false);
							showSelected = false;
							if (tileSelected > -1 && listTower[tileSelected] != null) {
								listTower[tileSelected].unhighlight();
							}
							tileSelected = -1;
						}
					}
				});
				attachHud(armiesSlots[i]);
			}
		}

		// Floating icon that follows the finger while a unit is dragged; it is anchored near its
		// bottom (0.2) so that the unit appears above the touch point.
		selectedObject = new ObjectEntity(170, 170, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_CHAR_ICON"));
		selectedObject.setObjectCenterByRate(0.5f, 0.2f);
		selectedObject.setVisible(false);
		attachHud(selectedObject);

		// Enemy panel and unit panel share one screen position. The enemy panel is shown and
		// hidden with setVisible, while the unit panel is attached and detached.
		enemyInfoBack = new ObjectEntity(660, 550, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_PLAY_CHAR_INFO"));
		enemyInfoBack.setObjectPosition(CAMERA_WIDTH() - 660, 100);
		enemyInfoBack.setOnClickListener(new IEntity.OnClickListener() {

			@Override
			public void onClick() {
			}

			@Override
			public void onClickDown() {
			}

			@Override
			public void onClickCancel() {
			}
		});

		enemyInfoIcon = new ObjectEntity(210, 210, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_ENEMY_ICON"));
		enemyInfoIcon.setObjectPosition(40, 260);
		enemyInfoBack.attachChild(enemyInfoIcon);

		enemyInfoHpProgress = new ProgressBar(270, 1);
		enemyInfoHpProgress.setObjectPosition(380, 320);
		enemyInfoHpProgress.setProgress(0.5f);
		enemyInfoBack.attachChild(enemyInfoHpProgress);

		enemyInfoTxtHp = new TextEntity("HP: ", MyGdxGame.assetLoader().getFont("FONT_PLAY_TIME"));
		enemyInfoTxtHp.setObjectCenterByRate(0, 0.5f);
		enemyInfoTxtHp.setObjectPosition(245, 380);
		enemyInfoBack.attachChild(enemyInfoTxtHp);

		// Four status icons sit 100 apart around x 330, at 180, 280, 380 and 480, each with its
		// value text 46 below.
		float CENTER_X = 330;
		float Y = 200;
		float PADDING = 100;
		float SIZES = 90;
		float TEX_POS_Y = -46;

		enemyInfoStatusObj1 = new ObjectEntity(SIZES, SIZES, 0, 0, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_ICONS"));
		enemyInfoStatusObj1.setObjectCenterByRate(0.5f, 0.5f);
		enemyInfoStatusObj1.setObjectPosition(CENTER_X - 3 * PADDING / 2, Y);
		enemyInfoStatusObj1.setTileIndex(1);
		enemyInfoBack.attachChild(enemyInfoStatusObj1);

		enemyInfoStatusTxt1 = new TextEntity("1.0", MyGdxGame.assetLoader().getFont("FONT_PLAY_ITEM_GOLD"));
		enemyInfoStatusTxt1.setObjectCenterByRate(0.5f, 1);
		enemyInfoStatusTxt1.setObjectPosition(0, TEX_POS_Y);
		enemyInfoStatusObj1.attachChild(enemyInfoStatusTxt1);

		enemyInfoStatusObj2 = new ObjectEntity(SIZES, SIZES, 0, 0, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_ICONS"));
		enemyInfoStatusObj2.setObjectCenterByRate(0.5f, 0.5f);
		enemyInfoStatusObj2.setObjectPosition(CENTER_X - PADDING / 2, Y);
		enemyInfoStatusObj2.setTileIndex(1);
		enemyInfoBack.attachChild(enemyInfoStatusObj2);

		enemyInfoStatusTxt2 = new TextEntity("1.0", MyGdxGame.assetLoader().getFont("FONT_PLAY_ITEM_GOLD"));
		enemyInfoStatusTxt2.setObjectCenterByRate(0.5f, 1);
		enemyInfoStatusTxt2.setObjectPosition(0, TEX_POS_Y);
		enemyInfoStatusObj2.attachChild(enemyInfoStatusTxt2);

		enemyInfoStatusObj3 = new ObjectEntity(SIZES, SIZES, 0, 0, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_ICONS"));
		enemyInfoStatusObj3.setObjectCenterByRate(0.5f, 0.5f);
		enemyInfoStatusObj3.setObjectPosition(PADDING / 2 + CENTER_X, Y);
		enemyInfoStatusObj3.setTileIndex(1);
		enemyInfoBack.attachChild(enemyInfoStatusObj3);

		enemyInfoStatusTxt3 = new TextEntity("1.0", MyGdxGame.assetLoader().getFont("FONT_PLAY_ITEM_GOLD"));
		enemyInfoStatusTxt3.setObjectCenterByRate(0.5f, 1);
		enemyInfoStatusTxt3.setObjectPosition(0, TEX_POS_Y);
		enemyInfoStatusObj3.attachChild(enemyInfoStatusTxt3);

		enemyInfoStatusObj4 = new ObjectEntity(SIZES, SIZES, 0, 0, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_ICONS"));
		enemyInfoStatusObj4.setObjectCenterByRate(0.5f, 0.5f);
		enemyInfoStatusObj4.setObjectPosition(3 * PADDING / 2 + CENTER_X, Y);
		enemyInfoStatusObj4.setTileIndex(1);
		enemyInfoBack.attachChild(enemyInfoStatusObj4);

		enemyInfoStatusTxt4 = new TextEntity("1.0", MyGdxGame.assetLoader().getFont("FONT_PLAY_ITEM_GOLD"));
		enemyInfoStatusTxt4.setObjectCenterByRate(0.5f, 1);
		enemyInfoStatusTxt4.setObjectPosition(0, TEX_POS_Y);
		enemyInfoStatusObj4.attachChild(enemyInfoStatusTxt4);

		// Arrays let update() fill the status slots in order, without naming each slot.
		enemyInfoStatusObjs = new ObjectEntity[] { enemyInfoStatusObj1, enemyInfoStatusObj2, enemyInfoStatusObj3,
				enemyInfoStatusObj4 };
		enemyInfoStatusTxts = new TextEntity[] { enemyInfoStatusTxt1, enemyInfoStatusTxt2, enemyInfoStatusTxt3,
				enemyInfoStatusTxt4 };
		attachHud(enemyInfoBack);
		enemyInfoBack.setVisible(false);

		// init character info
		characterInfoBack = new ObjectEntity(660, 550, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_PLAY_CHAR_INFO"));
		characterInfoBack.setObjectPosition(CAMERA_WIDTH() - 660, 100);
		characterInfoBack.setOnClickListener(new IEntity.OnClickListener() {

			@Override
			public void onClick() {
			}

			@Override
			public void onClickDown() {
			}

			@Override
			public void onClickCancel() {
			}
		});

		characterInfoIcon = new ObjectEntity(210, 210, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_CHAR_ICON"));
		characterInfoIcon.setObjectPosition(40, 260);
		characterInfoBack.attachChild(characterInfoIcon);

		ObjectEntity iconAttack = new ObjectEntity(80, 80, assetLoader().getTextureCommon("TEXTURE_ICONS"));
		iconAttack.setObjectCenterByRate(0.5f, 0.5f);
		iconAttack.setTileIndex(5);
		iconAttack.setObjectPosition(340, 380);
		characterInfoBack.attachChild(iconAttack);

		// Rewritten by showCharacterInfo with the unit's damage, or with a multiplier for one unit
		// type.
		characterInfoTxtAttack = new TextEntity("80", MyGdxGame.assetLoader().getFont("FONT_PLAY_ENVOLVE"));
		characterInfoTxtAttack.setObjectCenterByRate(0f, 0.5f);
		characterInfoTxtAttack.setObjectPosition(60, 0);
		iconAttack.attachChild(characterInfoTxtAttack);

		characterInfoEnvolve = new ObjectEntity(210, 70, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_STAGE_STAR"));
		characterInfoEnvolve.setObjectPosition(50, 190);
		characterInfoEnvolve.setTileIndex(1);
		characterInfoBack.attachChild(characterInfoEnvolve);

		// Opens the upgrade dialog for whichever unit is selected; showCharacterInfo enables it
		// only below upgrade 3.
		characterInfoBtnUpg = new ButtonAnd(130, 130, 9, 10, 11, assetLoader().getTextureCommon(
				"TEXTURE_BUTTON_SQUARE"));
		characterInfoBtnUpg.setObjectPosition(290, 160);
		characterInfoBtnUpg.setOnClickAction(new Runnable() {

			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				showDialogUpgradeCurrentUnit();
			}
		});

		TextEntity txtUpgrade = new TextEntity("UPGRADE", MyGdxGame.assetLoader().getFont(
				"FONT_PLAY_INFO_BUTTON"));
		txtUpgrade.setObjectPosition(65, -25);
		txtUpgrade.setObjectCenterByRate(0.5f, 0.5f);
		characterInfoBtnUpg.attachChild(txtUpgrade);

		characterInfoBack.attachChild(characterInfoBtnUpg);

		characterInfoBtnRemove = new ButtonAnd(130, 130, 15, 16, 16, assetLoader().getTextureCommon(
				"TEXTURE_BUTTON_SQUARE"));
		characterInfoBtnRemove.setObjectPosition(450, 160);
		characterInfoBtnRemove.setOnClickAction(new Runnable() {

			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				// Selling asks for confirmation first. On confirm, the unit's sell value goes into
				// stage gold, not saved gold, and the unit is removed from its cell.
				dialogConfirm.setActions(new Runnable() {

					@Override
					public void run() {
						MyGdxGame.assetLoader().playSound("SOUND_THUD");
						detachDialog(dialogConfirm);
						if (selectedDefObject != null) {
							addGoldStage(selectedDefObject.getGoldSelled());
							removeSelectedDefUnit();
						}
					}
				}, new Runnable() {

					@Override
					public void run() {
						MyGdxGame.assetLoader().playSound("SOUND_THUD");
						detachDialog(dialogConfirm);
					}
				});
				attachDialog(dialogConfirm);
			}
		});

		TextEntity txtRemove = new TextEntity("REMOVE", MyGdxGame.assetLoader().getFont(
				"FONT_PLAY_INFO_BUTTON_RED"));
		txtRemove.setObjectPosition(65, -25);
		txtRemove.setObjectCenterByRate(0.5f, 0.5f);
		characterInfoBtnRemove.attachChild(txtRemove);

		characterInfoBack.attachChild(characterInfoBtnRemove);

		// Result banner: tile 0 is set on a win and tile 1 on a loss before it is attached to the
		// HUD.
		winlost = new ObjectEntity(1350, 360, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_WINLOST"));
		winlost.setObjectCenterByRate(0.5f, 0.5f);
		winlost.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2 + 40);

		objChest = new ObjectEntity(150, 150, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHEST"));
		objChest.setObjectCenterByRate(0.5f, 0.5f);
		objChest.setObjectPosition(2100, 90);
		objChest.setOnClickListener(new IEntity.OnClickListener() {

			@Override
			public void onClick() {
			}

			@Override
			public void onClickDown() {
				// Each press toggles the item slider open or closed once the guideline has been
				// dismissed.
				if (mUserData.isGuidelineshown()) {
					MyGdxGame.assetLoader().playSound("SOUND_THUD");
					isChestOpen = !isChestOpen;
					showItemSlider();
				}
			}

			@Override
			public void onClickCancel() {

			}
		});
		attachHud(objChest);

		float SLIDER_HEIGHT = 950f;
		float SLIDER_IMAGE_WIDTH = 228f;
		// Keeps the slider image's 228 by 798 aspect ratio at a height of 950, which gives a width
		// of about 271.
		float SLIDER_WIDTH = SLIDER_HEIGHT * SLIDER_IMAGE_WIDTH / 798f;

		itemSlider = new ObjectEntity(SLIDER_WIDTH, SLIDER_HEIGHT, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_ITEM_SLIDER"));
		itemSlider.setObjectCenterByRate(1f, 0f);
		itemSlider.setObjectPosition(2520, 200);
		itemSlider.setOnClickListener(new IEntity.OnClickListener() {

			@Override
			public void onClick() {
			}

			@Override
			public void onClickDown() {
			}

			@Override
			public void onClickCancel() {
			}
		});
		attachHud(itemSlider);
		createItemSpellsObjects();

		// On the first play the game is paused under a full-screen guide. Its close button records
		// that the guide was shown, resumes play and detaches it; many touch handlers stay
		// inactive until then.
		if (!mUserData.isGuidelineshown()) {
			pauseGame();
			guideline = new ObjectEntity(CAMERA_WIDTH(), CAMERA_HEIGHT(), MyGdxGame.assetLoader().getTextureCommon(
					"TEXTURE_GUIDELINE"));
			guideline.setObjectCenterByRate(0.5f, 0.5f);
			guideline.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);
			guideline.setOnClickListener(new IEntity.OnClickListener() {

				@Override
				public void onClick() {
				}

				@Override
				public void onClickDown() {
				}

				@Override
				public void onClickCancel() {
				}
			});

			ButtonAndText btnCloseGuide = new ButtonAndText(400, 200, 0, 1, 2, assetLoader().getTextureCommon(
					"TEXTURE_BUTTON_RECT"), "CLOSE", assetLoader().getFont("FONT_PLAY_TURN"));
			btnCloseGuide.setObjectCenterByRate(0.5f, 0.5f);
			btnCloseGuide.setObjectPosition(CAMERA_WIDTH() / 2 - 240, -CAMERA_HEIGHT() / 2 + 130);
			btnCloseGuide.setOnClickAction(new Runnable() {

				@Override
				public void run() {
					mUserData.guideLineShown();
					resumeGame();
					detachHud(guideline);
				}
			});
			guideline.attachChild(btnCloseGuide);
			attachHud(guideline);
		}
	}

	/**
	 * With the slider anchored at its bottom-right corner, x 2520 places it at the screen's right
	 * edge and x 2220 slides it 300 units into view. Opening also closes both info panels.
	 */
	public void showItemSlider() {
		if (isChestOpen) {
			hideCharacterInfo();
			hideEnemyInfo();
			objChest.setTileIndex(3);
			itemSlider.setObjectPosition(2220, 200);
		} else {
			objChest.setTileIndex(0);
			itemSlider.setObjectPosition(2520, 200);
		}
	}

	/**
	 * Loads the map and builds the static scene: season textures, cell positions, free-space
	 * flags, obstacle objects, ship decorations, road paths and wave callers, in that order.
	 */
	private void init() {
		tileSelected = -1;

		if (season == Season.WINTER) {
			tileSet = assetLoader().getTextureCommon("TEXTURE_PLAY_TILE_WINTER");
			setBackground(assetLoader().getTextureCommon("TEXTURE_GROUND_24x15_WINTER").getTexture());
		} else {
			tileSet = assetLoader().getTextureCommon("TEXTURE_PLAY_TILE_GRASS");
			setBackground(assetLoader().getTextureCommon("TEXTURE_GROUND_24x15").getTexture());
		}

		textureSlot = assetLoader().getTextureCommon("TEXTURE_STAGE_SLOT");
		textureIcon = assetLoader().getTextureCommon("TEXTURE_CHAR_ICON");

		setHideBackground(assetLoader().getTextureCommon("TEXTURE_GROUND_BLUE_SEA").getTexture());
		setMarginCam(225, 250, 225, 275);

		MapModel mapModel = Utils.readMapModelFromFile(mapNum);

		// Map layers are read by position: 0 ground, 1 terrain, 2 road, then 3 to 6 the enemy
		// codes, gates, turns and quantities for the wave callers.
		groundTile = mapModel.getLayers()[0].getData();
		terrainTile = mapModel.getLayers()[1].getData();
		roadTile = mapModel.getLayers()[2].getData();
		enemyLevel = mapModel.getLevel();

		int totalTile = COL * ROW;
		// The arrays are sized from the ground layer but filled only for COL * ROW cells, so the
		// layer must hold at least 360 entries.
		tilePosX = new float[groundTile.length];
		tilePosY = new float[groundTile.length];
		hasFreeSpace = new boolean[groundTile.length];
		listDefObject = new ObjectOnMap[groundTile.length];
		listTower = new TowerBase[groundTile.length];
		for (int index = 0; index < totalTile; index++) {
			hasFreeSpace[index] = true;
		}

		for (int index = 0; index < totalTile; index++) {
			int row = index / COL;
			int col = (index) % COL;
			tilePosX[index] = col * Play.TILE_SIZE;
			tilePosY[index] = SCENE_HEIGHT() - (row + 1) * TILE_SIZE;

			// Terrain values are stored one above the tile index, so 0 means no terrain and
			// becomes -1, which is not an obstacle.
			if (isObstacle(terrainTile[index] - 1)) {
				hasFreeSpace[index] = false;
			}

			// Tiles 80 to 89 become scene objects in createObstacle, which may also set
			// castleCellIndex and mark neighbouring cells as blocked.
			if (isRemakeObstacle(terrainTile[index] - 1)) {
				createObstacle(index);
			}
		}

		for (int index = 0; index < roadTile.length; index++) {
			if (roadTile[index] == 79) {
				int row = index / COL;
				int col = (index) % COL;
				ShipEnemy se = new ShipEnemy();
				// Ships on the top row sit 200 above their cell and ships on the bottom row 50
				// below it. A left or right column then overrides the position, so a corner cell
				// ends up with the column offset.
				if (row == 0) {
					se.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, tilePosY[index] + 200);
				} else if (row == ROW - 1) {
					se.setObjectPosition(tilePosX[index], tilePosY[index] - 50);
				}

				if (col == 0) {
					se.setObjectPosition(tilePosX[index] - Play.TILE_SIZE, tilePosY[index]);
				} else if (col == COL - 1) {
					se.setObjectPosition(tilePosX[index] + 2 * Play.TILE_SIZE, tilePosY[index]);
				}
				se.setZIndex((int) se.getObjectPosition().y);
				attachChild(se);
			}
		}

		roads = new Vector<ArrayList<Integer>>();

		ArrayList<Integer> firstRoad = new ArrayList<Integer>();

		// castleCellIndex must already be set by createObstacle in the loop above; every road path
		// begins at that cell.
		createRoad(firstRoad, castleCellIndex);
		resortChildren();

		int[] enemyCodes = mapModel.getLayers()[3].getData();
		int[] gates = mapModel.getLayers()[4].getData();
		int[] turns = mapModel.getLayers()[5].getData();
		int[] quantities = mapModel.getLayers()[6].getData();
		// Waves are built after the roads so that each gate index in the callers can refer to an
		// entry in roads.
		enemyCallersInfo = EnemyCallerUtil.generateCallerByTurn(enemyCodes, turns, gates, quantities);
	}

	/**
	 * Runs every frame after the base update. Defenders and map items check attacks and ally
	 * contact against snapshot lists, then the enemy panel is refreshed if an enemy is selected.
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
		// Copies are taken so that attacks that kill enemies or change units during this loop do
		// not alter the lists being iterated.
		ArrayList<ObjectOnMap> objDefs = new ArrayList<ObjectOnMap>(defArmies);
		ArrayList<ObjectOnMap> objEnemies = new ArrayList<ObjectOnMap>(enemies);
		ArrayList<ObjectItem> objItems = new ArrayList<ObjectItem>(items);
		for (ObjectOnMap objDef : objDefs) {
			objDef.checkAttackEnemy(objEnemies);
			objDef.checkAllyContact(objDefs);
		}

		for (ObjectItem objItem : items) {
			objItem.checkAttackEnemy(objEnemies);
			objItem.checkAllyContact(objDefs);
		}

		if (selectedEnemy != null) {
			// The HP bar and text are redrawn only when hit points change. Negative HP is shown as
			// 0; for example 120 left of 400 gives progress 0.3 and "HP: 120/400".
			if (selectedEnemy.getHitpointLeft() != oldHp) {
				oldHp = selectedEnemy.getHitpointLeft();
				enemyInfoHpProgress.setProgress((selectedEnemy.getHitpointLeft() < 0 ? 0 : selectedEnemy
						.getHitpointLeft()) / selectedEnemy.getHitpoint());
				enemyInfoTxtHp.setText("HP: " + (int) (selectedEnemy.getHitpointLeft() < 0 ? 0 : selectedEnemy
						.getHitpointLeft()) + "/" + (int) selectedEnemy.getHitpoint());
			}
			int index = 0;

			// All four status slots are hidden each frame and then filled in order fire, poison,
			// slow, dark and gold, so active effects always take the leftmost slots.
			enemyInfoStatusObj1.setVisible(false);
			enemyInfoStatusObj2.setVisible(false);
			enemyInfoStatusObj3.setVisible(false);
			enemyInfoStatusObj4.setVisible(false);

			enemyInfoStatusTxt1.setVisible(false);
			enemyInfoStatusTxt2.setVisible(false);
			enemyInfoStatusTxt3.setVisible(false);
			enemyInfoStatusTxt4.setVisible(false);

			if (selectedEnemy.isEffectFire()) {
				enemyInfoStatusObjs[index].setVisible(true);
				enemyInfoStatusObjs[index].setTileIndex(17);
				index++;
			}
			if (selectedEnemy.isPoisoned()) {
				enemyInfoStatusObjs[index].setVisible(true);
				enemyInfoStatusObjs[index].setTileIndex(16);

				enemyInfoStatusTxts[index].setVisible(true);
				enemyInfoStatusTxts[index].setText("" + (int) selectedEnemy.getEffectPoison());
				index++;
			}
			if (selectedEnemy.isEffectSlowSpeed()) {
				enemyInfoStatusObjs[index].setVisible(true);
				enemyInfoStatusObjs[index].setTileIndex(10);

				enemyInfoStatusTxts[index].setVisible(true);
				// Slow speed is a factor, so 0.1 is shown as "-90%".
				enemyInfoStatusTxts[index].setText("-" + (int) ((1 - selectedEnemy.getEffectSlowSpeed()) * 100)
						+ "%");
				index++;
			}
			if (selectedEnemy.isEffectDark()) {
				enemyInfoStatusObjs[index].setVisible(true);
				enemyInfoStatusObjs[index].setTileIndex(28);

				enemyInfoStatusTxts[index].setVisible(true);
				enemyInfoStatusTxts[index].setText("" + selectedEnemy.getEffectDark());
				index++;
			}
			// Gold is the fifth possible effect and is shown only if one of the four slots is
			// still free.
			if (index < 4) {
				if (selectedEnemy.isEffectGold()) {
					enemyInfoStatusObjs[index].setVisible(true);
					enemyInfoStatusObjs[index].setTileIndex(1);

					enemyInfoStatusTxts[index].setVisible(true);
					enemyInfoStatusTxts[index].setText("+" + selectedEnemy.getGoldBonus());
					index++;
				}
			}
		}
	}

	/**
	 * Depth-first search over road cells from currentCell. Each branch gets its own copy of the
	 * path so far, and a cell with no unvisited road neighbour is a path end, whose full path is
	 * added to roads. Neighbours are tried top, down, left, right, which sets the order of roads
	 * and so the meaning of each gate index.
	 */
	public void createRoad(ArrayList<Integer> aRoad, int currentCell) {
		int top = currentCell - COL;
		int down = currentCell + COL;
		int left = currentCell - 1;
		// A neighbour on another row is a wrap-around, not a real neighbour, and is dropped. For
		// cell 0, left is -1 and integer division gives 0 for both, but the left > -1 test below
		// excludes it.
		if (currentCell / COL != left / COL) {
			left = -1;
		}
		int right = currentCell + 1;
		if (currentCell / COL != right / COL) {
			right = -1;
		}
		boolean isGate = true;
		aRoad.add(currentCell);

		// aRoad.contains keeps a path from visiting the same cell twice, so a loop in the road
		// ends the search instead of recursing forever.
		if (top > -1 && !aRoad.contains(top) && roadTile[top] > 0) {
			isGate = false;
			createRoad(new ArrayList<Integer>(aRoad), top);
		}
		if (down < roadTile.length && !aRoad.contains(down) && roadTile[down] > 0) {
			isGate = false;
			createRoad(new ArrayList<Integer>(aRoad), down);
		}
		if (left > -1 && !aRoad.contains(left) && roadTile[left] > 0) {
			isGate = false;
			createRoad(new ArrayList<Integer>(aRoad), left);
		}
		if (right > -1 && right < roadTile.length && !aRoad.contains(right) && roadTile[right] > 0) {
			isGate = false;
			createRoad(new ArrayList<Integer>(aRoad), right);
		}
		if (isGate) {
			roads.add(aRoad);
		}
	}

	/**
	 * Creates the confirm, upgrade and menu dialogs once; their button actions are set here or
	 * later, just before each dialog is attached.
	 */
	private void initDialog() {
		dialogConfirm = new DialogConfirmSmall("Remove this unit ?", "REMOVE", "NO", this);
		dialogConfirm.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);

		dialogConfirmUpgrade = new DialogConfirmUpgrade(this);
		dialogConfirmUpgrade.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);

		dialogConfirmSelectUpgrade = new DialogConfirmSelectUpgrade(this);
		dialogConfirmSelectUpgrade.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);

		dialogPlayMenu = new DialogPlayMenu(this);
		dialogPlayMenu.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);
		dialogPlayMenu.setActionResume(new Runnable() {

			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				hideMenuDialog();
			}
		});

		dialogPlayMenu.setActionEndGame(new Runnable() {

			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				detachDialog(dialogPlayMenu);
				// The end-game choice swaps the menu for a second confirmation rather than ending
				// the stage at once.
				attachDialog(dialogConfirmEndGame);
			}
		});

		dialogConfirmEndGame = new DialogConfirmSmall("You want to end this game?", "YES", "NO", this);
		dialogConfirmEndGame.setActions(new Runnable() {

			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				hideMenuDialog();
				// A stage already won or lost keeps its result.
				if (gameOver) {
					return;
				}
				// Giving up is recorded as a loss, so endGameProcess will restore the starting
				// gold and refund used spells.
				gameOver = true;
				isWin = false;
				winlost.setTileIndex(1);
				MyGdxGame.assetLoader().playSound("SOUND_LOST");
				attachHud(winlost);
			}
		}, new Runnable() {

			@Override
			public void run() {
				MyGdxGame.assetLoader().playSound("SOUND_THUD");
				hideMenuDialog();
			}
		});
		dialogConfirmEndGame.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);
	}

	/**
	 * Builds the scene object for one obstacle tile and adjusts free space around it; tileIndex is
	 * the terrain value minus one.
	 */
	private void createObstacle(int index) {
		int tileIndex = terrainTile[index] - 1;
		switch (tileIndex) {
		case 89:
			// The castle cell plus its left and right neighbours and the three cells in each of
			// the two rows above are blocked, a 3 by 3 block with the castle at the bottom centre.
			// The castle therefore cannot sit in an edge column or in the top two rows.
			castleCellIndex = index;
			castle = new Castle();
			castle.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, tilePosY[index] + Play.TILE_SIZE / 2);
			castle.setZIndex((int) castle.getObjectPosition().y);

			hasFreeSpace[castleCellIndex - 1] = false;
			hasFreeSpace[castleCellIndex + 1] = false;
			hasFreeSpace[castleCellIndex - COL] = false;
			hasFreeSpace[castleCellIndex - COL - 1] = false;
			hasFreeSpace[castleCellIndex - COL + 1] = false;
			hasFreeSpace[castleCellIndex - 2 * COL] = false;
			hasFreeSpace[castleCellIndex - 2 * COL - 1] = false;
			hasFreeSpace[castleCellIndex - 2 * COL + 1] = false;
			attachChild(castle);
			break;
		case 87:
		case 88:
			// A fort blocks its left and right neighbours and the three cells in the row above.
			Fort fort = new Fort();
			fort.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, tilePosY[index] + Play.TILE_SIZE / 2);
			fort.setZIndex((int) fort.getObjectPosition().y);
			attachChild(fort);
			hasFreeSpace[index - 1] = false;
			hasFreeSpace[index + 1] = false;
			hasFreeSpace[index - COL] = false;
			hasFreeSpace[index - COL - 1] = false;
			hasFreeSpace[index - COL + 1] = false;
			break;
		case 81:
		case 80:
			// Tile 81 puts the tree 50 units higher than tile 80. The random extra unit of y also
			// changes its zIndex, which is taken from y.
			float posY = tilePosY[index] + 10;
			if (tileIndex == 81) {
				posY = tilePosY[index] + 60;
			}

			if (MathUtils.random(0, 100) < 50) {
				posY += 1;
			}
			int treeIndex = 0;
			// Winter uses tree variants 3 to 8. Early autumn picks variants 0 to 2 for about 70%
			// of trees and 9 to 11 for the rest, late autumn about 30% and 70%, and spring always
			// 0 to 2.
			if (season == Season.WINTER) {
				treeIndex = (MathUtils.random(0, 1000) % 6) + 3;
			} else if (season == Season.AUTUMN) {
				if (isStartAutumn) {
					if (MathUtils.random(0, 100) > 30) {
						treeIndex = (MathUtils.random(0, 1000) % 3);
					} else {
						treeIndex = (MathUtils.random(0, 1000) % 3) + 9;
					}
				} else {
					if (MathUtils.random(0, 100) > 70) {
						treeIndex = (MathUtils.random(0, 1000) % 3);
					} else {
						treeIndex = (MathUtils.random(0, 1000) % 3) + 9;
					}
				}
			} else {
				treeIndex = (MathUtils.random(0, 1000) % 3);
			}
			Tree mTree = new Tree(treeIndex);
			mTree.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, posY);
			mTree.setZIndex((int) mTree.getObjectPosition().y);
			attachChild(mTree);
			break;

		case 83:
			HouseYellow houseYellow = new HouseYellow();
			houseYellow.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, tilePosY[index] + 20);
			houseYellow.setZIndex((int) houseYellow.getObjectPosition().y);
			attachChild(houseYellow);
			break;
		case 84:
			HouseWood houseWood = new HouseWood();
			houseWood.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, tilePosY[index] + 20);
			houseWood.setZIndex((int) houseWood.getObjectPosition().y);
			attachChild(houseWood);
			break;
		case 85:
			TowerStone tower = new TowerStone();
			tower.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, tilePosY[index] + 20);
			tower.setZIndex((int) tower.getObjectPosition().y);
			// Towers are recorded in listTower and their cell is set back to free, undoing the
			// obstacle flag from init(), so that a unit can be placed on top.
			listTower[index] = tower;
			attachChild(tower);
			hasFreeSpace[index] = true;
			break;
		case 86:
			TowerWood towerWood = new TowerWood();
			towerWood.setObjectPosition(tilePosX[index] + Play.TILE_SIZE / 2, tilePosY[index] + 20);
			towerWood.setZIndex((int) towerWood.getObjectPosition().y);
			listTower[index] = towerWood;
			attachChild(towerWood);
			hasFreeSpace[index] = true;
			break;
		}
	}

	/**
	 * Draws the ground tiles under all scene objects, then the spell range, the placement or
	 * selection overlays, and last the plain terrain tiles, so terrain covers the overlays.
	 */
	@Override
	public void drawBehindObject(SpriteBatch batch) {
		for (int index = 0; index < groundTile.length; index++) {
			int tileIndex = groundTile[index] - 1;
			// Ground tile indices 33 and 41 are not drawn, which leaves the background texture
			// visible there.
			if (tileIndex != 33 && tileIndex != 41) {
				batch.draw(tileSet.getTextureRegion(tileIndex), tilePosX[index], tilePosY[index], Play.TILE_SIZE,
						Play.TILE_SIZE);
			}
		}

		boolean drawSpell = false;
		// The spell range is drawn only while a spell is held over a valid target; its diameter
		// comes from calculateMapRangeByArmyRange.
		if (selectedSpellItemModel != null && sceneXSpell > -1) {
			drawSpell = true;
			float size = calculateMapRangeByArmyRange(selectedSpellItemModel.rangeEffect);
			batch.draw(textureIcon.getTextureRegion(selectedSpellItemModel.rangeIconIndex), sceneXSpell - size / 2,
					sceneYSpell - size / 2, size, size);
		}

		// While a unit is dragged, every blocked cell gets slot tile 8. The target cell gets tile
		// 8 if it is road, or the unit's range circle and slot tile 7 if it is free.
		if (showSelected) {
			for (int index = 0; index < groundTile.length; index++) {
				if (hasFreeSpace[index] == false) {
					batch.draw(textureSlot.getTextureRegion(8), tilePosX[index], tilePosY[index], Play.TILE_SIZE,
							Play.TILE_SIZE);
				}
			}

			if (tileSelected > -1) {
				if (roadTile[tileSelected] > 0) {
					batch.draw(textureSlot.getTextureRegion(8), tilePosX[tileSelected], tilePosY[tileSelected],
							Play.TILE_SIZE, Play.TILE_SIZE);
				} else if (hasFreeSpace[tileSelected]) {
					float offset = listTower[tileSelected] != null ? listTower[tileSelected].atkRangeBonus() : 0;
					// A tower widens the circle by its bonus on each side; for example, range 2
					// gives 540, and with a bonus of 30 the circle is 600.
					float size = calculateMapRangeByArmyRange(selectedBuyArmy.attackRange) + 2 * offset;
					if (!drawSpell) {
						batch.draw(textureIcon.getTextureRegion(22), tilePosX[tileSelected] + 50 - size / 2,
								tilePosY[tileSelected] + 50 - size / 2, size, size);
					}
					batch.draw(textureSlot.getTextureRegion(7), tilePosX[tileSelected], tilePosY[tileSelected],
							Play.TILE_SIZE, Play.TILE_SIZE);
				}
			}
		} else if (selectedCell > -1 && selectedDefObject != null) {
			float size = selectedDefObject.getAttackRangeOnMap() * 2;
			batch.draw(textureIcon.getTextureRegion(22), tilePosX[selectedCell] + 50 - size / 2, tilePosY[selectedCell]
					+ 50 - size / 2, size, size);

			batch.draw(textureSlot.getTextureRegion(7), tilePosX[selectedCell], tilePosY[selectedCell], Play.TILE_SIZE,
					Play.TILE_SIZE);
		}

		for (int index = 0; index < groundTile.length; index++) {
			if (terrainTile[index] != 0) {
				int tileIndex = terrainTile[index] - 1;
				// Tiles rebuilt as objects are skipped so that they are not drawn twice.
				if (!isRemakeObstacle(tileIndex)) {
					batch.draw(tileSet.getTextureRegion(tileIndex), tilePosX[index], tilePosY[index], Play.TILE_SIZE,
							Play.TILE_SIZE);
				}
			}
		}
	}

	/**
	 * Terrain tile indices 80 to 89 are rebuilt as objects in createObstacle instead of being
	 * drawn from the tile set.
	 */
	public boolean isRemakeObstacle(int tileIndex) {
		return tileIndex >= 80 && tileIndex <= 89;
	}

	/**
	 * Any tile index of 80 or more blocks placement, including indices above the rebuilt range.
	 */
	public boolean isObstacle(int tileIndex) {
		return tileIndex >= 80;
	}

	/**
	 * Buys selectedBuyArmy on tileSelected. An empty tower takes the unit as its army; otherwise
	 * the cell must be free and not road, and the unit is placed at the cell centre 16 above the
	 * bottom. In both cases the price is charged, the unit is selected, and the player gains
	 * experience equal to the price.
	 */
	public void addObjectToCurrentSelected() {
		if (tileSelected >= 0 && tileSelected < hasFreeSpace.length) {
			// The tower branch does not check hasFreeSpace, only whether the tower already holds a
			// unit.
			if (listTower[tileSelected] != null && !listTower[tileSelected].hasArmy()) {
				hasFreeSpace[tileSelected] = false;
				ObjectOnMap sw = createObjectBuySelected();
				listTower[tileSelected].setArmy(sw);
				// Each unit gets its own copy of the buy model, so upgrading it does not change
				// the shop entry.
				sw.setBaseArmyModel(selectedBuyArmy.cloneToNew());
				sw.setCellIndex(tileSelected);
				listDefObject[tileSelected] = sw;
				attachDefenseObj(sw);
				explodeEffect(sw.getObjectPosition().x, sw.getObjectPosition().y + 30);
				addGold(-selectedBuyArmy.gold);
				txtGold.setText(getStringGold());
			} else {
				if (hasFreeSpace[tileSelected] && roadTile[tileSelected] <= 0) {
					hasFreeSpace[tileSelected] = false;
					ObjectOnMap sw = createObjectBuySelected();
					sw.setObjectPosition(tilePosX[tileSelected] + TILE_SIZE / 2, tilePosY[tileSelected] + 16);
					sw.setZIndex((int) sw.getObjectPosition().y);
					sw.setBaseArmyModel(selectedBuyArmy.cloneToNew());
					sw.setCellIndex(tileSelected);
					listDefObject[tileSelected] = sw;
					attachChild(sw);
					attachDefenseObj(sw);
					explodeEffect(sw.getObjectPosition().x, sw.getObjectPosition().y + 30);
					addGold(-selectedBuyArmy.gold);
					txtGold.setText(getStringGold());
				} else {
					// Invalid targets return before any gold is charged or experience given.
					return;
				}
			}

			selectDefObjectInCell(tileSelected);
			mUserData.addExp(selectedBuyArmy.gold);
			resortChildren();
		}
	}

	/**
	 * Places a unit that already carries its cell index, as after an evolve. The same
	 * tower-or-ground rule and cell bookkeeping as a purchase apply, but no gold is charged.
	 */
	public void addObjectDefToMap(ObjectOnMap defObj) {
		if (listTower[defObj.getCellIndex()] != null && !listTower[defObj.getCellIndex()].hasArmy()) {
			hasFreeSpace[defObj.getCellIndex()] = false;
			listTower[defObj.getCellIndex()].setArmy(defObj);
			listDefObject[defObj.getCellIndex()] = defObj;
			attachDefenseObj(defObj);
		} else {
			defObj.setObjectPosition(tilePosX[defObj.getCellIndex()] + TILE_SIZE / 2, tilePosY[defObj.getCellIndex()]
					+ 16);
			hasFreeSpace[defObj.getCellIndex()] = false;
			defObj.setZIndex((int) defObj.getObjectPosition().y);
			listDefObject[defObj.getCellIndex()] = defObj;
			attachChild(defObj);
			attachDefenseObj(defObj);
		}
	}

	/**
	 * Items live both as scene children and in items; update() runs their attack and ally checks
	 * each frame until removeItemOnMap drops them from both.
	 */
	public void addItemToMap(ObjectItem itemObj) {
		attachChild(itemObj);
		itemObj.setZIndex((int) itemObj.getObjectPosition().y);
		attachItemObj(itemObj);
	}

	public void removeItemOnMap(ObjectItem itemObj) {
		detachChild(itemObj);
		detachItemObj(itemObj);
	}

	/**
	 * Maps the slot's icon index to a unit class; an unknown index falls back to SpearmanWhite.
	 */
	private ObjectOnMap createObjectBuySelected() {
		ObjectOnMap result;
		switch (selectedBuyArmy.iconIndex) {
		case 0:
			result = new SpearmanWhite();
			break;
		case 1:
			result = new ArcherGreen();
			break;
		case 2:
			result = new KnightDark();
			break;
		case 3:
			result = new WitchBlue();
			break;
		case 4:
			result = new PriestWhite();
			break;
		case 5:
			result = new FairyYellow();
			break;
		case 6:
			result = new Swordmaster();
			break;
		case 7:
			result = new WizardBlack();
			break;
		default:
			result = new SpearmanWhite();
			break;
		}
		return result;
	}

	@Override
	public float SCENE_WIDTH() {
		// Scene size is 24 by 16 cells of 100; the camera shows 2200 by 1375 of it.
		return 2400;
	}

	@Override
	public float SCENE_HEIGHT() {
		return 1600;
	}

	@Override
	public float CAMERA_WIDTH() {
		return 2200;
	}

	@Override
	public float CAMERA_HEIGHT() {
		return 1375;
	}

	/**
	 * Handles touches after the guideline is dismissed. Any press closes the slider and clears
	 * spell and unit selection; drags then move either the unit being bought or the held spell; a
	 * short tap with nothing held selects the unit on the tapped cell. It always returns false.
	 */
	@Override
	public boolean onSceneTouch(int pointer, TouchEvent event) {
		if (mUserData.isGuidelineshown()) {
			if (event.eventType == TouchEvent.EventType.DOWN) {
				isChestOpen = false;
				showItemSlider();
				cancelSelectedSpellItem();
				deselectDefObject();
			}

			if (selectedBuyArmy != null) {
				if (event.eventType == TouchEvent.EventType.DRAG) {
					selectedObject.setTileIndex(selectedBuyArmy.iconIndex);
					selectedObject.setObjectPosition(event.hudX, event.hudY);
					// Below hud y 193 the finger is over the bottom slot bar, so no cell is
					// targeted.
					if (event.hudY < 193) {
						if (tileSelected > -1 && listTower[tileSelected] != null) {
							listTower[tileSelected].unhighlight();
						}
						tileSelected = -1;
					} else {
						int tmpTileSelected = getCellIndexBySceneAxis(event.sceneX, event.sceneY);
						// Only an empty tower is highlighted; moving to another cell unhighlights
						// the previous one first.
						if (tmpTileSelected < hasFreeSpace.length && tmpTileSelected >= 0) {
							if (tileSelected > -1 && listTower[tileSelected] != null
									&& !listTower[tileSelected].hasArmy()) {
								listTower[tileSelected].unhighlight();
							}
							tileSelected = tmpTileSelected;
							if (tileSelected > -1 && listTower[tileSelected] != null
									&& !listTower[tileSelected].hasArmy()) {
								listTower[tileSelected].highlight();
							}
						} else {
							if (tileSelected > -1 && listTower[tileSelected] != null) {
								listTower[tileSelected].unhighlight();
							}
							tileSelected = -1;
						}
					}
				}
			} else {
				if (event.eventType == TouchEvent.EventType.DOWN) {
					touchDownSceneX = event.sceneX;
					touchDownSceneY = event.sceneY;
				} else if (event.eventType == TouchEvent.EventType.UP) {
					// A press and release less than 25 scene units apart on both axes count as a
					// tap; a longer move is treated as a camera drag.
					if (Math.abs(event.sceneX - touchDownSceneX) < 25
							&& Math.abs(event.sceneY - touchDownSceneY) < 25) {
						int tmpCellIndex = getCellIndexBySceneAxis(touchDownSceneX, touchDownSceneY);
						if (tmpCellIndex >= 0 && tmpCellIndex < hasFreeSpace.length) {
							selectDefObjectInCell(getCellIndexBySceneAxis(touchDownSceneX, touchDownSceneY));
						}
					}
				}
			}

			if (selectedSpellItemModel != null) {
				if (event.eventType == TouchEvent.EventType.DRAG) {
					selectedSpellItem.setObjectPosition(event.hudX, event.hudY);
					// The spell has a target only inside the field: left of the slider's last 251
					// units and above the slot bar.
					if (event.hudX < CAMERA_WIDTH() - 251 && event.hudY > 193) {
						sceneXSpell = event.sceneX;
						sceneYSpell = event.sceneY;
					} else {
						sceneXSpell = -1;
						sceneYSpell = -1;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onShow() {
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

	/**
	 * Closes the unit panel, then selects and shows the unit on cellIndex if there is one. An idle
	 * unit gets makeColor on selection; an empty cell leaves selectedDefObject null but keeps the
	 * old selectedCell.
	 */
	private void selectDefObjectInCell(int cellIndex) {
		hideCharacterInfo();
		if (cellIndex >= 0 && cellIndex < groundTile.length) {
			selectedDefObject = listDefObject[cellIndex];
			if (selectedDefObject != null) {
				selectedCell = cellIndex;

				if (selectedDefObject.getCurrentState() == ObjectOnMap.ObjectState.IDLE) {
					selectedDefObject.makeColor();
				}

				showCharacterInfo(selectedDefObject);
			}
		}
	}

	public void deselectDefObject() {
		selectedDefObject = null;
		selectedCell = -1;
		hideCharacterInfo();
		hideEnemyInfo();
	}

	/**
	 * Example: scene point (250, 1420) gives column 250 / 100 = 2 and row (1600 - 1420) / 100 = 1.
	 */
	private int[] getRowColBySceneAxis(float sceneX, float sceneY) {
		int column = (int) sceneX / TILE_SIZE;
		int row = (int) (SCENE_HEIGHT() - sceneY) / TILE_SIZE;
		return new int[] { column, row };
	}

	/**
	 * Same column and row as above, flattened row-major: (250, 1420) gives 1 * 24 + 2 = 26. The
	 * cast truncates toward zero, so x from -99 to -1 also lands in column 0; callers check only
	 * that the index is in range.
	 */
	private int getCellIndexBySceneAxis(float sceneX, float sceneY) {
		int column = (int) sceneX / TILE_SIZE;
		int row = (int) (SCENE_HEIGHT() - sceneY) / TILE_SIZE;
		return row * COL + column;
	}

	/**
	 * Diameter in scene units: range 1 gives 340, range 2 gives 540, range 3 gives 740. Callers
	 * halve it to get the radius.
	 */
	public static float calculateMapRangeByArmyRange(float armyRange) {
		return (170 + TILE_SIZE * (armyRange - 1)) * 2;
	}

	private int[] getColRowByCellIndex(int cellIndex) {
		int row = cellIndex / COL;
		int col = cellIndex % COL;
		return new int[] { col, row };
	}

	/**
	 * One randomly sized hit effect, 100 to 300 units, placed at a random spot around the castle
	 * that removes itself when its animation ends.
	 */
	private void castleBreakEffect() {
		float size = 100 + 200 * MathUtils.random(0, 1f);

		final ObjectEntity effectAttack = new ObjectEntity(size, size, BaseGame.assetLoader().getTextureCommon(
				"TEXTURE_EFFECT_ATTACK"));
		effectAttack.setObjectCenterByRate(0.5f, 0.5f);
		effectAttack.setObjectPosition(castle.getObjectPosition().x + MathUtils.random(-1f, 1f) * 100, castle
				.getObjectPosition().y
				+ 30 + 50 * MathUtils.random(0, 1f));
		attachChild(effectAttack);
		effectAttack.startAnimation(0, 7, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1,
				new ObjectEntity.AnimationListener() {

					@Override
					public void onFrameChange(int currentTile, int currentFrame) {
					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						effectAttack.detachSelf();
					}
				});
	}

	/**
	 * An enemy at the castle leaves the scene and the enemy list at once and is marked dead. Its
	 * hit effect triggers a castle effect at frame 3.
	 */
	@Override
	public void onMoveToEndPoint(final BaseEnemy enemy) {
		detachChild(enemy);
		detachEnemy(enemy);
		enemy.setDead(true);

		final ObjectEntity effectAttack = new ObjectEntity(200, 200, BaseGame.assetLoader().getTextureCommon(
				"TEXTURE_EFFECT_ATTACK"));
		effectAttack.setObjectCenterByRate(0.5f, 0.5f);
		effectAttack.setObjectPosition(enemy.getObjectPosition().x, enemy.getObjectPosition().y + 30);
		attachChild(effectAttack);
		effectAttack.startAnimation(0, 7, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1,
				new ObjectEntity.AnimationListener() {

					@Override
					public void onFrameChange(int currentTile, int currentFrame) {
						if (currentFrame == 3) {
							castleBreakEffect();
						}
					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						effectAttack.detachSelf();
					}
				});

		// Lives are counted only while the stage is running, so enemies arriving after a win or
		// loss cost nothing.
		if (!gameOver) {
			lifeStage--;
			lifeLost++;
			txtLife.setText("x" + lifeStage);
			if (lifeStage <= 0) {
				gameOver = true;
				isWin = false;
				winlost.setTileIndex(1);
				MyGdxGame.assetLoader().playSound("SOUND_LOST");
				attachHud(winlost);
			}
		}
	}

	/**
	 * Removes the body once its death has finished; detachEnemy also closes the enemy panel if
	 * this enemy was selected.
	 */
	@Override
	public void onFinishDead(BaseEnemy enemy) {
		detachChild(enemy);
		detachEnemy(enemy);
	}

	/**
	 * Kills give gold and experience only while the stage is running. Experience shrinks with the
	 * share of road covered: an enemy with exp 50 killed at move rate 40 gives 50 * 60 / 100 = 30.
	 */
	@Override
	public void onDead(BaseEnemy enemy) {
		if (!gameOver) {
			enemyMoveRateRoad.add(enemy.getMoveRateRoad());
			int roadLeftRate = 100 - enemy.getMoveRateRoad();
			mUserData.addExp(enemy.exp() * roadLeftRate / 100);
			addGold(enemy.getGold());
			txtGold.setText(getStringGold());

			// Only enemies with the gold effect may drop an item, with a chance in percent given
			// by rateHasBonus.
			if (enemy.isEffectGold()) {
				float random = MathUtils.random(0, 100f);
				if (random < enemy.rateHasBonus()) {
					addItemRandom(enemy.getObjectPosition().x, enemy.getObjectPosition().y + 30);
				}
			}
		}
	}

	private void addItemRandom(float x, float y) {
		// Weighted pick: life comes up four times in ten, poison three times, and fire, ice and
		// speed once each.
		int[] ITEMS_INDEX = new int[] { IconIndex.FIRE, IconIndex.ICE, IconIndex.LIFE, IconIndex.LIFE, IconIndex.LIFE,
				IconIndex.POISON, IconIndex.POISON, IconIndex.POISON, IconIndex.SPEED, IconIndex.LIFE };
		final int itemIndex = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
		final ObjectEntity item = new ObjectEntity(110, 110, BaseGame.assetLoader().getTextureCommon(
				"TEXTURE_ICONS"));
		item.setObjectCenter(55, -1945);
		item.setZIndex(-1000000);
		item.setObjectPosition(x, y - 2000);
		item.setTileIndex(itemIndex);
		item.setOnClickListener(new IEntity.OnClickListener() {

			@Override
			public void onClick() {
			}

			// Tapping the dropped item collects it: one is added to the saved count, and the
			// matching slider slot is refreshed or, if the player had none, created under the
			// existing slots.
			@Override
			public void onClickDown() {
				item.detachSelf();

				mUserData.addSpellItemByCode(1, itemIndex);

				SpellItemSlot sis;
				if ((sis = mapSpellItem.get(itemIndex)) != null) {
					sis.reloadQuantity();
				} else {
					sis = new SpellItemSlot(itemIndex);
					sis.setObjectPosition(SPELL_X, SPELL_Y_AXIS);
					setTouchItemSpell(sis);
					itemSlider.attachChild(sis);
					SPELL_Y_AXIS -= (SpellItemSlot.SIZE + SPELL_PADDING);
					mapSpellItem.put(itemIndex, sis);
				}
			}

			@Override
			public void onClickCancel() {
			}
		});
		attachChild(item);
	}

	/**
	 * Listeners are kept in a Vector; each notify method iterates a copy of it, so a listener may
	 * register or unregister during a callback.
	 */
	public void registerObjectOnMapChangeListener(ObjectOnMapChangeListener listener) {
		mObjectOnMapChangeListener.addElement(listener);
	}

	public void unRegisterObjectOnMapChangeListener(ObjectOnMapChangeListener listener) {
		mObjectOnMapChangeListener.removeElement(listener);
	}

	/**
	 * Every spawned enemy gets a click handler that swaps whatever panel is open for this enemy's
	 * info, then joins the enemy list, and listeners are notified with a snapshot.
	 */
	private void attachEnemy(final BaseEnemy enemy) {
		enemy.setOnClickListener(new IEntity.OnClickListener() {

			@Override
			public void onClick() {
				hideEnemyInfo();
				hideCharacterInfo();
				showEnemyInfo(enemy);
			}

			@Override
			public void onClickDown() {
			}

			@Override
			public void onClickCancel() {
			}
		});

		enemies.add(enemy);
		ArrayList<BaseEnemy> listEnemy = new ArrayList<BaseEnemy>(enemies);
		ArrayList<ObjectOnMapChangeListener> listeners = new ArrayList<ObjectOnMapChangeListener>(
				mObjectOnMapChangeListener);
		for (ObjectOnMapChangeListener listener : listeners) {
			listener.onEnemyObjAdded(enemy, listEnemy);
		}
	}

	/**
	 * The panel is closed first so that update() stops reading a removed enemy.
	 */
	private void detachEnemy(BaseEnemy enemy) {
		if (enemy == selectedEnemy) {
			hideEnemyInfo();
		}
		enemies.remove(enemy);
		ArrayList<BaseEnemy> listEnemy = new ArrayList<BaseEnemy>(enemies);
		ArrayList<ObjectOnMapChangeListener> listeners = new ArrayList<ObjectOnMapChangeListener>(
				mObjectOnMapChangeListener);
		for (ObjectOnMapChangeListener listener : listeners) {
			listener.onEnemyObjRemoved(enemy, listEnemy);
		}
	}

	private void attachDefenseObj(ObjectOnMap defObj) {
		defArmies.add(defObj);
		ArrayList<ObjectOnMap> listDefObj = new ArrayList<ObjectOnMap>(defArmies);
		ArrayList<ObjectOnMapChangeListener> listeners = new ArrayList<ObjectOnMapChangeListener>(
				mObjectOnMapChangeListener);
		for (ObjectOnMapChangeListener listener : listeners) {
			listener.onDefenseObjAdded(defObj, listDefObj);
		}
	}

	private void detachDefenseObj(ObjectOnMap defObj) {
		defArmies.remove(defObj);
		ArrayList<ObjectOnMap> listDefObj = new ArrayList<ObjectOnMap>(defArmies);
		ArrayList<ObjectOnMapChangeListener> listeners = new ArrayList<ObjectOnMapChangeListener>(
				mObjectOnMapChangeListener);
		for (ObjectOnMapChangeListener listener : listeners) {
			listener.onDefenseObjRemoved(defObj, listDefObj);
		}
	}

	private void attachItemObj(ObjectItem item) {
		items.add(item);
	}

	private void detachItemObj(ObjectItem item) {
		items.remove(item);
	}

	public int countEnemies() {
		return enemies.size();
	}

	/**
	 * Shows the unit panel after closing the slider and enemy panel. FairyYellow returns before
	 * the panel is attached, so selecting it only plays the sound and closes the other panels.
	 */
	private void showCharacterInfo(ObjectOnMap currentChar) {
		MyGdxGame.assetLoader().playSound("SOUND_THUD");
		isChestOpen = false;
		showItemSlider();
		hideEnemyInfo();
		if (currentChar instanceof FairyYellow) {
			return;
		}

		characterInfoIcon.setTileIndex(currentChar.iconTileIndex());
		characterInfoEnvolve.setTileIndex(currentChar.getUpgrade());
		// Upgrade levels 0 to 2 can still be upgraded; at 3 the button is disabled.
		if (currentChar.getUpgrade() < 3) {
			characterInfoBtnUpg.setEnable(true);
		} else {
			characterInfoBtnUpg.setEnable(false);
		}
		String displayAtk;
		if (ArmyBuilder.NAME_SOCERRESS.equals(currentChar.getModel().name)) {
			// This unit's attack is a multiplier cut to one decimal: 1.37 becomes 13.7, then 13,
			// then x1.3.
			float dis = (int) (currentChar.getModel().attack * 10) / 10f;
			displayAtk = "x" + dis;
		} else {
			displayAtk = "" + (int) currentChar.getAttackDamageAll();
		}
		characterInfoTxtAttack.setText(displayAtk);
		attachHud(characterInfoBack);
	}

	private void hideCharacterInfo() {
		detachHud(characterInfoBack);
	}

	private BaseEnemy selectedEnemy;

	/**
	 * A dead enemy is still stored as selected but its panel is not shown; the enlarged HP bar and
	 * the panel are used only for a living enemy.
	 */
	private void showEnemyInfo(BaseEnemy enemy) {
		selectedEnemy = enemy;
		if (!selectedEnemy.isDead()) {
			isChestOpen = false;
			showItemSlider();
			selectedEnemy.showHitpointBar(15, true);
			enemyInfoIcon.setTileIndex(enemy.iconIndex());
			enemyInfoBack.setVisible(true);
		}
	}

	/**
	 * Restores the small HP bar of the previous enemy before clearing the selection.
	 */
	private void hideEnemyInfo() {
		if (selectedEnemy != null) {
			selectedEnemy.showHitpointBar(0.5f, true);
		}
		selectedEnemy = null;
		enemyInfoBack.setVisible(false);
	}

	/**
	 * Needs a valid selectedCell and a non-null selectedDefObject. It frees the cell, notifies
	 * listeners, takes the unit off its tower or out of the scene, and clears the selection.
	 */
	public void removeSelectedDefUnit() {
		hasFreeSpace[selectedCell] = true;
		listDefObject[selectedCell] = null;
		explodeEffect(selectedDefObject.getObjectPosition().x, selectedDefObject.getObjectPosition().y + 30);
		detachDefenseObj(selectedDefObject);
		if (listTower[selectedCell] != null) {
			listTower[selectedCell].removeArmy();
		} else {
			selectedDefObject.detachSelf();
		}
		deselectDefObject();
	}

	public void showDialogUpgradeCurrentUnit() {
		if (selectedDefObject != null) {
			// Dialog type 0 offers one path: below upgrade 2 a plain upgrade, at 2 or above an
			// evolve whose text and icon depend on the unit class. Both use cost option 0.
			if (selectedDefObject.getUpgDialogType() == 0) {
				if (selectedDefObject.getUpgrade() < 2) {
					dialogConfirmUpgrade.setContent("Upgrade unit?", selectedDefObject.iconTileIndex(),
							selectedDefObject.getUpgradeCost(0));
				} else {
					if (selectedDefObject instanceof WizardBlack) {
						dialogConfirmUpgrade.setContent("Envolve to Ancient Wizard?", 12,
								selectedDefObject.getUpgradeCost(0));
					} else if (selectedDefObject instanceof SpearmanWhite) {
						dialogConfirmUpgrade.setContent("Envolve to Spearman Captain?", 13,
								selectedDefObject.getUpgradeCost(0));
					} else if (selectedDefObject instanceof KnightDark) {
						dialogConfirmUpgrade.setContent("Envolve to Golden Knight?", 14,
								selectedDefObject.getUpgradeCost(0));
					} else if (selectedDefObject instanceof WitchRed) {
						dialogConfirmUpgrade.setContent("Envolve to Red Witch Sultan?", 17,
								selectedDefObject.getUpgradeCost(0));
					} else if (selectedDefObject instanceof WitchBlue) {
						dialogConfirmUpgrade.setContent("Envolve to Ice Witch Sultan?", 16,
								selectedDefObject.getUpgradeCost(0));
					} else if (selectedDefObject instanceof PriestWhite) {
						dialogConfirmUpgrade.setContent("Envolve to Priest Lady?", 18,
								selectedDefObject.getUpgradeCost(0));
					} else if (selectedDefObject instanceof Swordmaster) {
						dialogConfirmUpgrade.setContent("Envolve to Elite Swordmaster?", 19,
								selectedDefObject.getUpgradeCost(0));
					}
				}

				dialogConfirmUpgrade.setActions(new Runnable() {

					@Override
					public void run() {
						// The selection may have been cleared while the dialog was open; the
						// dialog then just closes.
						if (selectedDefObject == null) {
							detachDialog(dialogConfirmUpgrade);
						} else {
							if (getGold() < selectedDefObject.getUpgradeCost(0)) {
								MyGdxGame.dataInterface().showToast("Not enough gold");
							} else {
								MyGdxGame.assetLoader().playSound("SOUND_ENERGY");
								envolveSelectedUnit(0);
								detachDialog(dialogConfirmUpgrade);
							}
						}
					}
				}, new Runnable() {

					@Override
					public void run() {
						MyGdxGame.assetLoader().playSound("SOUND_THUD");
						detachDialog(dialogConfirmUpgrade);
					}
				});
				attachDialog(dialogConfirmUpgrade);
			} else if (selectedDefObject.getUpgDialogType() == 1) {
				if (selectedDefObject instanceof ArcherGreen) {
					dialogConfirmSelectUpgrade.setContent("Poison", "Tanker", 10, selectedDefObject.getUpgradeCost(0),
							11, selectedDefObject.getUpgradeCost(1));
				} else if (selectedDefObject instanceof WitchBlue) {
					dialogConfirmSelectUpgrade.setContent("Keep Ice", "Envolve Fire", 3,
							selectedDefObject.getUpgradeCost(0), 15, selectedDefObject.getUpgradeCost(1));
				}
				dialogConfirmSelectUpgrade.setContentsBtn("UPGRADE", "UPGRADE", "CANCEL");
				dialogConfirmSelectUpgrade.setActions(new Runnable() {

					@Override
					public void run() {
						if (selectedDefObject == null) {
							detachDialog(dialogConfirmSelectUpgrade);
						} else {
							if (getGold() < selectedDefObject.getUpgradeCost(0)) {
								MyGdxGame.dataInterface().showToast("Not enough gold");
							} else {
								MyGdxGame.assetLoader().playSound("SOUND_ENERGY");
								envolveSelectedUnit(0);
								detachDialog(dialogConfirmSelectUpgrade);
							}
						}
					}
				}, new Runnable() {

					@Override
					public void run() {
						if (selectedDefObject == null) {
							detachDialog(dialogConfirmSelectUpgrade);
						} else {
							if (getGold() < selectedDefObject.getUpgradeCost(1)) {
								MyGdxGame.dataInterface().showToast("Not enough gold");
							} else {
								MyGdxGame.assetLoader().playSound("SOUND_THUD");
								envolveSelectedUnit(1);
								detachDialog(dialogConfirmSelectUpgrade);
							}
						}
					}
				}, new Runnable() {

					@Override
					public void run() {
						MyGdxGame.assetLoader().playSound("SOUND_THUD");
						detachDialog(dialogConfirmSelectUpgrade);
					}
				});
				attachDialog(dialogConfirmSelectUpgrade);
			}
		}
	}

	/**
	 * Charges the cost of option code, then asks the unit for its upgrade. A new object replaces
	 * the old one: removeSelectedDefUnit frees the cell and tower before addObjectDefToMap puts
	 * the new unit there, since a tower that still held the old unit would not accept it.
	 */
	private void envolveSelectedUnit(int code) {
		if (getGold() < selectedDefObject.getUpgradeCost(code)) {
			MyGdxGame.dataInterface().showToast("Not enough gold");
		} else {
			addGold(-selectedDefObject.getUpgradeCost(code));
			txtGold.setText(getStringGold());
			ObjectOnMap upg = selectedDefObject.upgradeUnit(code);
			if (upg != selectedDefObject) {
				removeSelectedDefUnit();
				addObjectDefToMap(upg);
				effectEnvolve(upg.getObjectPosition().x, upg.getObjectPosition().y + upg.getHeightSeat());
				upg.makeColor();
				selectDefObjectInCell(upg.getCellIndex());
			} else {
				effectEnvolve(selectedDefObject.getObjectPosition().x, selectedDefObject.getObjectPosition().y
						+ selectedDefObject.getHeightSeat());
				selectedDefObject.makeColor();
				selectDefObjectInCell(selectedDefObject.getCellIndex());
			}
		}
	}

	/**
	 * Evolve effect anchored at its bottom centre, 40 frames at 0.035 s, removed from the scene
	 * when the animation ends.
	 */
	public void effectEnvolve(float x, float y) {
		final ObjectEntity eff = new ObjectEntity(150, 150, assetLoader().getTextureCommon(
				"TEXTURE_EFFECT_ENVOLVE"));
		eff.setObjectCenterByRate(0.5f, 0.0f);
		eff.setObjectPosition(x, y);
		attachChild(eff);
		eff.startAnimation(0, 39, 0.035f, ObjectEntity.AnimationType.ONE_TIME, 1,
				new ObjectEntity.AnimationListener() {

					@Override
					public void onFrameChange(int currentTile, int currentFrame) {
					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						detachChild(eff);
					}
				});
	}

	/**
	 * Tick handler. After game over it counts down to the result screen. Otherwise it checks for a
	 * win, re-sorts children on a schedule, spawns from active callers, and advances the wave
	 * clock.
	 */
	@Override
	public void onTimeTickHalfSecond(int timeOnGame, int timeDeltaSec) {
		if (gameOver) {
			timeWaitOutGame--;
			if (timeWaitOutGame <= 0) {
				endGameProcess();
			}
		} else {
			// The win check uses isEndTurnStarted from an earlier tick, so victory is seen on the
			// first tick after the last wave when no enemies or callers remain.
			if (isEndTurnStarted) {
				if (enemies.isEmpty() && callingObjects.isEmpty()) {
					gameOver = true;
					isWin = true;
					winlost.setTileIndex(0);
					MyGdxGame.assetLoader().playSound("SOUND_WIN");
					attachHud(winlost);
				}
			}
			int childCount = childCount();
			int timeOnGameHalfSec = (int) getTimeOnGame();
			// Re-sorting grows rarer as the scene fills: every tick below 150 children, on even
			// time values below 240, on multiples of 8 below 320, and not at all from 320 on.
			if (childCount < 150) {
				resortChildren();
			} else if (childCount < 240) {
				if (timeOnGameHalfSec % 2 == 0) {
					resortChildren();
				}
			} else if (childCount < 320) {
				if (timeOnGameHalfSec % 8 == 0) {
					resortChildren();
				}
			}

			// Copy so that finished callers can be removed from callingObjects inside the loop.
			ArrayList<EnemyCallerObject> callersCopy = new ArrayList<EnemyCallerObject>(callingObjects);

			for (EnemyCallerObject caller : callersCopy) {
				BaseEnemy en = EnemyCallerUtil.generateEnemyByCode(caller.enemyCode);

				// Enemies with movement speed below 120 spawn only when timeWaitingForTurn is
				// even, so about every other tick; a skipped tick leaves the caller's quantity
				// unchanged.
				if (en.movementSpeed() < 120) {
					if (timeWaitingForTurn % 2 == 1)
						continue;
				}

				en.setLevel(enemyLevel);
				attachChild(en);
				attachEnemy(en);
				// Gate indices in the map are 1-based, hence the -1 into roads.
				en.setRoad(roads.get(caller.gateIndex - 1), tilePosX, tilePosY, Play.TILE_SIZE);
				en.startMove(this);
				caller.quantity--;
				if (caller.quantity <= 0) {
					callingObjects.remove(caller);
				}
			}

			// Once every wave has been released the clock stops and the stage waits for the field
			// to clear.
			if (currentTurn >= enemyCallersInfo.length) {
				isEndTurnStarted = true;
			} else {
				timeWaitingForTurn--;
				timeNextEnable++;
				if (timeWaitingForTurn <= 0) {
					MyGdxGame.assetLoader().playSound("SOUND_START_FIGHT");
					// Releasing a wave adds all of its callers to the active list, moves to the
					// next turn, resets the wait to 90 ticks and disables NEXT again.
					txtTurn.setText("TURN " + (currentTurn + 1) + " /" + enemyCallersInfo.length);
					EnemyCallerObject[] callers = enemyCallersInfo[currentTurn];
					for (final EnemyCallerObject caller : callers) {
						callingObjects.add(caller);
					}

					currentTurn++;
					timeWaitingForTurn = 90;
					timeNextEnable = 0;
					btnNext.setEnable(false);
				}
				if (timeNextEnable > TIME_OFFSET_NEXT_ENABLE && !btnNext.isEnable()) {
					btnNext.setEnable(true);
				}
				// The countdown is shown in halves of the tick count, so 90 ticks show as NEXT:
				// 45.
				txtTime.setText("NEXT: " + timeWaitingForTurn / 2);
			}
		}
	}

	/**
	 * Menu and pause go together; hideMenuDialog detaches both menu dialogs and resumes, so either
	 * path leaves the game running.
	 */
	private void showMenuDialog() {
		attachDialog(dialogPlayMenu);
		pauseGame();
		isShowDialogMenu = true;
	}

	private void hideMenuDialog() {
		detachDialog(dialogConfirmEndGame);
		detachDialog(dialogPlayMenu);
		resumeGame();
		isShowDialogMenu = false;
	}

	public void eventBackPressed() {
		if (!isShowDialogMenu) {
			showMenuDialog();
		} else {
			hideMenuDialog();
		}
	}

	/**
	 * Balance shown and checked against prices: stored gold share plus stage gold.
	 */
	private int getGold() {
		return currentDataGold + goldStage;
	}

	private String getStringGold() {
		return "x" + getGold();
	}

	/**
	 * Stage gold goes only into goldStage, so it is lost at the end of the stage.
	 */
	private void addGoldStage(int goldAdd) {
		goldStage += goldAdd;
		txtGold.setText(getStringGold());
	}

	/**
	 * Income goes to currentDataGold; spending takes stage gold first. With goldStage 25 and
	 * currentDataGold 100, addGold(-40) uses up the 25, leaves goldStage 0, and takes the other 15
	 * to give 85.
	 */
	private void addGold(int goldAdd) {
		if (goldAdd > 0) {
			currentDataGold += goldAdd;
		} else {
			int tmpGoldAdd = -goldAdd;
			if (tmpGoldAdd > goldStage) {
				tmpGoldAdd -= goldStage;
				goldStage = 0;
				currentDataGold -= tmpGoldAdd;
			} else {
				goldStage -= tmpGoldAdd;
			}
		}
	}

	/**
	 * Builds the result and saves. A win turns kill timing and lives lost into stars and adds the
	 * stage and star awards; a loss restores the starting gold and refunds every spell used.
	 */
	private void endGameProcess() {
		ResultModel result = new ResultModel();
		result.isWin = isWin;
		result.stageNum = mapNum;

		if (isWin) {
			int totalRate = 0;
			for (Integer r : enemyMoveRateRoad) {
				totalRate += r;
			}

			int avgRateRoad;

			// A win with no kills counts as an average move rate of 100, which gives one star.
			if (enemyMoveRateRoad.size() == 0) {
				avgRateRoad = 100;
			} else {
				avgRateRoad = totalRate / enemyMoveRateRoad.size();
			}

			int star;
			// Enemies killed early earn more: an average below 30 gives 3 stars, below 60 gives 2,
			// otherwise 1.
			if (avgRateRoad < 30) {
				star = 3;
			} else if (avgRateRoad < 60) {
				star = 2;
			} else {
				star = 1;
			}

			// Lives lost then cap the stars: more than 2 lost gives 1 star, and 1 or 2 lost turns
			// 3 stars into 2. Example: average 25 with one life lost gives 2 stars.
			if (star == 3) {
				if (lifeLost > 2) {
					star = 1;
				} else if (lifeLost > 0) {
					star = 2;
				}
			} else if (star == 2) {
				if (lifeLost > 2) {
					star = 1;
				}
			}

			result.starNum = star;
			// mapNum is 1-based while the star array is 0-based. starAdded counts only the stars
			// gained over the stored best, never fewer than 0.
			int starAdded = Math.max(0, star - mUserData.getStageStar()[mapNum - 1]);

			// The first-clear award is flagged while the stored star value for this stage is 0 or
			// less.
			if (mUserData.getStageStar()[mapNum - 1] <= 0) {
				result.hasAward = true;
			}

			if (mUserData.getStageStar()[mapNum - 1] < star) {
				mUserData.getStageStar()[mapNum - 1] = star;
			}
			// With mapNum 1-based, index mapNum is the next stage; a negative entry there is
			// raised to 0 so that it counts as cleared-for-entry.
			if (mapNum < mUserData.getStageStar().length) {
				if (mUserData.getStageStar()[mapNum] < 0) {
					mUserData.getStageStar()[mapNum] = 0;
				}
			}

			// Stage award grows by 40 every 15 stages: mapNum 16 gives (1 + 1) * 40 = 80. Stars
			// earn mapNum * 5 each, so raising stage 16 from 1 to 3 stars adds 16 * 5 * 2 = 160.
			result.stageAward = (mapNum / 15 + 1) * 40;
			result.starAward = mapNum * 5 * starAdded;
			int goldBonus = result.stageAward + result.starAward;
			currentDataGold += goldBonus;
		} else {
			// Gold earned or spent this stage is dropped. Spell items picked up this stage stay
			// saved, but the ones used are given back.
			currentDataGold = startDataGold;
			mUserData.addSpellItemByCode(itemFireUsed, IconIndex.FIRE);
			mUserData.addSpellItemByCode(itemLifeUsed, IconIndex.LIFE);
			mUserData.addSpellItemByCode(itemIceUsed, IconIndex.ICE);
			mUserData.addSpellItemByCode(itemPoisonUsed, IconIndex.POISON);
			mUserData.addSpellItemByCode(itemSpeedUsed, IconIndex.SPEED);
		}
		mUserData.setGold(currentDataGold);
		mUserData.saveData();
		mUserData.saveStageStar();

		MyGdxGame.getInstance().setScreenResult(result);
	}

	/**
	 * Generic 170-unit hit effect, frames 0 to 7 at 0.1 s, which removes itself when it ends.
	 */
	private void explodeEffect(float x, float y) {
		final ObjectEntity effectAttack = new ObjectEntity(170, 170, BaseGame.assetLoader().getTextureCommon(
				"TEXTURE_EFFECT_ATTACK"));
		effectAttack.setObjectCenterByRate(0.5f, 0.5f);
		effectAttack.setObjectPosition(x, y);
		attachChild(effectAttack);
		effectAttack.startAnimation(0, 7, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1,
				new ObjectEntity.AnimationListener() {

					@Override
					public void onFrameChange(int currentTile, int currentFrame) {
					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						effectAttack.detachSelf();
					}
				});
	}

	/**
	 * Creates the floating spell icon, then one slider slot for each spell the player owns,
	 * stacked from the top in the order life, speed, fire, ice, poison. Each slot is recorded by
	 * icon index so that later pickups refresh it rather than adding another.
	 */
	public void createItemSpellsObjects() {
		selectedSpellItem = new ObjectEntity(130, 130, MyGdxGame.assetLoader().getTextureCommon(
				"TEXTURE_ICONS"));
		selectedSpellItem.setObjectCenterByRate(0.5f, 0.5f);
		selectedSpellItem.setObjectPosition(500, 500);
		attachHud(selectedSpellItem);
		selectedSpellItem.setVisible(false);

		SpellItemSlot sis;
		if (mUserData.getLife() > 0) {
			sis = new SpellItemSlot(IconIndex.LIFE);
			sis.setObjectPosition(SPELL_X, SPELL_Y_AXIS);
			setTouchItemSpell(sis);
			itemSlider.attachChild(sis);
			SPELL_Y_AXIS -= (SpellItemSlot.SIZE + SPELL_PADDING);
			mapSpellItem.put(IconIndex.LIFE, sis);
		}

		if (mUserData.getSpeed() > 0) {
			sis = new SpellItemSlot(IconIndex.SPEED);
			sis.setObjectPosition(SPELL_X, SPELL_Y_AXIS);
			setTouchItemSpell(sis);
			itemSlider.attachChild(sis);
			SPELL_Y_AXIS -= (SpellItemSlot.SIZE + SPELL_PADDING);
			mapSpellItem.put(IconIndex.SPEED, sis);
		}

		if (mUserData.getFire() > 0) {
			sis = new SpellItemSlot(IconIndex.FIRE);
			sis.setObjectPosition(SPELL_X, SPELL_Y_AXIS);
			setTouchItemSpell(sis);
			itemSlider.attachChild(sis);
			SPELL_Y_AXIS -= (SpellItemSlot.SIZE + SPELL_PADDING);
			mapSpellItem.put(IconIndex.FIRE, sis);
		}
		if (mUserData.getIce() > 0) {
			sis = new SpellItemSlot(IconIndex.ICE);
			sis.setObjectPosition(SPELL_X, SPELL_Y_AXIS);
			setTouchItemSpell(sis);
			itemSlider.attachChild(sis);
			SPELL_Y_AXIS -= (SpellItemSlot.SIZE + SPELL_PADDING);
			mapSpellItem.put(IconIndex.ICE, sis);
		}

		if (mUserData.getPoison() > 0) {
			sis = new SpellItemSlot(IconIndex.POISON);
			sis.setObjectPosition(SPELL_X, SPELL_Y_AXIS);
			setTouchItemSpell(sis);
			itemSlider.attachChild(sis);
			SPELL_Y_AXIS -= (SpellItemSlot.SIZE + SPELL_PADDING);
			mapSpellItem.put(IconIndex.POISON, sis);
		}
	}

	private void setTouchItemSpell(final SpellItemSlot sis) {
		sis.setOnClickListener(new IEntity.OnClickListener() {

			@Override
			public void onClick() {
				// Releasing a slot casts only if the drag ended on a valid target; the saved count
				// drops by one and the slot reloads. With or without a cast, the held spell and
				// target are cleared and the camera is unlocked.
				if (!gameOver) {
					if (sis.getQuantity() > 0) {
						if (sceneXSpell > -1 && sceneYSpell > -1) {
							castCurrentSpellItem();
							mUserData.addSpellItemByCode(-1, sis.getModel().iconIndex);
							sis.reloadQuantity();
						} else {
							MyGdxGame.dataInterface().showToast("Drag item into the battlefield to cast spell.");
						}
						selectedSpellItemModel = null;
						selectedSpellItem.setVisible(false);
						sceneXSpell = -1;
						sceneYSpell = -1;

						resumeCameraDrag();
					}
				}
			}

			@Override
			public void onClickDown() {
				// Pressing a slot that still has items starts a spell drag from the slot's
				// position and locks the camera so that drags move the icon.
				if (!gameOver) {
					if (sis.getQuantity() > 0) {
						selectedSpellItemModel = sis.getModel();
						selectedSpellItem.setVisible(true);
						selectedSpellItem.setTileIndex(selectedSpellItemModel.iconIndex);
						PositionModel pm = sis.getObjectPositionInScene();
						selectedSpellItem.setObjectPosition(pm.x, pm.y);
						pauseCameraDrag();
					}
				}
			}

			@Override
			public void onClickCancel() {
				if (!gameOver) {
					selectedSpellItemModel = null;
					selectedSpellItem.setVisible(false);
					sceneXSpell = -1;
					sceneYSpell = -1;
					resumeCameraDrag();
				}
			}
		});
	}

	/**
	 * Called on every scene press to drop a held spell icon.
	 */
	public void cancelSelectedSpellItem() {
		selectedSpellItem.setVisible(false);
		selectedSpellItemModel = null;
		resumeCameraDrag();
	}

	/**
	 * Applies the held spell at (sceneXSpell, sceneYSpell) and counts the use for a refund on
	 * loss; the strength of every spell scales with the player level.
	 */
	private void castCurrentSpellItem() {
		if (selectedSpellItemModel != null) {
			switch (selectedSpellItemModel.iconIndex) {
			case IconIndex.ICE:
				itemIceUsed++;

				// Ice slows every enemy inside the range for 4 s plus 0.5 s per level, for example
				// 6 s at level 4, leaving it at 0.1 of its speed.
				float slowTime = 4f + 0.5f * mUserData.getLevel();
				castEffect(160, sceneXSpell, sceneYSpell, EffType.ICE_BLUE);
				// The effect ring shrinks outward: the centre effect is 160, then 140, 120 and so
				// on at 1, 2 and more tiles in eight directions, with rangeEffect - 1 rings.
				for (int i = 0; i < selectedSpellItemModel.rangeEffect - 1; i++) {
					castEffect(140 - i * 20, sceneXSpell - (i + 1) * TILE_SIZE, sceneYSpell, EffType.ICE_BLUE);
					castEffect(140 - i * 20, sceneXSpell + (i + 1) * TILE_SIZE, sceneYSpell, EffType.ICE_BLUE);
					castEffect(140 - i * 20, sceneXSpell, sceneYSpell - (i + 1) * TILE_SIZE, EffType.ICE_BLUE);
					castEffect(140 - i * 20, sceneXSpell, sceneYSpell + (i + 1) * TILE_SIZE, EffType.ICE_BLUE);

					castEffect(140 - i * 20, sceneXSpell - (i + 1) * TILE_SIZE, sceneYSpell - (i + 1) * TILE_SIZE,
							EffType.ICE_BLUE);
					castEffect(140 - i * 20, sceneXSpell + (i + 1) * TILE_SIZE, sceneYSpell + (i + 1) * TILE_SIZE,
							EffType.ICE_BLUE);
					castEffect(140 - i * 20, sceneXSpell - (i + 1) * TILE_SIZE, sceneYSpell + (i + 1) * TILE_SIZE,
							EffType.ICE_BLUE);
					castEffect(140 - i * 20, sceneXSpell + (i + 1) * TILE_SIZE, sceneYSpell - (i + 1) * TILE_SIZE,
							EffType.ICE_BLUE);
				}

				ArrayList<BaseEnemy> listEnemies = new ArrayList<BaseEnemy>(enemies);
				float size = calculateMapRangeByArmyRange(selectedSpellItemModel.rangeEffect);
				for (BaseEnemy en : listEnemies) {
					if (Utils.calculateRange(sceneXSpell, sceneYSpell, en.getObjectPosition().x,
							en.getObjectPosition().y) < size / 2) {
						en.setEffectSlowSpeed(slowTime, 0.1f);
						castEffect(120, en.getObjectPosition().x, en.getObjectPosition().y + 30, EffType.ICE_BLUE);
					}
				}
				break;
			case IconIndex.SPEED:
				itemSpeedUsed++;

				// Speed buffs every placed unit inside the range for 10 s per player level.
				float time = mUserData.getLevel() * 10;
				ArrayList<ObjectOnMap> listAllies = new ArrayList<ObjectOnMap>(defArmies);
				float size2 = calculateMapRangeByArmyRange(selectedSpellItemModel.rangeEffect);
				for (ObjectOnMap en : listAllies) {
					if (Utils.calculateRange(sceneXSpell, sceneYSpell, en.getObjectPosition().x,
							en.getObjectPosition().y) < size2 / 2) {
						en.buffAnimSpeed(time, 3);

						castEffect(120, en.getObjectPosition().x, en.getObjectPosition().y + 30, EffType.YELLOW);
					}
				}

				break;
			case IconIndex.POISON:
				itemPoisonUsed++;

				// Poison lasts 10 s plus 1 s per level and deals 50 plus 20 per level each second,
				// for example 13 s at 110 per second at level 3.
				float poisonTime = 10 + mUserData.getLevel() * 1;
				float damageEachSec = 50 + mUserData.getLevel() * 20;
				castEffect(160, sceneXSpell, sceneYSpell, EffType.POISON_GREEN);
				for (int i = 0; i < selectedSpellItemModel.rangeEffect - 1; i++) {
					castEffect(140 - i * 20, sceneXSpell - (i + 1) * TILE_SIZE, sceneYSpell, EffType.POISON_GREEN);
					castEffect(140 - i * 20, sceneXSpell + (i + 1) * TILE_SIZE, sceneYSpell, EffType.POISON_GREEN);
					castEffect(140 - i * 20, sceneXSpell, sceneYSpell - (i + 1) * TILE_SIZE, EffType.POISON_GREEN);
					castEffect(140 - i * 20, sceneXSpell, sceneYSpell + (i + 1) * TILE_SIZE, EffType.POISON_GREEN);

					castEffect(140 - i * 20, sceneXSpell - (i + 1) * TILE_SIZE, sceneYSpell - (i + 1) * TILE_SIZE,
							EffType.POISON_GREEN);
					castEffect(140 - i * 20, sceneXSpell + (i + 1) * TILE_SIZE, sceneYSpell + (i + 1) * TILE_SIZE,
							EffType.POISON_GREEN);
					castEffect(140 - i * 20, sceneXSpell - (i + 1) * TILE_SIZE, sceneYSpell + (i + 1) * TILE_SIZE,
							EffType.POISON_GREEN);
					castEffect(140 - i * 20, sceneXSpell + (i + 1) * TILE_SIZE, sceneYSpell - (i + 1) * TILE_SIZE,
							EffType.POISON_GREEN);
				}

				ArrayList<BaseEnemy> listEnemies3 = new ArrayList<BaseEnemy>(enemies);
				float size3 = calculateMapRangeByArmyRange(selectedSpellItemModel.rangeEffect);
				for (BaseEnemy en : listEnemies3) {
					if (Utils.calculateRange(sceneXSpell, sceneYSpell, en.getObjectPosition().x,
							en.getObjectPosition().y) < size3 / 2) {
						en.setEffectPoison(poisonTime, damageEachSec);
						castEffect(120, en.getObjectPosition().x, en.getObjectPosition().y + 30, EffType.POISON_GREEN);
					}
				}
				break;
			// Life needs no target point beyond the drop check; it adds one castle life, which
			// lifeLost ignores when stars are counted.
			case IconIndex.LIFE:
				itemLifeUsed++;
				lifeStage++;
				txtLife.setText("x" + lifeStage);
				break;
			case IconIndex.FIRE:
				itemFireUsed++;
				// Fire deals 40 plus 30 per level and places a Fire item on every road cell whose
				// centre lies inside the range radius, each lasting a random scale from 2.5 to
				// 3.5.
				float damage = 40 + mUserData.getLevel() * 30;
				float size4 = calculateMapRangeByArmyRange(selectedSpellItemModel.rangeEffect);

				for (ArrayList<Integer> road : roads) {
					for (Integer tileIndex : road) {
						if (Utils.calculateRange(tilePosX[tileIndex] + 50, tilePosY[tileIndex] + 50, sceneXSpell,
								sceneYSpell) < size4 / 2) {
							Fire f = new Fire();
							f.setObjectPosition(tilePosX[tileIndex] + 50, tilePosY[tileIndex] + 50);
							f.setDamage(damage);
							f.scaleLevelTime(2.5f + MathUtils.random(0, 1f));
							Play.getCurrentPlay().addItemToMap(f);
							castEffect(140, tilePosX[tileIndex] + 50, tilePosY[tileIndex] + 50 + 30, EffType.FIRE_RED);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Plays an 8-frame coloured effect at the given point; the frame list picks the colour row
	 * from the shared attack texture, and the effect removes itself at the end.
	 */
	private void castEffect(float size, float posX, float posY, EffType type) {
		int[] tile = null;
		switch (type) {
		case ICE_BLUE:
			tile = new int[] { 8, 9, 10, 11, 12, 13, 14, 15 };
			break;
		case FIRE_RED:
			tile = new int[] { 16, 17, 18, 19, 20, 21, 22, 23 };
			break;
		case POISON_GREEN:
			tile = new int[] { 40, 41, 42, 43, 44, 45, 46, 47 };
			break;
		case YELLOW:
			tile = new int[] { 32, 33, 34, 35, 36, 37, 38, 39 };
			break;
		default:
			break;
		}

		final ObjectEntity effectAttack2 = new ObjectEntity(size, size, BaseGame.assetLoader().getTextureCommon(
				"TEXTURE_EFFECT_ATTACK"));
		effectAttack2.setObjectCenterByRate(0.5f, 0.5f);
		effectAttack2.setObjectPosition(posX, posY);

		getCurrentPlay().attachChild(effectAttack2);
		effectAttack2.startAnimation(tile, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1,
				new ObjectEntity.AnimationListener() {

					@Override
					public void onFrameChange(int currentTile, int currentFrame) {

					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						effectAttack2.detachSelf();
					}
				});
	}

	/**
	 * Colour choices for castEffect; each maps to its own list of 8 frames.
	 */
	private enum EffType {
		ICE_BLUE, FIRE_RED, POISON_GREEN, YELLOW;
	}
}
