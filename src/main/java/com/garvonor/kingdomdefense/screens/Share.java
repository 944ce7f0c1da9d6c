/*
 * Builds a fixed 1600x1000 score screen with three parts: a row of eight army unit icons with
 * their levels, a current stage tile, and the medal count and player level. It also has back and
 * share buttons. The constructor lays everything out once through init, with placeholder text.
 * Each time the screen is shown, onShow calls bindData, which refills the values from the list
 * returned by ArmyBuilder.getInstance() and from UserData. The share button saves a screenshot and
 * passes the resulting file to dataInterface().shareFb.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.builder.ArmyBuilder;
import com.garvonor.kingdomdefense.model.BuyArmyModel;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.utility.ScreenshotFactory;
import com.garvonor.kingdomdefense.views.StageMenuItem;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAnd;

import java.util.ArrayList;

/**
 * Screen whose entities are created once and only have their text, alpha and visibility changed
 * afterwards.
 */
public class Share extends BaseGameScreen {

    /**
     * txtLv1..txtLv8 are the level labels under army1..army8, matched by number; txtMedalNm and
     * txtLevel hold the medal count and player level.
     */
    TextEntity txtLv1, txtLv2, txtLv3, txtLv4, txtLv5, txtLv6, txtLv7, txtLv8, txtMedalNm, txtLevel;
    ObjectEntity army1, army2, army3, army4, army5, army6, army7, army8;

    /**
     * Tile whose text bindData overwrites with the current stage number.
     */
    StageMenuItem lastStageItem;

    /**
     * Fetched once when the screen is constructed, and that same reference is read on every
     * bindData call.
     */
    UserData mUserData = UserData.getInstance();

    /**
     * init runs after super(game), so the base screen exists before init calls attachChild on it.
     */
    public Share(Game game) {
        super(game);
        init();
    }

