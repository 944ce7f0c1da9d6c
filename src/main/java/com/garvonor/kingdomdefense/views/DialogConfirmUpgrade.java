/*
 * Builds a single-choice upgrade confirmation: a character icon, a gold cost and a caption above
 * YES and NO buttons. The constructor fills in a placeholder caption and a cost of 200.
 * Afterwards, setContent sets the icon, cost and caption, setContents sets the caption and button
 * labels, and setActions sets the callbacks. Because setContent and setContents both write the
 * caption, whichever runs last decides it. setEnableBtn toggles each button separately.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogConfirmUpgrade extends ObjectEntity {
    ButtonAndText btnOK;
    ButtonAndText btnCancel;

    Runnable actionOK = null;
    Runnable actionCancel = null;
    TextEntity txtContent;
    ObjectEntity icon;

    TextEntity txtGold;

    public DialogConfirmUpgrade(BaseGameScreen screen) {
        super(696, 580, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_BIGGER"));
        setObjectCenterByRate(0.5f, 0.5f);

        // Screen-sized overlay from tile 27 of the icon texture with z-index -1, as in the sibling
        // dialogs.
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(), screen.CAMERA_HEIGHT(), MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);

        btnOK = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "YES", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnOK.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                // Read when clicked, so actions set after construction apply; a null action makes
                // the click do nothing.
                if(actionOK != null) {
                    actionOK.run();
                }
            }
        });
        btnOK.setObjectCenterByRate(0.5f, 0.5f);
        btnOK.setObjectPosition(-150, -160);
        attachChild(btnOK);

        // NO uses tiles 3, 4 and 2 of the button texture instead of YES's 0, 1 and 2.
        btnCancel = new ButtonAndText(280, 140, 3, 4, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "NO", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnCancel.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if(actionCancel != null) {
                    actionCancel.run();
                }
            }
        });
        btnCancel.setObjectCenterByRate(0.5f, 0.5f);
        btnCancel.setObjectPosition(150, -160);
        attachChild(btnCancel);

        txtContent = new TextEntity("Upgrade your army?", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtContent.setObjectCenterByRate(0.5f, 0.5f);
        txtContent.setObjectPosition(0, -20);
        attachChild(txtContent);

        icon = new ObjectEntity(200, 200, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        icon.setObjectCenterByRate(0.5f, 0.5f);
        icon.setObjectPosition(-120, 140);
        attachChild(icon);

        // The coin icon at (40, 100) sits to the right of the character icon at (-120, 140).
        ObjectEntity iconGold = new ObjectEntity(70, 70, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        iconGold.setObjectCenterByRate(0.5f, 0.5f);
        iconGold.setTileIndex(3);
        iconGold.setObjectPosition(40, 100);
        attachChild(iconGold);

        txtGold = new TextEntity("200", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        // Attached to the coin icon 35 units over and left-anchored, so longer numbers extend
        // rightward from the coin.
        txtGold.setObjectCenterByRate(0, 0.5f);
        txtGold.setObjectPosition(35, 0);
        iconGold.attachChild(txtGold);

    }

    /**
     * Gold is shown as its decimal string, so 1200 becomes "1200"; iconIndex picks a tile of the
     * character texture.
     */
    public void setContent(String contentText, int iconIndex, int gold) {
        icon.setTileIndex(iconIndex);
        txtGold.setText("" + gold);
        txtContent.setText(contentText);
    }

    public void setContents(String contentText, String leftBtn, String rightBtn) {
        txtContent.setText(contentText);
        btnCancel.setText(rightBtn);
        btnOK.setText(leftBtn);
    }

    public void setActions(Runnable actionOK, Runnable actionCancel) {
        this.actionOK = actionOK;
        this.actionCancel = actionCancel;
    }

    /**
     * Passes btnYes to the YES button and btnNo to the NO button independently, so for example
     * setEnableBtn(false, true) changes only the YES button's state to disabled.
     */
    public void  setEnableBtn(boolean btnYes, boolean btnNo){
        btnOK.setEnable(btnYes);
        btnCancel.setEnable(btnNo);
    }

}
