/*
 * Builds the stage-select screen: a top HUD bar with star, gold and level-progress readouts and
 * navigation buttons, plus a fixed grid of fifteen stage tiles that is reused for every page.
 * showPage relabels the tiles for currentPage and reads each tile's stars from the shared UserData
 * singleton. The next and previous buttons step currentPage and call showPage again. Tapping a
 * tile loads that stage's map and opens the stage dialog; the preview is filled into the dialog on
 * the following update() through the mmWaitingLoadRoad field. onShow and onResume refresh the
 * counters, and onShow also grants the pending level-up spell reward once.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.model.MapModel;
import com.garvonor.kingdomdefense.model.SpellItemModel.IconIndex;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.utility.Utils;
import com.garvonor.kingdomdefense.views.DialogMainMenu;
import com.garvonor.kingdomdefense.views.DialogNotifyLevelUp;
import com.garvonor.kingdomdefense.views.DialogStage;
import com.garvonor.kingdomdefense.views.DialogTemp;
import com.garvonor.kingdomdefense.views.ProgressBar;
import com.garvonor.kingdomdefense.views.StageMenuItem;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAnd;
import enginebase.objectentity.controls.ButtonAndText;

public class Menu extends BaseGameScreen {
    /**
     * Highest zero-based page index. showPage disables the next button when currentPage equals it,
     * so pages 0 to 6 cover stages 1 to 105.
     */
    public static final int MAX_PAGE = 6;
    /**
     * Shared singleton that every refresh method reads, so the screen shows whatever values it
     * holds when those methods run.
     */
    UserData userData = UserData.getInstance();

    DialogMainMenu dialogMainMenu;

    DialogStage dialogStage;
    DialogTemp dialogTemp;
    DialogNotifyLevelUp dialogNotifyLevelUp;


    /**
     * Tracks whether dialogMainMenu is attached, which lets showMainMenu act as a toggle.
     */
    public boolean isMainMenuShow = false;

    TextEntity txtLevel;
    TextEntity txtLife;
    TextEntity txtStar;
    TextEntity txtGold;

    ProgressBar progressBar;

    ObjectEntity king;
    ButtonAnd buttonShare;
    ButtonAnd buttonRanking;

    /**
     * init runs before initDialog, and the dialogs are attached only on demand, so the tiles and
     * buttons exist before any dialog can be shown.
     */
    public Menu(Game game) {
        super(game);
        init();
        initDialog();
    }

    private void initDialog() {
        dialogTemp = new DialogTemp(this);
        dialogTemp.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);
        dialogTemp.setActionOK(new Runnable() {
            @Override
            public void run() {
                detachDialog(dialogTemp);
            }
        });

        dialogStage = new DialogStage(this);
        dialogStage.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);

        dialogNotifyLevelUp = new DialogNotifyLevelUp(this);
        dialogNotifyLevelUp.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);
        dialogTemp.setActionOK(new Runnable() {
            @Override
            public void run() {
                detachDialog(dialogTemp);
            }
        });

        dialogMainMenu = new DialogMainMenu(this);
        dialogMainMenu.setObjectPosition(CAMERA_WIDTH() / 2, CAMERA_HEIGHT() / 2);
        // The first action closes the menu through hideMainMenu, which also resets isMainMenuShow;
        // the second asks the platform data interface to quit.
        dialogMainMenu.setActions(new Runnable() {
            @Override
            public void run() {
                hideMainMenu();
            }
        }, new Runnable() {
            @Override
            public void run() {
                MyGdxGame.dataInterface().quitGame();
            }
        });


    }

    private void init() {
        setHideBackground(assetLoader().getTexture("TEXTURE_BACKGROUND_GRAY"));

        // The bar spans the full scene width and is 143 tall; placing it at y = 1000 - 143 = 857
        // keeps it flush with the top edge.
        ObjectEntity bgTopMenu = new ObjectEntity(SCENE_WIDTH(), 143, assetLoader().getTextureCommon("TEXTURE_BACKGROUND_TOPMENU"));
        bgTopMenu.setObjectPosition(0, SCENE_HEIGHT() - 143);

        ObjectEntity iconStar = new ObjectEntity(70, 70, assetLoader().getTextureCommon("TEXTURE_ICONS"));
        iconStar.setObjectCenterByRate(0.5f, 0.5f);
        iconStar.setTileIndex(2);
        iconStar.setObjectPosition(400, 70);
        bgTopMenu.attachChild(iconStar);

        // This text is a child of the icon, so (35, 0) is measured from the icon; setInfoNumber
        // later rewrites it from UserData.
        txtStar = new TextEntity("x25", assetLoader().getFont("FONT_MENU_LIFE"));
        txtStar.setObjectCenterByRate(0, 0.5f);
        txtStar.setObjectPosition(35, 0);
        iconStar.attachChild(txtStar);

        ObjectEntity iconGold = new ObjectEntity(70, 70, assetLoader().getTextureCommon("TEXTURE_ICONS"));
        iconGold.setObjectCenterByRate(0.5f, 0.5f);
        iconGold.setTileIndex(3);
        iconGold.setObjectPosition(620, 70);
        bgTopMenu.attachChild(iconGold);

        txtGold = new TextEntity("x405", assetLoader().getFont("FONT_MENU_LIFE"));
        txtGold.setObjectCenterByRate(0, 0.5f);
        txtGold.setObjectPosition(35, 0);
        iconGold.attachChild(txtGold);

        ButtonAnd btnMenu = new ButtonAnd(110, 110, 0, 1, assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        btnMenu.setObjectCenterByRate(0.5f, 0.5f);
        btnMenu.setObjectPosition(1530, 75);
        btnMenu.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                showMainMenu();
            }
        });
        bgTopMenu.attachChild(btnMenu);

        attachHud(bgTopMenu);
        // The tiles must exist before showPage runs at the end of init, because showPage writes to
        // every slot of stageItems.
        buildItems();

        float SIZE = 150;

        // This button is attached to the HUD directly rather than to the top bar, so its position
        // (1520, 80) is in screen terms near the bottom-right corner.
        buttonNext = new ButtonAnd(SIZE, SIZE, 6, 7, 8, assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        buttonNext.setObjectCenterByRate(0.5f, 0.5f);
        buttonNext.setObjectPosition(1520, 80);
        buttonNext.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // No bound check is made here. The range is kept by showPage, which disables this
                // button once currentPage reaches MAX_PAGE.
                currentPage++;
                showPage();
            }
        });
        attachHud(buttonNext);

        buttonPrev = new ButtonAnd(SIZE, SIZE, 3, 4, 5, assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        buttonPrev.setObjectCenterByRate(0.5f, 0.5f);
        buttonPrev.setObjectPosition(80, 80);
        // The button starts disabled for page 0. The showPage call at the end of init recomputes
        // this from the real starting page anyway.
        buttonPrev.setEnable(false);
        buttonPrev.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                currentPage--;
                showPage();
            }
        });
        attachHud(buttonPrev);

        buttonShare = new ButtonAnd(110, 110, 24, 25, assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        buttonShare.setObjectCenterByRate(0.5f, 0.5f);
        buttonShare.setObjectPosition(1530, 780);
        buttonShare.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.getInstance().setScreenShare();
            }
        });
        attachHud(buttonShare);

        buttonRanking = new ButtonAnd(110, 110, 18, 19, assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        buttonRanking.setObjectCenterByRate(0.5f, 0.5f);
        buttonRanking.setObjectPosition(1530, 660);
        buttonRanking.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.dataInterface().gotoRanking();
            }
        });
        attachHud(buttonRanking);


        progressBar = new ProgressBar(200, 1);
        progressBar.setObjectPosition(200, 50);
        // The integer experience is cast to float so the division is not integer division, which
        // would give 0. For example, 30 exp out of 120 for the level gives a progress of 0.25.
        progressBar.setProgress(((float) userData.getExp()) / EnemyCallerUtil.getTotalExpByLevel(userData.getLevel()));
        bgTopMenu.attachChild(progressBar);

        // This label is attached to the progress bar, so the offset (-95, 60) is relative to the
        // bar.
        txtLevel = new TextEntity("Level: " + userData.getLevel(), assetLoader().getFont("FONT_MENU_LEVEL"));
        txtLevel.setObjectCenterByRate(0, 1);
        txtLevel.setObjectPosition(-95, 60);
        progressBar.attachChild(txtLevel);

        ButtonAndText btnArmy = new ButtonAndText(280, 140, 0, 1, 2, assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "ARMIES", assetLoader().getFont("FONT_MENU_BUTTON"));
        btnArmy.setObjectPosition(1300, 75);
        btnArmy.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                MyGdxGame.getInstance().setScreenArmies();
            }
        });
        bgTopMenu.attachChild(btnArmy);

        ButtonAndText btnItems = new ButtonAndText(280, 140, 0, 1, 2, assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "ITEMS", assetLoader().getFont("FONT_MENU_BUTTON"));
        btnItems.setObjectPosition(1000, 75);
        btnItems.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                MyGdxGame.getInstance().setScreenItems();
            }
        });
        bgTopMenu.attachChild(btnItems);

        king = new ObjectEntity(100, 100, assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        king.setTileIndex(8);
        king.setObjectPosition(0, 25);
        bgTopMenu.attachChild(king);

        // The starting page comes from the zero-based current stage. For example, index 17 / 15
        // gives page 1, which shows stages 16 to 30.
        currentPage = userData.getCurrentStage0() / 15;
        showPage();
    }

    /**
     * The sound plays after either branch, so a tap always gives audible feedback whether the menu
     * opens or closes.
     */
    public void showMainMenu() {
        if (!isMainMenuShow) {
            isMainMenuShow = true;
            attachDialog(dialogMainMenu);

        } else {
            hideMainMenu();
        }
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
    }

    public void hideMainMenu() {
        isMainMenuShow = false;
        detachDialog(dialogMainMenu);
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
    }

    /**
     * Called by reloadInfo and onResume so the label and bar follow changes to level or experience
     * made on other screens.
     */
    public void displayLevelExp() {
        txtLevel.setText("Level: " + userData.getLevel());
        progressBar.setProgress(((float) userData.getExp()) / EnemyCallerUtil.getTotalExpByLevel(userData.getLevel()));
    }

    /**
     * There are exactly fifteen tiles for the life of the screen, and paging only changes their
     * numbers and stars. currentPage is zero-based.
     */
    StageMenuItem stageItems[];
    int currentPage;
    ButtonAnd buttonNext;
    ButtonAnd buttonPrev;

    private void buildItems() {
        // Spacing in scene units between neighbouring tiles, both horizontally and vertically.
        float RANGE_X = 260;
        float RANGE_Y = 260;
        stageItems = new StageMenuItem[15];
        stageItems[0] = new StageMenuItem();
        stageItems[0].setObjectPosition(280, 700);
        stageItems[0].setText("1");
        attachChild(stageItems[0]);

        // Lay out the remaining items in a 5-column grid relative to the first one
        for (int i = 1; i < 15; i++) {
            stageItems[i] = new StageMenuItem();
            // For example, i = 7 gives col 2 and row 1, so x = 280 + 2 * 260 = 800 and y = 700 -
            // 260 = 440. Rows grow downward from the first tile.
            int col = i % 5;
            int row = i / 5;
            stageItems[i].setObjectPosition(stageItems[0].getObjectPosition().x + col * RANGE_X, stageItems[0].getObjectPosition().y - row * RANGE_Y);
            stageItems[i].setText("" + (i + 1));
            attachChild(stageItems[i]);

        }

        for (int i = 0; i < 15; i++) {
            // The loop index is copied to a final local so the anonymous Runnable can capture it.
            // The click reads stageNum when it fires, so it reports the stage currently shown on
            // that tile.
            final int index = i;
            stageItems[i].setOnClickAction(new Runnable() {
                @Override
                public void run() {
                    MyGdxGame.assetLoader().playSound("SOUND_THUD");
                    showStageDialog(stageItems[index].stageNum);
                }
            });

            // Initial value only; showPage replaces it with the stored star count for each tile.
            stageItems[i].setStarNum(-1);

        }
    }

    private void showPage() {
        for (int i = 0; i < 15; i++) {
            // Stage numbers are one-based while the star array is zero-based. For example, page 2
            // slot 4 gives 2 * 15 + 4 + 1 = 35, whose stars are at index 34.
            int stageNum = currentPage * 15 + i + 1;
            stageItems[i].setText("" + stageNum);
            stageItems[i].stageNum = stageNum;
            stageItems[i].setStarNum(userData.getStageStar()[stageNum - 1]);
        }

        // Both buttons are enabled first, and then the one at an edge is disabled. Because
        // MAX_PAGE is not 0, at most one branch applies.
        buttonNext.setEnable(true);
        buttonPrev.setEnable(true);
        if (currentPage == 0) {
            buttonPrev.setEnable(false);
        } else if (currentPage == MAX_PAGE) {
            buttonNext.setEnable(false);
        }
    }


    @Override
    public void update(float secondPassed) {
        super.update(secondPassed);
        // This applies the map queued by showStageDialog, passing layer 2 then layer 1 as the road
        // data. It is cleared afterwards so the copy happens only once per tap.
        if (mmWaitingLoadRoad != null) {
            dialogStage.setRoad(mmWaitingLoadRoad.getLayers()[2].getData(), mmWaitingLoadRoad.getLayers()[1].getData());
            dialogStage.setLevel(mmWaitingLoadRoad.getLevel());
            dialogStage.setEnemiesIcons(mmWaitingLoadRoad.generateEnemyCodes());
            dialogStage.setEnemiesNum(mmWaitingLoadRoad.generateEnemyGold());
            mmWaitingLoadRoad = null;
        }
    }

    /**
     * Holds the map waiting to be shown in the dialog; null means nothing is pending.
     */
    MapModel mmWaitingLoadRoad = null;

    private void showStageDialog(final int stageNum) {
        // The map is read synchronously on the tap, but the dialog is filled in later by update.
        final MapModel mapModel = Utils.readMapModelFromFile(stageNum);

        dialogStage.setTitle("STAGE " + stageNum);
        dialogStage.setActions(new Runnable() {
            @Override
            public void run() {
                // Clearing the pending map here stops a later update from writing into a dialog
                // that has already been left.
                mmWaitingLoadRoad = null;
                MyGdxGame.assetLoader().playSound("SOUND_THUD");

                detachDialog(dialogStage);

                // If gameplay resources are already loaded, the game goes straight to the play
                // screen; otherwise it goes through the loading screen first.
                if (MyGdxGame.getInstance().isHasLoadedGamePlayResource()) {
                    MyGdxGame.getInstance().setScreenPlay(stageNum);
                } else {
                    MyGdxGame.getInstance().setScreenLoadingPlay(stageNum);
                }

            }
        });

        attachDialog(dialogStage);
        // The stage preview is filled in on the next update()
        mmWaitingLoadRoad = mapModel;
    }

    /**
     * Scene and camera share the same 1600 x 1000 size, so CAMERA_WIDTH() / 2 = 800 is the
     * horizontal centre used for the dialogs.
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
    public float CAMERA_WIDTH() {
        return 1600;
    }

    @Override
    public float CAMERA_HEIGHT() {
        return 1000;
    }

    @Override
    public boolean onSceneTouch(int id, TouchEvent t) {
        return false;
    }

    @Override
    public void onShow() {
        // The counters are refreshed before any reward is granted, so the readouts reflect state
        // from before the level-up grant.
        reloadInfo();
        int notifyLevelUp = userData.getNotifyLevelUp();
        if (notifyLevelUp > 0) {
            // The counter is reset before saveData, so the saved state does not grant the reward
            // again the next time the screen is shown.
            userData.resetNotifyLevelUp();
            // Each of the five spell types gets notifyLevelUp items. For example, a value of 2
            // adds two fire, two life, two ice, two poison and two speed items.
            userData.addSpellItemByCode(notifyLevelUp, IconIndex.FIRE);
            userData.addSpellItemByCode(notifyLevelUp, IconIndex.LIFE);
            userData.addSpellItemByCode(notifyLevelUp, IconIndex.ICE);
            userData.addSpellItemByCode(notifyLevelUp, IconIndex.POISON);
            userData.addSpellItemByCode(notifyLevelUp, IconIndex.SPEED);

            userData.saveData();

            dialogNotifyLevelUp.setQuantity(notifyLevelUp);
            attachDialog(dialogNotifyLevelUp);
        }

    }

    /**
     * Runs the same three refresh steps that onResume repeats: counters, tiles for the current
     * page, then the level bar.
     */
    public void reloadInfo() {
        setInfoNumber();
        showPage();
        displayLevelExp();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        setInfoNumber();
        showPage();
        displayLevelExp();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDispose() {

    }

    /**
     * Stars and gold are shown with an "x" prefix, for example "x25". The level label is also set
     * again by displayLevelExp.
     */
    public void setInfoNumber() {
        txtStar.setText("x" + userData.getStars());
        txtLevel.setText("Level: " + userData.getLevel());
        txtGold.setText("x" + userData.getGold());
    }
}
