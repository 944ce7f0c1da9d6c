/*
 * Builds a small dialog with a screen-covering backdrop and one OK button. Clicking OK runs the
 * callback from setActionOK, or does nothing while that callback is unset. No code here detaches
 * the dialog, so closing it is up to the callback.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogTemp extends ObjectEntity {
    Runnable actionOK = null;

    public DialogTemp(BaseGameScreen screen) {
        super(720.0f,400.0f,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_TEMP"));
        setObjectCenterByRate(0.5f, 0.5f);

        // SET UP BACKGROUND
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(),screen.CAMERA_HEIGHT(),
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        // Camera-sized layer at z-index -1, so it lies behind the 720 × 400 dialog and covers the
        // rest of the screen.
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);
        // END OF BACKGROUND

        ButtonAndText btnOK = new ButtonAndText(300.0f, 150.0f,
                0,1,2,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"),
                "OK",
                MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        // The field is read at click time, so setActionOK can be called after the dialog is built.
        btnOK.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if(actionOK!=null)
                    actionOK.run();
            }
        });
        btnOK.setObjectCenterByRate(0.5f, 0.5f);
        // 20 units above the centre of the 400-high dialog.
        btnOK.setObjectPosition(0.0f,20.0f);
        attachChild(btnOK);
    }

    public void setActionOK(Runnable actionOK) {
        this.actionOK = actionOK;
    }


}
