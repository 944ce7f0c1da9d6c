/*
 * Runs the victory screen shown after a stage is won. setDataToDefault loads a ResultModel and
 * resets the state a previous result left behind. startAction then fills three chest slots with
 * gold amounts or spell items. Each half-second tick lights one star, and once all stars are lit,
 * later ticks reveal the stage bonus row and then the star bonus row. Clicking a chest stores its
 * slot in selectedChest and plays its opening animation. When the animation ends, chestOpen grants
 * that slot's reward through UserData, shows it beside the chest and saves.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.ResultModel;
import com.garvonor.kingdomdefense.model.SpellItemModel.IconIndex;
import com.garvonor.kingdomdefense.model.UserData;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.IEntity;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAndText;

/**
 * The layout coordinates assume the 1600 by 1000 camera returned below, so the horizontal centre
 * is x 800.
 */
public class ResultWin extends BaseGameScreen {
    /**
     * Holds the clicked chest slot, 1 to 3, or 0 while none has been clicked. The click handlers
     * act only while it is 0 or less, so only the first click opens a chest. chestOpen reads it to
     * pick which slot's reward to grant.
     */
    int selectedChest = 0;

    /**
     * Holds the number of stars earned, copied from the result. onTimeTickHalfSecond raises
     * starNum by one per tick until it reaches this value.
     */
    int fixedStarNum = 0;
    int starNum = 0;
    /**
     * hasAward comes from the result and selects the full chest rewards. hasAwardSmall is rolled
     * in setDataToDefault and selects the halved rewards. hasStageAward and hasStarAward are set
     * when the result's amounts are positive, and each is cleared once its row has been revealed.
     */
    boolean hasAward = false;
    boolean hasStageAward = false;
    boolean hasStarAward = false;
    boolean hasAwardSmall = false;

    ObjectEntity winlost, star;
    ObjectEntity explode;
    TextEntity txtBonus;

    ObjectEntity chest1, chest2, chest3;

    TextEntity txtQuantity;
    /**
     * Shows the icon and amount of the opened chest's reward. It is built once, attached only by
     * chestOpen and detached again by setDataToDefault.
     */
    ObjectEntity objBonus;
    /**
     * These are the stage bonus and new star bonus rows. They are hidden by setDataToDefault and
     * made visible one per tick once every star is lit.
     */
    ObjectEntity objBonusStage;
    TextEntity txtBonusStage;

    ObjectEntity objBonusStar;
    TextEntity txtBonusStar;

    ResultModel result;

