/*
 * Shop card for one army unit, built from a BuyArmyModel. The constructor runs init, which creates
 * and attaches the texts, stat icons and two buttons; changeStatus then chooses a panel from the
 * unit's level and the player's star count. After the model changes, a caller uses reload to copy
 * the values into the texts again and rerun changeStatus. Clicks on upgrade and unlock go to the
 * ClickItemListener set through setClickItemListener, along with this card and its model. The
 * card's own tile switches between 0 (upgradable) and 1 (locked).
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.builder.ArmyBuilder;
import com.garvonor.kingdomdefense.model.BuyArmyModel;
import com.garvonor.kingdomdefense.model.UserData;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAnd;

public class BuyItem extends ObjectEntity {
    /**
     * Character icon chosen by model.iconIndex; changeStatus sets it to half alpha while the unit
     * is locked.
     */
    ObjectEntity icon;
    /**
     * Star icon, shown only in the cannot-unlock panel next to the required star count.
     */
    ObjectEntity star;

    TextEntity txtName;
    TextEntity txtLevel;
    TextEntity txtDesc;
    TextEntity txtGold;
    TextEntity txtAttack;
    TextEntity txtHp;
    TextEntity txtUpgrade;
    TextEntity txtUpgradeGold;
    TextEntity txtUpgradeDesc;
    TextEntity txtLocked;
    TextEntity txtCannotUnlock;
    TextEntity txtUnlockGold;
    TextEntity txtStarNum;

    ButtonAnd btnUpgrade;
    ButtonAnd btnUnlocked;

    /**
     * Every value on the card is read from this model; changes show only after reload.
     */
    public BuyArmyModel model;
    /**
     * Null until setClickItemListener is called.
     */
    ClickItemListener mClickItemListener;
    /**
     * Alpha given to the name, stat and description texts while the unit is locked.
     */
    static final float ALPHA = 0.2f;

    public BuyItem(BuyArmyModel model) {
        // A 471 x 653 card; its tile index is set by the show methods.
        super(471, 653, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUY_ITEM"));
        this.model = model;
        // Runs after the model is assigned because every child is built from its values.
        init();
    }

    public void reload() {
        txtName.setText(model.name);
        txtLevel.setText("LEVEL " + model.level);
        icon.setTileIndex(model.iconIndex);
        txtDesc.setText(model.desc);
        // The sorceress's attack is shown as a raw multiplier, e.g. "x1.5". Every other attack is
        // truncated to int.
        String displayAtk = ArmyBuilder.NAME_SOCERRESS.equals(model.name) ? "x" + model.attack : (int) model.attack + "";
        txtAttack.setText(displayAtk + "");
        txtGold.setText(model.gold + "");
        // The txtHp field shows attackRange truncated to int, not a hit-point value.
        txtHp.setText((int) model.attackRange + "");
        txtUpgradeDesc.setText(model.upgDesc);
        // Rerun because a new level or star count can move the card to another panel; it also
        // rewrites the stat texts, such as "??" in the locked view.
        changeStatus();
    }

    /**
     * Called once from the constructor; the elements that belong to a panel are attached at the
     * end, and changeStatus then chooses which of them are visible.
     */
    public void init() {
        txtName = new TextEntity(model.name, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtName.setObjectCenterByRate(0.5f, 0.5f);
        // Centred on its middle at x 235, about half the card's 471 width, so the name stays
        // centred whatever its length.
        txtName.setObjectPosition(235, 608);

        attachChild(txtName);

        txtLevel = new TextEntity("LEVEL " + model.level, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_LEVEL"));
        txtLevel.setObjectCenterByRate(0f, 0.5f);
        txtLevel.setObjectPosition(33, 530);

        icon = new ObjectEntity(200, 200, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        icon.setObjectCenterByRate(0.5f, 0.5f);
        icon.setObjectPosition(140, 415);
        icon.setTileIndex(model.iconIndex);

        attachChild(icon);

        // Built here but attached later, together with the panel texts.
        txtDesc = new TextEntity(model.desc, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_DESC"));
        txtDesc.setObjectCenterByRate(0, 0.5f);
        txtDesc.setObjectPosition(33, 250);

        // The three stat rows share a 60-unit icon at x 300, spaced 65 apart (480, 415, 350); each
        // number is attached to its icon at offset (79, 0), so it moves with the icon.
        float iconSize = 60;
        {
            ObjectEntity iconAttack = new ObjectEntity(iconSize, iconSize, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
            iconAttack.setObjectCenterByRate(0.5f, 0.5f);
            iconAttack.setObjectPosition(300, 480);
            iconAttack.setTileIndex(5);
            attachChild(iconAttack);

            // Starts as the raw float, e.g. "12.0"; the locked and upgradable panels replace it
            // with the formatted value.
            txtAttack = new TextEntity("" + model.attack, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NUM"));
            txtAttack.setObjectCenterByRate(0.5f, 0.5f);
            txtAttack.setObjectPosition(79, 0);
            iconAttack.attachChild(txtAttack);
        }

        {
            ObjectEntity iconGold = new ObjectEntity(iconSize, iconSize, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
            iconGold.setObjectCenterByRate(0.5f, 0.5f);
            iconGold.setObjectPosition(300, 415);
            iconGold.setTileIndex(3);
            attachChild(iconGold);

            txtGold = new TextEntity("" + model.gold, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NUM"));
            txtGold.setObjectCenterByRate(0.5f, 0.5f);
            txtGold.setObjectPosition(79, 0);
            iconGold.attachChild(txtGold);
        }
        {
            ObjectEntity iconHp = new ObjectEntity(iconSize, iconSize, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
            iconHp.setObjectCenterByRate(0.5f, 0.5f);
            iconHp.setObjectPosition(300, 350);
            iconHp.setTileIndex(0);
            attachChild(iconHp);

            txtHp = new TextEntity("" + (int) model.attackRange, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NUM"));
            txtHp.setObjectCenterByRate(0.5f, 0.5f);
            txtHp.setObjectPosition(79, 0);
            iconHp.attachChild(txtHp);

        }

        txtUpgrade = new TextEntity("UPGRADE", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_LEVEL"));
        txtUpgrade.setObjectCenterByRate(0, 0.5f);
        txtUpgrade.setObjectPosition(43, 145);

        // Placeholder text; showUpgradePanel replaces it with model.upgradeGold.
        txtUpgradeGold = new TextEntity("(200 GOLD)", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_GOLD_UPG"));
        txtUpgradeGold.setObjectCenterByRate(0, 0.5f);
        txtUpgradeGold.setObjectPosition(180, 145);

        // 75 x 75 button taking tiles 9, 10 and 11 of the square button texture.
        btnUpgrade = new ButtonAnd(75, 75, 9, 10, 11, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        btnUpgrade.setObjectCenterByRate(0.5f, 0.5f);
        btnUpgrade.setObjectPosition(390, 80);
        btnUpgrade.setOnClickAction(new Runnable() {
            public void run() {
                // With no listener set, the click does nothing, not even the sound.
                if (mClickItemListener != null) {
                    MyGdxGame.assetLoader().playSound("SOUND_THUD");
                    mClickItemListener.onClickUpgrade(BuyItem.this, model);
                }
            }
        });
        txtUpgradeDesc = new TextEntity(model.upgDesc, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_UPG_DESC"));
        txtUpgradeDesc.setObjectCenterByRate(0, 0.5f);
        txtUpgradeDesc.setObjectPosition(50, 80);

        // Same position as txtUpgrade at (43, 145); changeStatus shows only one of the two at a
        // time.
        txtLocked = new TextEntity("LOCKED !!", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_UPG_LOCKED"));
        txtLocked.setObjectCenterByRate(0, 0.5f);
        txtLocked.setObjectPosition(43, 145);

        btnUnlocked = new ButtonAnd(80, 80, 12, 13, 14, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_SQUARE"));
        btnUnlocked.setObjectCenterByRate(0, 0.5f);
        btnUnlocked.setObjectPosition(53, 80);
        btnUnlocked.setOnClickAction(new Runnable() {
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                mClickItemListener.onClickUnlock(BuyItem.this, model);
            }
        });

        // Placeholder text; showLockPanel replaces it with model.unlockGold.
        txtUnlockGold = new TextEntity("UNLOCK (350 GOLD)", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_UPG_UNLOCK"));
        txtUnlockGold.setObjectCenterByRate(0, 0.5f);
        txtUnlockGold.setObjectPosition(150, 80);

        txtCannotUnlock = new TextEntity("CAN UNLOCK WHEN: ", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_UPG_CANNOT_UNLOCK"));
        txtCannotUnlock.setObjectCenterByRate(0, 0.5f);
        txtCannotUnlock.setObjectPosition(53, 80);

        star = new ObjectEntity(50, 50, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        star.setObjectCenterByRate(0.5f, 0.5f);
        star.setObjectPosition(290, 80);
        star.setTileIndex(2);

        // Placeholder text; showLockAll replaces it with "x" plus model.unlockStar.
        txtStarNum = new TextEntity("x30", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_UPG_STAR_NUM"));
        txtStarNum.setObjectCenterByRate(0, 0.5f);
        txtStarNum.setObjectPosition(320, 80);

        attachChild(txtUpgrade);
        attachChild(txtUpgradeGold);
        attachChild(btnUpgrade);
        attachChild(txtUpgradeDesc);
        attachChild(txtLevel);
        attachChild(txtDesc);

        attachChild(txtLocked);
        attachChild(btnUnlocked);
        attachChild(txtUnlockGold);
        attachChild(txtCannotUnlock);
        attachChild(star);
        attachChild(txtStarNum);
        // Applies the starting state, so the card never shows every panel at once.
        changeStatus();

    }

    /**
     * Hides all three panels, then shows at most one. With level 0 and unlockStar 25, a player
     * with 10 stars gets the cannot-unlock panel and one with 30 gets the unlock panel; level 1 to
     * 29 gets the upgrade panel.
     */
    public void changeStatus() {
        // Each show method touches only its own elements and a few shared ones, so hiding
        // everything first clears the previous state.
        showUpgradePanel(false);
        showLockPanel(false);
        showLockAll(false);

        if (model.level == 0) {
            // locked
            icon.setAlpha(0.5f);
            int currentStars = UserData.getInstance().getStars();
            if (currentStars < model.unlockStar) {
                // cannot unlock
                showUpgradePanel(false);
                showLockPanel(false);
                showLockAll(true);
            } else {
                showUpgradePanel(false);
                showLockPanel(true);
                showLockAll(false);
            }
        } else if (model.level >= 30) {
            // finished upgrade
            showUpgradePanel(false);
            showLockPanel(false);
            showLockAll(false);
        } else {
            icon.setAlpha(1);
            // unlocked, can upgrade
            showUpgradePanel(true);
            showLockPanel(false);
            showLockAll(false);
        }
    }

    /**
     * When shown, sets background tile 0, shows the upgrade row, level and description, refreshes
     * the stats and upgrade price, and restores full alpha. When hidden, only its four upgrade
     * elements are hidden; txtLevel and txtDesc are left as they are.
     */
    public void showUpgradePanel(boolean show) {
        if (show) {

            setTileIndex(0);
            txtUpgrade.setVisible(true);
            txtUpgradeGold.setVisible(true);
            btnUpgrade.setVisible(true);
            txtUpgradeDesc.setVisible(true);
            txtLevel.setVisible(true);
            txtDesc.setVisible(true);
            String displayAtk = ArmyBuilder.NAME_SOCERRESS.equals(model.name) ? "x" + model.attack : (int) model.attack + "";
            txtAttack.setText("" + displayAtk);
            txtGold.setText("" + model.gold);
            txtHp.setText("" + (int) model.attackRange);
            txtUpgradeGold.setText("(" + model.upgradeGold + " GOLD)");
            txtName.setAlpha(1);
            txtAttack.setAlpha(1);
            txtGold.setAlpha(1);
            txtHp.setAlpha(1);
            txtDesc.setAlpha(1);
        } else {
            txtUpgrade.setVisible(false);
            txtUpgradeGold.setVisible(false);
            btnUpgrade.setVisible(false);
            txtUpgradeDesc.setVisible(false);
        }
    }

    /**
     * When shown, sets tile 1, shows the unlock button and price, hides the level, refreshes the
     * stats and dims the texts to ALPHA. When hidden, only its three unlock elements are hidden.
     */
    public void showLockPanel(boolean show) {
        if (show) {

            setTileIndex(1);
            txtLocked.setVisible(true);
            btnUnlocked.setVisible(true);
            txtUnlockGold.setVisible(true);
            txtDesc.setVisible(true);
            txtLevel.setVisible(false);

            String displayAtk = ArmyBuilder.NAME_SOCERRESS.equals(model.name) ? "x" + model.attack : (int) model.attack + "";
            txtAttack.setText("" + displayAtk);
            txtGold.setText("" + model.gold);
            txtHp.setText("" + (int) model.attackRange);
            txtUnlockGold.setText("UNLOCK (" + model.unlockGold + " GOLD)");
            txtName.setAlpha(ALPHA);
            txtAttack.setAlpha(ALPHA);
            txtGold.setAlpha(ALPHA);
            txtHp.setAlpha(ALPHA);
            txtDesc.setAlpha(ALPHA);
        } else {
            txtLocked.setVisible(false);
            btnUnlocked.setVisible(false);
            txtUnlockGold.setVisible(false);
        }
    }

    /**
     * Stats are revealed by how many stars are still missing. With gap = unlockStar - stars: above
     * 15 shows "??" and hides the description; 5 to 15 shows "??" with the description; 4 or less
     * shows the real values. changeStatus calls this only when stars < unlockStar, so gap is at
     * least 1. For example, unlockStar 30 with 20 stars gives gap 10, so "??" plus the
     * description.
     */
    public void showLockAll(boolean show) {
        if (show) {

            setTileIndex(1);
            txtLocked.setVisible(true);
            txtCannotUnlock.setVisible(true);
            star.setVisible(true);
            txtStarNum.setVisible(true);
            txtLevel.setVisible(false);

            int currentStar = UserData.getInstance().getStars();
            if (model.unlockStar - currentStar > 15) {
                txtAttack.setText("??");
                txtGold.setText("??");
                txtHp.setText("??");
                txtDesc.setVisible(false);
            } else if (model.unlockStar - currentStar > 7) {
                txtAttack.setText("??");
                txtGold.setText("??");
                txtHp.setText("??");
                txtDesc.setVisible(true);
            } else if (model.unlockStar - currentStar > 4) {
                txtAttack.setText("??");
                txtGold.setText("??");
                txtHp.setText("??");
                txtDesc.setVisible(true);
            } else {
                String displayAtk = ArmyBuilder.NAME_SOCERRESS.equals(model.name) ? "x" + model.attack : (int) model.attack + "";
                txtAttack.setText(displayAtk);
                txtGold.setText("" + model.gold);
                txtHp.setText("" + (int) model.attackRange);
                txtDesc.setVisible(true);
            }
            txtLevel.setVisible(false);
            txtStarNum.setText("x" + model.unlockStar);
            txtName.setAlpha(ALPHA);
            txtAttack.setAlpha(ALPHA);
            txtGold.setAlpha(ALPHA);
            txtHp.setAlpha(ALPHA);
            txtDesc.setAlpha(ALPHA);
        } else {
            txtLocked.setVisible(false);
            txtCannotUnlock.setVisible(false);
            star.setVisible(false);
            txtStarNum.setVisible(false);
        }
    }

    /**
     * Gets both the card and its model, so a handler can change the model and then call reload on
     * the card.
     */
    public interface ClickItemListener {
        void onClickUpgrade(BuyItem buyItem, BuyArmyModel model);

        void onClickUnlock(BuyItem buyItem, BuyArmyModel model);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setClickItemListener(ClickItemListener clickItemListener) {
        mClickItemListener = clickItemListener;
    }

}
