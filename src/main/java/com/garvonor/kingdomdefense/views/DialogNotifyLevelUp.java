/*
 * Shows a level-up notice made of a full-screen backdrop, a congratulation line, five item icons
 * with a quantity label under each, and an OK button. The icons run left to right as life, ice,
 * fire, poison and speed. Every label reads +1 until setQuantity writes one shared amount into all
 * five. Pressing OK detaches the dialog from the screen it was built for.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.SpellItemModel.IconIndex;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogNotifyLevelUp extends ObjectEntity {

    Runnable actionOK = null;

    ButtonAndText btnCancel;
    TextEntity quan3;
    TextEntity quan2;
    TextEntity quan1;
    TextEntity quan4;
    TextEntity quan5;

    public DialogNotifyLevelUp(final BaseGameScreen screen) {
        super(1350, 750, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_TEMP"));
        setObjectCenterByRate(0.5f, 0.5f);
        // Besides centering the pivot, the dialog is moved to half of CAMERA_WIDTH and
        // CAMERA_HEIGHT, which places it in the middle of the camera view.
        setObjectPosition(screen.CAMERA_WIDTH() / 2, screen.CAMERA_HEIGHT() / 2);

        //background dialog
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(), screen.CAMERA_HEIGHT(), MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        // Given a lower z-index than the other children so the camera-sized backdrop stays behind
        // the icons and text.
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);

        //button Cancel
        btnCancel = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "OK", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));

        btnCancel.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                // OK only detaches the dialog; no other action runs when it closes.
                screen.detachDialog(DialogNotifyLevelUp.this);
            }
        });
        btnCancel.setObjectCenterByRate(0.5f, 0.5f);
        btnCancel.setObjectPosition(0, -220f);
        attachChild(btnCancel);

        //notify text
        TextEntity txtNotify = new TextEntity("CONGRATULATION!!! YOU HAVE LEVEL UP", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtNotify.setObjectCenterByRate(0.5f, 0.5f);
        txtNotify.setObjectPosition(0, 230f);
        attachChild(txtNotify);



        ///Icon 3
        final float PADDING = 170f;

        ObjectEntity objIcon = new ObjectEntity(130, 130, 0f,0f, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objIcon.setObjectCenterByRate(0.5f, 0.5f);
        // Icons sit at y 50 and their labels at y -50, which puts each label 100 below its icon.
        objIcon.setObjectPosition(0, 50);
        objIcon.setTileIndex(IconIndex.FIRE);
        attachChild(objIcon);

        // The quan fields are numbered by horizontal slot, with quan1 leftmost, not by the order
        // they are built; this one is the middle slot.
        quan3 = new TextEntity("+1", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        quan3.setObjectCenterByRate(0.5f, 0.5f);
        quan3.setObjectPosition(0f, -50f);
        attachChild(quan3);

        //Icon 2
        ObjectEntity objIcon1 = new ObjectEntity(130, 130, 0f,0f, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objIcon1.setObjectCenterByRate(0.5f, 0.5f);
        objIcon1.setObjectPosition(-PADDING, 50);
        objIcon1.setTileIndex(IconIndex.ICE);
        attachChild(objIcon1);

        quan2 = new TextEntity("+1", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        quan2.setObjectCenterByRate(0.5f, 0.5f);
        quan2.setObjectPosition(-PADDING, -50f);
        attachChild(quan2);

        //Icon 1
        ObjectEntity objIcon2 = new ObjectEntity(130, 130, 0f,0f, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objIcon2.setObjectCenterByRate(0.5f, 0.5f);
        objIcon2.setObjectPosition(-2*PADDING, 50);
        objIcon2.setTileIndex(IconIndex.LIFE);
        attachChild(objIcon2);

        quan1 = new TextEntity("+1", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        quan1.setObjectCenterByRate(0.5f, 0.5f);
        quan1.setObjectPosition(-2*PADDING, -50f);
        attachChild(quan1);

        //Icon 4
        ObjectEntity objIcon3 = new ObjectEntity(130, 130, 0f,0f, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objIcon3.setObjectCenterByRate(0.5f, 0.5f);
        objIcon3.setObjectPosition(PADDING, 50);
        objIcon3.setTileIndex(IconIndex.POISON);
        attachChild(objIcon3);

        quan4 = new TextEntity("+1", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        quan4.setObjectCenterByRate(0.5f, 0.5f);
        quan4.setObjectPosition(PADDING, -50f);
        attachChild(quan4);

        //Icon 5
        ObjectEntity objIcon4 = new ObjectEntity(130, 130, 0f,0f, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objIcon4.setObjectCenterByRate(0.5f, 0.5f);
        objIcon4.setObjectPosition(2*PADDING, 50);
        objIcon4.setTileIndex(IconIndex.SPEED);
        attachChild(objIcon4);

        quan5 = new TextEntity("+1", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        quan5.setObjectCenterByRate(0.5f, 0.5f);
        quan5.setObjectPosition(2*PADDING, -50f);
        attachChild(quan5);

    }

    /**
     * Writes the same text to every label: 3 gives "+3" and 0 gives "+0". No sign check is made,
     * so -2 gives "+-2".
     */
    public void setQuantity(int quantity){
        quan1.setText("+" + quantity);
        quan2.setText("+" + quantity);
        quan3.setText("+" + quantity);
        quan4.setText("+" + quantity);
        quan5.setText("+" + quantity);
    }
}
