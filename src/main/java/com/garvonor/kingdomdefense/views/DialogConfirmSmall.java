/*
 * Builds a small two-button confirmation dialog with a single message, taking its initial text and
 * button labels at construction. setContents relabels the dialog for reuse, and setActions wires
 * the callbacks. The buttons look up the callbacks only when clicked, so a null action leaves that
 * button without effect.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogConfirmSmall extends ObjectEntity {
    ButtonAndText btnOK;
    ButtonAndText btnCancel;

    Runnable actionOK = null;
    Runnable actionCancel = null;
    TextEntity txtContent;

    public DialogConfirmSmall(String contentText, String leftBtn, String rightBtn, BaseGameScreen screen) {
        super(900, 500, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_TEMP"));
        setObjectCenterByRate(0.5f, 0.5f);

        // Camera-sized overlay from tile 27 of the icon texture with z-index -1, laid out the same
        // way as in the other confirmation dialogs.
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(), screen.CAMERA_HEIGHT(), MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);

        // Both buttons use the same tiles 0, 1 and 2 and sit mirrored at x = -170 and 170 at y =
        // -80, below the message at y = 80.
        btnOK = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), leftBtn, MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnOK.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                // Read at click time, so an action set after construction still applies.
                if(actionOK != null) {
                    actionOK.run();
                }
            }
        });
        btnOK.setObjectCenterByRate(0.5f, 0.5f);
        btnOK.setObjectPosition(-170, -80);
        attachChild(btnOK);

        btnCancel = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), rightBtn, MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnCancel.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if(actionCancel != null) {
                    actionCancel.run();
                }
            }
        });
        btnCancel.setObjectCenterByRate(0.5f, 0.5f);
        btnCancel.setObjectPosition(170, -80);
        attachChild(btnCancel);

        txtContent = new TextEntity(contentText, MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtContent.setObjectCenterByRate(0.5f, 0.5f);
        txtContent.setObjectPosition(0, 80);
        attachChild(txtContent);

    }

    /**
     * leftBtn goes to the confirm button and rightBtn to the cancel button, matching the
     * constructor's argument order.
     */
    public void setContents(String contentText, String leftBtn, String rightBtn) {
        txtContent.setText(contentText);
        btnCancel.setText(rightBtn);
        btnOK.setText(leftBtn);
    }

    /**
     * Stores the callbacks read by the click handlers; passing null removes a button's effect
     * without disabling the button itself.
     */
    public void setActions(Runnable actionOK, Runnable actionCancel) {
        this.actionOK = actionOK;
        this.actionCancel = actionCancel;
    }
}