    /**
     * Builds every entity once. Visibility, texts and reward data are set later by
     * setDataToDefault and startAction, so the same instance can show any result.
     */
    public ResultWin(Game _game) {
        super(_game);

        setHideBackground(assetLoader().getTexture("TEXTURE_BACKBROWN"));

        winlost = new ObjectEntity(900, 240, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_WINLOST"));
        winlost.setObjectCenterByRate(0.5f, 0.5f);
        winlost.setObjectPosition(CAMERA_WIDTH() / 2, 850);
        attachChild(winlost);

        star = new ObjectEntity(480, 160, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_STAGE_STAR"));
        star.setObjectCenterByRate(0.5f, 0.5f);
        star.setObjectPosition(CAMERA_WIDTH() / 2, 680);
        attachChild(star);

        // The prompt text never changes, even when the rewards are the halved ones.
        txtBonus = new TextEntity("You have 1 award, choose 1 chest to open", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtBonus.setObjectCenterByRate(0.5f, 0.5f);
        txtBonus.setObjectPosition(CAMERA_WIDTH() / 2, 350);
        txtBonus.setAlpha(0.6f);
        attachChild(txtBonus);

        // With the camera width of 1600, the chests are centred at x 500, 800 and 1100 on the line
        // y 230.
        final int CHESTSIZE = 200;
        final int CHEST_MARGIN = 300;
        final int CHEST_Y = 230;

        chest1 = new ObjectEntity(CHESTSIZE, CHESTSIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHEST"));
        chest1.setObjectCenterByRate(0.5f, 0.5f);
        chest1.setObjectPosition(CAMERA_WIDTH() / 2 - CHEST_MARGIN, CHEST_Y);
        chest1.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {
                // This check blocks a second chest from opening once any chest has been picked,
                // because selectedChest stays set until setDataToDefault clears it.
                if (selectedChest <= 0) {
                    MyGdxGame.assetLoader().playSound("SOUND_COINEAT");
                    selectedChest = 1;
                    // Frames 0 to 3 play once at 0.05 s each. chestOpen runs only from
                    // onAnimationEnd, so the reward appears after the opening frames have played.
                    chest1.startAnimation(0, 3, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 0, new ObjectEntity.AnimationListener() {
                        @Override
                        public void onFrameChange(int currentTile, int currentFrame) {

                        }

                        @Override
                        public void onAnimationEnd(boolean isFinishAllLoop) {
                            chestOpen();
                        }
                    });
                }
            }

            @Override
            public void onClickDown() {

            }

            @Override
            public void onClickCancel() {

            }
        });
        attachChild(chest1);

        chest2 = new ObjectEntity(CHESTSIZE, CHESTSIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHEST"));
        chest2.setObjectCenterByRate(0.5f, 0.5f);
        chest2.setObjectPosition(CAMERA_WIDTH() / 2, CHEST_Y);
        chest2.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {
                // This handler works the same as chest 1 but records slot 2.
                if (selectedChest <= 0) {
                    MyGdxGame.assetLoader().playSound("SOUND_COINEAT");
                    selectedChest = 2;
                    chest2.startAnimation(0, 3, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 0, new ObjectEntity.AnimationListener() {
                        @Override
                        public void onFrameChange(int currentTile, int currentFrame) {

                        }

                        @Override
                        public void onAnimationEnd(boolean isFinishAllLoop) {
                            chestOpen();
                        }
                    });
                }
            }

            @Override
            public void onClickDown() {

            }

            @Override
            public void onClickCancel() {

            }
        });
        attachChild(chest2);

        chest3 = new ObjectEntity(CHESTSIZE, CHESTSIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHEST"));
        chest3.setObjectCenterByRate(0.5f, 0.5f);
        chest3.setObjectPosition(CAMERA_WIDTH() / 2 + CHEST_MARGIN, CHEST_Y);
        chest3.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {
                // This handler works the same as chest 1 but records slot 3.
                if (selectedChest <= 0) {
                    MyGdxGame.assetLoader().playSound("SOUND_COINEAT");
                    selectedChest = 3;
                    chest3.startAnimation(0, 3, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 0, new ObjectEntity.AnimationListener() {
                        @Override
                        public void onFrameChange(int currentTile, int currentFrame) {

                        }

                        @Override
                        public void onAnimationEnd(boolean isFinishAllLoop) {
                            chestOpen();
                        }
                    });
                }
            }

            @Override
            public void onClickDown() {

            }

            @Override
            public void onClickCancel() {

            }
        });
        attachChild(chest3);

        ButtonAndText btnNext = new ButtonAndText(280, 140, 0, 1, 2, assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "BACK", assetLoader().getFont("FONT_MENU_BUTTON"));
        // The button's right edge sits 50 in from the screen edge: 1600 - 140 - 50 gives x 1410.
        btnNext.setObjectPosition(CAMERA_WIDTH() - 140 - 50, 100);
        btnNext.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");

                MyGdxGame.getInstance().setScreenMenu();

                // An ad is shown only from stage 8 onward and only when ads have not been removed.
                // For example, stage 8 shows one and stage 7 does not.
                if (result.stageNum > 7 && !UserData.getInstance().isAdsRemoved()) {
                    MyGdxGame.dataInterface().showAds(1);
                }
            }
        });
        attachChild(btnNext);

        // Tile 19 is only the starting icon, because chestOpen sets the tile for the actual reward
        // before attaching this entity.
        objBonus = new ObjectEntity(80, 80, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objBonus.setObjectCenterByRate(0.5f, 0.5f);
        objBonus.setTileIndex(19);

        txtQuantity = new TextEntity("+10", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        // The amount is left-aligned and placed relative to the icon it is attached to, so it
        // moves with the icon's slide in chestOpen.
        txtQuantity.setObjectCenterByRate(0, 0.5f);
        txtQuantity.setObjectPosition(35, 0);
        objBonus.attachChild(txtQuantity);


        objBonusStage = new ObjectEntity(80, 80, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objBonusStage.setObjectCenterByRate(0.5f, 0.5f);
        objBonusStage.setTileIndex(3);
        // Both bonus rows share x 870. The stage row sits at y 540 and the star row at y 460.
        objBonusStage.setObjectPosition(CAMERA_WIDTH() / 2 + 70, 540);
        txtBonusStage = new TextEntity("+10", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        // The amount is right-aligned at x 150 from the icon, so longer numbers grow to the left.
        // The label is left-aligned at x -310.
        txtBonusStage.setObjectCenterByRate(1f, 0.5f);
        txtBonusStage.setObjectPosition(150, 0);
        objBonusStage.attachChild(txtBonusStage);

        // This local label shadows the field of the same name, so the field still refers to the
        // amount text that setDataToDefault overwrites.
        TextEntity txtBonusStage = new TextEntity("Stage Bonus: ", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtBonusStage.setObjectCenterByRate(0, 0.5f);
        txtBonusStage.setObjectPosition(-310, 0);
        objBonusStage.attachChild(txtBonusStage);

        attachChild(objBonusStage);

        objBonusStar = new ObjectEntity(80, 80, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objBonusStar.setObjectCenterByRate(0.5f, 0.5f);
        objBonusStar.setTileIndex(3);
        objBonusStar.setObjectPosition(CAMERA_WIDTH() / 2 + 70, 460);
        txtBonusStar = new TextEntity("+10", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        txtBonusStar.setObjectCenterByRate(1f, 0.5f);
        txtBonusStar.setObjectPosition(150, 0);
        objBonusStar.attachChild(txtBonusStar);

        // This local label shadows the txtBonusStar field in the same way, which keeps the field
        // pointing at the amount text.
        TextEntity txtBonusStar = new TextEntity("New Star Bonus: ", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtBonusStar.setObjectCenterByRate(0, 0.5f);
        txtBonusStar.setObjectPosition(-310, 0);
        objBonusStar.attachChild(txtBonusStar);

        attachChild(objBonusStar);
    }

    /**
     * Resets the screen for a new result. It must run before startAction, which reads hasAward and
     * hasAwardSmall from here. It also resets the chest frames, the star tile and the per-tick
     * counters, so a reused instance animates again from zero.
     */
    public void setDataToDefault(ResultModel _result) {
        result = _result;
        // chestOpen attached the reward icon for the previous result, so it is removed here until
        // a chest is opened again.
        detachChild(objBonus);
        // Tile 0 is the first frame of the opening animation, which restores a chest opened
        // earlier.
        chest1.setTileIndex(0);
        chest2.setTileIndex(0);
        chest3.setTileIndex(0);

        // onTimeTickHalfSecond sets the star tile to starNum, so tile 0 matches starNum being
        // reset to 0.
        star.setTileIndex(0);

        selectedChest = 0;
        starNum = 0;
        fixedStarNum = _result.starNum;
        hasAward = _result.hasAward;
        // The chance of the halved reward grows with the stage. Stages below 10 use 10, below 20
        // use 20, below 30 use 30, and the rest use 40. For example, stage 15 takes the second
        // branch and gets rate 20.
        int rate;
        if (_result.stageNum < 10) {
            rate = 10;
        } else if (_result.stageNum < 20) {
            rate = 20;
        } else if (_result.stageNum < 30) {
            rate = 30;
        } else {
            rate = 40;
        }
        // MathUtils.random(0, 100) returns one of the 101 values from 0 to 100 inclusive. With
        // rate 20, only the draws 0 to 19 succeed, which is 20 of the 101.
        if (MathUtils.random(0, 100) < rate) {
            hasAwardSmall = true;
        } else {
            hasAwardSmall = false;
        }
        // Without either kind of reward the chests and prompt are hidden, so nothing can be
        // clicked and the slot fields stay unused.
        if (!hasAward && !hasAwardSmall) {
            chest1.setVisible(false);
            chest2.setVisible(false);
            chest3.setVisible(false);
            txtBonus.setVisible(false);
        } else {
            chest1.setVisible(true);
            chest2.setVisible(true);
            chest3.setVisible(true);
            txtBonus.setVisible(true);
        }
        objBonusStage.setVisible(false);
        objBonusStar.setVisible(false);
        // The amount text is changed only for a positive award. Otherwise the row keeps its old
        // text but is never shown, because the flag stays false.
        if (_result.starAward > 0) {
            hasStarAward = true;
            txtBonusStar.setText("+" + _result.starAward);
        } else {
            hasStarAward = false;
        }
        if (_result.stageAward > 0) {
            hasStageAward = true;
            txtBonusStage.setText("+" + _result.stageAward);
        } else {
            hasStageAward = false;
        }

    }

    /**
     * Grants the reward of the clicked slot, shows it and saves. It relies on startAction having
     * filled the bonusType and quantity fields for that slot.
     */
    public void chestOpen() {
        float bonusX = 0;
        // The defaults apply only when selectedChest is outside 1 to 3; in that case the grant is
        // 0 gold.
        BonusType type = BonusType.GOLD;
        int quantity = 0;
        switch (selectedChest) {
            case 1 : {
                // The reward icon appears 50 left of the chest centre. For chest 1 at x 500,
                // bonusX is 450.
                bonusX = chest1.getObjectPosition().x - 50;
                type = this.bonusType1;
                quantity = this.quantity1;
                break;
            }
            case 2 : {
                bonusX = chest2.getObjectPosition().x - 50;
                type = this.bonusType2;
                quantity = this.quantity2;
                break;
            }
            case 3 : {
                bonusX = chest3.getObjectPosition().x - 50;
                type = this.bonusType3;
                quantity = this.quantity3;
                break;
            }
            default:
                break;
        }

        switch (type) {
            case GOLD : {
                // Gold rewards always use icon tile 3, the same tile the bonus rows use.
                objBonus.setTileIndex(3);
                UserData.getInstance().addGold(quantity);
                break;
            }
            case ITEM : {
                // for items the quantity holds the icon tile index
                objBonus.setTileIndex(quantity);
                // The drawn icon index is passed to addSpellItemByCode together with 1.
                UserData.getInstance().addSpellItemByCode(1, quantity);
                // After the grant, the amount is replaced so the label reads "+1" instead of the
                // icon index.
                quantity = 1;
                break;
            }
        }
        txtQuantity.setText("+" + quantity);
        // The icon starts at the chest's height of y 230 and is then moved down to y 100.
        objBonus.setObjectPosition(bonusX, 230);
        objBonus.setObjectSize(80, 80);
        objBonus.setObjectCenterByRate(0.5f, 0.5f);
        attachChild(objBonus);
        objBonus.moveToAxis(bonusX, 100, 250, 250, 0, new ObjectEntity.EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {

            }
        });

        // The save runs right after the grant, so the reward is stored even if the screen is left
        // at once.
        UserData.getInstance().saveData();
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
    public boolean onSceneTouch(int _touchId, TouchEvent _touchEvent) {
        return false;
    }

    @Override
    public void onShow() {
        MyGdxGame.assetLoader().playSound("SOUND_WIN");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onHide() {

        Play.removeCurrentPlay();
    }

    @Override
    public void onDispose() {

        Play.removeCurrentPlay();
    }

    /**
     * Drives the reveal sequence, with one step per half-second tick. While starNum is below
     * fixedStarNum, each tick lights one star. After that, the next tick reveals the stage row and
     * the one after reveals the star row. For example, with 2 stars and both bonuses, ticks 1 and
     * 2 light stars, tick 3 shows the stage bonus and tick 4 shows the star bonus.
     */
    @Override
    public void onTimeTickHalfSecond(int timeOnGame, int timeDeltaSec) {
        if (starNum >= fixedStarNum) {
            // Clearing each flag as its row is revealed makes later ticks skip that row, so each
            // effect plays only once.
            if (hasStageAward) {
                hasStageAward = false;
                objBonusStage.setVisible(true);
                // The effect shows frames 16 to 23 once at 0.1 s each and removes itself when
                // done, so repeated ticks leave no leftover entities.
                final ObjectEntity effectAttack = new ObjectEntity(320, 320, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(objBonusStage.getObjectPosition().x, objBonusStage.getObjectPosition().y);
                attachChild(effectAttack);
                effectAttack.startAnimation(16, 23, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean isFinishAllLoop) {
                        effectAttack.detachSelf();
                    }
                });
            } else if (hasStarAward) {
                hasStarAward = false;
                objBonusStar.setVisible(true);
                final ObjectEntity effectAttack = new ObjectEntity(320, 320, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(objBonusStar.getObjectPosition().x, objBonusStar.getObjectPosition().y);
                attachChild(effectAttack);
                effectAttack.startAnimation(16, 23, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean isFinishAllLoop) {
                        effectAttack.detachSelf();
                    }
                });
            }
        } else {
            // starNum is raised before use, so the first lit star is 1.
            starNum++;
            float posX;
            // Stars 1, 2 and 3 sit 150 apart around the star image's centre. With the centre at x
            // 800, they are at 650, 800 and 950. Any count above 2 uses the right-hand position.
            if (starNum == 1) {
                posX = star.getObjectPosition().x - 150;
            } else if (starNum == 2) {
                posX = star.getObjectPosition().x;
            } else {
                posX = star.getObjectPosition().x + 150;
            }
            // The star image's tile index equals the number of stars lit so far.
            star.setTileIndex(starNum);

            final ObjectEntity effectAttack = new ObjectEntity(320, 320, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
            effectAttack.setObjectCenterByRate(0.5f, 0.5f);
            effectAttack.setObjectPosition(posX, star.getObjectPosition().y);
            attachChild(effectAttack);
            effectAttack.startAnimation(16, 23, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
                @Override
                public void onFrameChange(int currentTile, int currentFrame) {

                }

                @Override
                public void onAnimationEnd(boolean isFinishAllLoop) {
                    effectAttack.detachSelf();
                }
            });
        }
    }

    /**
     * Fills the chest slots for the current result. The full reward set takes priority over the
     * halved one, and nothing is filled when neither was granted.
     */
    public void startAction() {
        if (hasAward) {
            startActionAward();
        } else if (hasAwardSmall){
            startActionAwardSmall();
        }
    }

    /**
     * Assigns a type and an amount to each of the three chest slots. The layout is chosen by the
     * last digit of the current minute.
     */
    public void startActionAward() {
        // The last digit of whole minutes since the epoch, so the chest layout changes once a
        // minute. Example: 125,000,000 ms gives 125,000 s, then 2,083 min, then 3, which selects
        // case 3.
        int lastMinuteDigit = (int)(TimeUtils.millis() / 1000 / 60 % 10);
        // Spell items, drawn with equal weight per slot. Life fills two of the six slots.
        final int[] ITEMS_INDEX = {IconIndex.FIRE, IconIndex.ICE, IconIndex.LIFE, IconIndex.POISON, IconIndex.SPEED,
                IconIndex.LIFE};
        // For digits 0 to 8 the single item slot cycles 1, 2, 3, and the two gold amounts change
        // with the digit. Digit 9 makes all three slots items, each drawn separately, so two slots
        // can hold the same item. The default branch cannot run because the digit is always 0 to
        // 9.
        switch (lastMinuteDigit) {
            case 0 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 200;
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 50;
                break;
            }
            case 1 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 10;
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 230;
                break;
            }
            case 2 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 220;
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 70;
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            case 3 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 180;
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 50;
                break;
            }
            case 4 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 160;
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 40;
                break;
            }
            case 5 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 130;
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 80;
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            case 6 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 190;
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 100;
                break;
            }
            case 7 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 180;
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 110;
                break;
            }
            case 8 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 170;
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 120;
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            case 9 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            default:
                break;
        }
    }


    /**
     * Same layout rotation as startActionAward, but every gold amount is exactly half: 200 becomes
     * 100, 230 becomes 115, 5 stays paired with 10. The item pool is weighted, with life in 5 of
     * 11 slots and poison in 3.
     */
    public void startActionAwardSmall() {
        int lastMinuteDigit = (int)(TimeUtils.millis() / 1000 / 60 % 10);
        final int[] ITEMS_INDEX = {IconIndex.FIRE, IconIndex.ICE, IconIndex.LIFE, IconIndex.LIFE, IconIndex.LIFE,
                IconIndex.LIFE, IconIndex.POISON, IconIndex.POISON, IconIndex.POISON, IconIndex.SPEED, IconIndex.LIFE};
        // Each case draws a single item except digit 9, where three separate draws can repeat an
        // item.
        switch (lastMinuteDigit) {
            case 0 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 100;
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 25;
                break;
            }
            case 1 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 5;
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 115;
                break;
            }
            case 2 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 110;
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 35;
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            case 3 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 90;
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 25;
                break;
            }
            case 4 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 80;
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 20;
                break;
            }
            case 5 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 65;
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 40;
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            case 6 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 95;
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 50;
                break;
            }
            case 7 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 90;
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.GOLD;
                this.quantity3 = 55;
                break;
            }
            case 8 : {
                this.bonusType1 = BonusType.GOLD;
                this.quantity1 = 85;
                this.bonusType2 = BonusType.GOLD;
                this.quantity2 = 60;
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            case 9 : {
                this.bonusType1 = BonusType.ITEM;
                this.quantity1 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType2 = BonusType.ITEM;
                this.quantity2 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                this.bonusType3 = BonusType.ITEM;
                this.quantity3 = ITEMS_INDEX[MathUtils.random(0, ITEMS_INDEX.length - 1)];
                break;
            }
            default:
                break;
        }
    }

    /**
     * These fields hold the rewards for chest slots 1 to 3. They are written by startActionAward
     * or startActionAwardSmall and read by chestOpen. For GOLD the quantity is the gold added, for
     * ITEM it is the icon index.
     */
    BonusType bonusType1;
    BonusType bonusType2;
    BonusType bonusType3;
    int quantity1;
    int quantity2;
    int quantity3;

    /**
     * The type decides how chestOpen treats the quantity: as a gold amount, or as an item that is
     * shown as +1.
     */
    enum BonusType {
        ITEM, GOLD
    }
}