    private void init() {
        setHideBackground(assetLoader().getTexture("TEXTURE_BACKGROUND_GRAY"));

        TextEntity txtYourArmy = new TextEntity("MY KINGDOM SCORE", assetLoader().getFont("FONT_YOUR_ARMY"));
        txtYourArmy.setObjectCenterByRate(0.5f, 0.5f);
        // Centered title at x = 1600/2 = 800 and y = 1000 - 142 + 70 = 928, near the top of the
        // scene.
        txtYourArmy.setObjectPosition(CAMERA_WIDTH()/2, SCENE_HEIGHT()-2*71+70);
        attachChild(txtYourArmy);

        ButtonAnd btnBack = new ButtonAnd(110f, 110f, 3, 4,
                assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        btnBack.setObjectCenterByRate(0.5f, 0.5f);
        // The back button sits at x = 70 and y = 1000 - 142 + 75 = 933, in the top-left corner
        // beside the title.
        btnBack.setObjectPosition(2*35, SCENE_HEIGHT()-2*71+75);
        btnBack.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // The sound is played before the switch to the menu screen.
                MyGdxGame.getInstance().setScreenMenu();
            }
        });
        attachChild(btnBack);

        ButtonAnd btnFb = new ButtonAnd(110f, 110f, 20, 21,
                assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        btnFb.setObjectCenterByRate(0.5f, 0.5f);
        // Same x as the back button and 130 lower, at y = 803, so the two buttons stack in the
        // left column.
        btnFb.setObjectPosition(2*35, SCENE_HEIGHT()-2*71+75-130);
        btnFb.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // The screenshot is taken at click time, so it shows whatever bindData last wrote;
                // the returned path goes unchanged to shareFb.
                String file = ScreenshotFactory.saveScreenshot();
                MyGdxGame.dataInterface().shareFb(file);
            }
        });
        attachChild(btnFb);

        // The eight icons are spaced PADDING apart and placed symmetrically around x = 800.
        // PADDING is a float, so PADDING*7/2 gives 595 with no integer truncation, which puts
        // army1 at 205 and army8 at 1395.
        final float SIZE = 200;
        final float PADDING = 170;
        final float Y = 300;
        final float TXT_Y = 140;
        final float TXT_ADD_X = 15;
        army1 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army1.setObjectCenterByRate(0.5f, 0.5f);
        // Slot 1 sits at 800 - 595 = 205; each following slot adds 170, giving 375, 545, 715, 885
        // and so on.
        army1.setObjectPosition(CAMERA_WIDTH()/2 - PADDING*7/2, Y);
        army1.setTileIndex(9);
        attachChild(army1);
        txtLv1 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv1.setObjectCenterByRate(0.5f, 0.5f);
        // Each level label sits 15 units right of its icon's center, at y = 140, below the icons'
        // y of 300.
        txtLv1.setObjectPosition(CAMERA_WIDTH()/2 - PADDING*7/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv1);

        army2 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army2.setObjectCenterByRate(0.5f, 0.5f);
        army2.setObjectPosition(CAMERA_WIDTH()/2 - PADDING*5/2, Y);
        army2.setTileIndex(1);
        attachChild(army2);
        txtLv2 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv2.setObjectCenterByRate(0.5f, 0.5f);
        txtLv2.setObjectPosition(CAMERA_WIDTH()/2- PADDING*5/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv2);

        army3 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army3.setObjectCenterByRate(0.5f, 0.5f);
        army3.setObjectPosition(CAMERA_WIDTH()/2 - PADDING*3/2, Y);
        army3.setTileIndex(2);
        attachChild(army3);
        txtLv3 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv3.setObjectCenterByRate(0.5f, 0.5f);
        txtLv3.setObjectPosition(CAMERA_WIDTH()/2- PADDING*3/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv3);

        army4 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army4.setObjectCenterByRate(0.5f, 0.5f);
        army4.setObjectPosition(CAMERA_WIDTH()/2 - PADDING*1/2, Y);
        army4.setTileIndex(3);
        attachChild(army4);
        txtLv4 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv4.setObjectCenterByRate(0.5f, 0.5f);
        txtLv4.setObjectPosition(CAMERA_WIDTH()/2- PADDING*1/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv4);

        army5 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army5.setObjectCenterByRate(0.5f, 0.5f);
        army5.setObjectPosition(CAMERA_WIDTH()/2 + PADDING*1/2, Y);
        army5.setTileIndex(4);
        attachChild(army5);
        txtLv5 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv5.setObjectCenterByRate(0.5f, 0.5f);
        txtLv5.setObjectPosition(CAMERA_WIDTH()/2 + PADDING*1/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv5);

        army6 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army6.setObjectCenterByRate(0.5f, 0.5f);
        army6.setObjectPosition(CAMERA_WIDTH()/2 + PADDING*3/2, Y);
        army6.setTileIndex(5);
        attachChild(army6);
        txtLv6 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv6.setObjectCenterByRate(0.5f, 0.5f);
        txtLv6.setObjectPosition(CAMERA_WIDTH()/2+ PADDING*3/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv6);

        army7 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army7.setObjectCenterByRate(0.5f, 0.5f);
        army7.setObjectPosition(CAMERA_WIDTH()/2 + PADDING*5/2, Y);
        army7.setTileIndex(6);
        attachChild(army7);
        txtLv7 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv7.setObjectCenterByRate(0.5f, 0.5f);
        txtLv7.setObjectPosition(CAMERA_WIDTH()/2+ PADDING*5/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv7);

        army8 = new ObjectEntity(SIZE, SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        army8.setObjectCenterByRate(0.5f, 0.5f);
        army8.setObjectPosition(CAMERA_WIDTH()/2 + PADDING*7/2, Y);
        army8.setTileIndex(7);
        attachChild(army8);
        txtLv8 = new TextEntity("0", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtLv8.setObjectCenterByRate(0.5f, 0.5f);
        txtLv8.setObjectPosition(CAMERA_WIDTH()/2+ PADDING*7/2+TXT_ADD_X,TXT_Y);
        attachChild(txtLv8);

        TextEntity txtLv = new TextEntity("LEVEL", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        // With a horizontal center rate of 0, the label is anchored at its left edge, so it starts
        // at x = 30 rather than being centered there.
        txtLv.setObjectCenterByRate(0, 0.5f);
        txtLv.setObjectPosition(30, TXT_Y);
        attachChild(txtLv);

        // PIKA lowers the whole upper block by 80. The headers land at y = 760 and the stage tile
        // at y = 600.
        final float PIKA = 80;
        TextEntity txtHe1 = new TextEntity("CURRENT STAGE", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_GOLD_UPG"));
        txtHe1.setObjectCenterByRate(0.5f, 0.5f);
        txtHe1.setObjectPosition(350, 840-PIKA);
        attachChild(txtHe1);
        lastStageItem = new StageMenuItem();
        // The star count is hidden, so this tile shows only the stage number.
        lastStageItem.hideStarNum();
        lastStageItem.setObjectPosition(350, 680-PIKA);
        attachChild(lastStageItem);

        TextEntity txtHe11 = new TextEntity("MY MEDALS", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_GOLD_UPG"));
        txtHe11.setObjectCenterByRate(0.5f, 0.5f);
        txtHe11.setObjectPosition(800, 840-PIKA);
        attachChild(txtHe11);
        // Medal column at x = 800, between the stage column at 350 and the level column at 1250.
        ObjectEntity medal = new ObjectEntity(150, 150,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        medal.setObjectPosition(800, 710-PIKA);
        medal.setObjectCenterByRate(0.5f, 0.5f);
        medal.setTileIndex(2);
        attachChild(medal);
        // "100" is only initial text; bindData replaces it with the total stage stars.
        txtMedalNm = new TextEntity("100", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        txtMedalNm.setObjectCenterByRate(0.5f, 0.5f);
        txtMedalNm.setObjectPosition(800, 600-PIKA);
        attachChild(txtMedalNm);

        TextEntity txtHe12 = new TextEntity("MY LEVEL", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_GOLD_UPG"));
        txtHe12.setObjectCenterByRate(0.5f, 0.5f);
        txtHe12.setObjectPosition(1250, 840-PIKA);
        attachChild(txtHe12);
        ObjectEntity lvb = new ObjectEntity(200f, 200f,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        lvb.setObjectPosition(1250, 680-PIKA);
        lvb.setObjectCenterByRate(0.5f, 0.5f);
        lvb.setTileIndex(25);
        attachChild(lvb);
        // Placed at the same point as lvb, so the level number is centered on that icon.
        txtLevel = new TextEntity("100", MyGdxGame.assetLoader().getFont("FONT_STAGE_NUM"));
        txtLevel.setObjectCenterByRate(0.5f, 0.5f);
        txtLevel.setObjectPosition(1250, 680-PIKA);
        attachChild(txtLevel);
    }

    /**
     * Refreshes every value shown on the screen. It reads list entries 0 to 7 into army1 to army8
     * in that order. If the list has fewer than eight entries, ArrayList.get throws
     * IndexOutOfBoundsException. A level above 0 gives full alpha and shows the level; a level of
     * 0 or below dims the icon to 0.2 and hides its label, leaving the label's old text in place.
     */
    public void bindData () {
        ArrayList<BuyArmyModel> armyList = ArmyBuilder.getInstance().getListArmy();
        BuyArmyModel armyModel = armyList.get(0);
        // For example, level 3 shows "3" under a fully opaque icon, while level 0 leaves only the
        // faded icon.
        if (armyModel.level > 0) {
            army1.setAlpha(1);
            txtLv1.setVisible(true);
            // Concatenating with the empty string turns the int level into its decimal text.
            txtLv1.setText(""+armyModel.level);
        } else {
            army1.setAlpha(0.2f);
            txtLv1.setVisible(false);
        }

        // The same check repeats for each slot. The only changes are the list index and the
        // matching icon and label pair.
        armyModel = armyList.get(1);
        if (armyModel.level > 0) {
            army2.setAlpha(1);
            txtLv2.setVisible(true);
            txtLv2.setText("" + armyModel.level);
        } else {
            army2.setAlpha(0.2f);
            txtLv2.setVisible(false);
        }

        armyModel = armyList.get(2);
        if (armyModel.level > 0) {
            army3.setAlpha(1);
            txtLv3.setVisible(true);
            txtLv3.setText("" + armyModel.level);
        } else {
            army3.setAlpha(0.2f);
            txtLv3.setVisible(false);
        }

        armyModel = armyList.get(3);
        if (armyModel.level > 0) {
            army4.setAlpha(1);
            txtLv4.setVisible(true);
            txtLv4.setText("" + armyModel.level);
        } else {
            army4.setAlpha(0.2f);
            txtLv4.setVisible(false);
        }

        armyModel = armyList.get(4);
        if (armyModel.level > 0) {
            army5.setAlpha(1);
            txtLv5.setVisible(true);
            txtLv5.setText("" + armyModel.level);
        } else {
            army5.setAlpha(0.2f);
            txtLv5.setVisible(false);
        }

        armyModel = armyList.get(5);
        if (armyModel.level > 0) {
            army6.setAlpha(1);
            txtLv6.setVisible(true);
            txtLv6.setText(""+armyModel.level);
        } else {
            army6.setAlpha(0.2f);
            txtLv6.setVisible(false);
        }

        armyModel = armyList.get(6);
        if (armyModel.level > 0) {
            army7.setAlpha(1);
            txtLv7.setVisible(true);
            txtLv7.setText(""+armyModel.level);
        } else {
            army7.setAlpha(0.2f);
            txtLv7.setVisible(false);
        }

        armyModel = armyList.get(7);
        if (armyModel.level > 0) {
            army8.setAlpha(1);
            txtLv8.setVisible(true);
            txtLv8.setText(""+armyModel.level);
        } else {
            army8.setAlpha(0.2f);
            txtLv8.setVisible(false);
        }

        // A negative stage is clamped to "0" for display. For example, -1 shows "0" and 4 shows
        // "4".
        int lastStage = mUserData.getCurrentStage0();
        if (lastStage < 0) {
            lastStageItem.setText("0");
        } else {
            lastStageItem.setText("" + (lastStage));
        }
        // The medal count is the total of stage stars taken from UserData.
        txtMedalNm.setText("" + mUserData.getTotalStageStar());
        // The player level is taken from UserData and written over the icon at x = 1250.
        txtLevel.setText("" + mUserData.getLevel());
    }

    /**
     * Scene and camera are both 1600 by 1000, so CAMERA_WIDTH()/2 = 800 centers the layout and
     * SCENE_HEIGHT() sets the top-row positions.
     */
    @Override
    public float SCENE_WIDTH() {
        return 1600;
    }

    @Override
    public float SCENE_HEIGHT() {
        return 1000;
    }

    @Override
    public float CAMERA_WIDTH() { return 1600; }

    @Override
    public float CAMERA_HEIGHT() {
        return 1000;
    }

    /**
     * Returning false means the screen itself consumes no touch events.
     */
    @Override
    public boolean onSceneTouch(int pointer, TouchEvent event) {
        return false;
    }

    /**
     * Because binding happens on every show, changes made on other screens appear the next time
     * this one opens.
     */
    @Override
    public void onShow() {
        bindData();
    }

    /**
     * Pause, resume, hide and dispose do no extra work on this screen.
     */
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
