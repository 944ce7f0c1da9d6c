/*
 * Purchase confirmation panel, 1350 x 750, centred on the screen's camera. It shows an icon, a
 * name, a description and a price filled in by setInfo. CLOSE detaches it through the screen
 * passed to the constructor, and BUY IT!! runs the Runnable given to setActionOK. Pressing BUY
 * IT!! doesn't detach the dialog; what happens next is left to that action.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogConfirmItem extends ObjectEntity {

    ButtonAndText btnOK;
    ButtonAndText btnCancel;
    Runnable actionOK = null;
    TextEntity txtName;
    TextEntity txtDescription;
    ObjectEntity objIcon;
    TextEntity txtCost;
    private float cost;
    private String productId;

    public DialogConfirmItem(BaseGameScreen screen) {

        super(1350, 750, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_TEMP"));
        setObjectCenterByRate(0.5f, 0.5f);
        // Centre anchor plus half the camera size puts the dialog in the middle of the screen.
        setObjectPosition(screen.CAMERA_WIDTH() / 2f, screen.CAMERA_HEIGHT() / 2f);

        // The dialog is centred on the camera, so a camera-sized child centred on it covers the
        // whole screen behind the panel.
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(), screen.CAMERA_HEIGHT(), MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);

        btnCancel = new ButtonAndText(280, 140, 3, 4, 2, MyGdxGame.assetLoader().getTextureCommon(
                "TEXTURE_BUTTON_RECT"), "CLOSE", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnCancel.setOnClickAction(new Runnable() {
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // Uses the constructor's screen parameter, held by this Runnable, to remove the
                // dialog.
                screen.detachDialog(DialogConfirmItem.this);
            }
        });
        btnCancel.setObjectCenterByRate(0.5f, 0.5f);
        btnCancel.setObjectPosition(-350, -220);
        attachChild(btnCancel);

        btnOK = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon(
                "TEXTURE_BUTTON_RECT"), "BUY IT!!", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnOK.setOnClickAction(new Runnable() {
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // Until setActionOK supplies an action, the button only plays its sound.
                if (actionOK != null) {
                    actionOK.run();
                }
            }
        });
        btnOK.setObjectCenterByRate(0.5f, 0.5f);
        btnOK.setObjectPosition(-350, -100);
        attachChild(btnOK);

        txtName = new TextEntity("NAME", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtName.setObjectCenterByRate(0.0f, 0.5f);
        txtName.setObjectPosition(-150, 200);
        attachChild(txtName);

        txtDescription = new TextEntity("DESC", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_DESC"));
        txtDescription.setObjectCenterByRate(0.0f, 1f);
        txtDescription.setObjectPosition(-150, 50);
        attachChild(txtDescription);

        objIcon = new ObjectEntity(210, 210, 0, 0, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        objIcon.setObjectCenterByRate(0.5f, 0.5f);
        objIcon.setObjectPosition(-350, 150);
        attachChild(objIcon);

        // Placeholder text; setInfo replaces it.
        txtCost = new TextEntity("PRICE: 0$", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_GOLD_UPG"));
        txtCost.setObjectCenterByRate(0.5f, 0.5f);
        txtCost.setObjectPosition(-350, 10);
        attachChild(txtCost);

    }

    /**
     * Cost is printed through float-to-string, so 0.99 gives "PRICE: 0.99 $" and 2 gives "PRICE:
     * 2.0 $"; index selects the icon tile in the icons texture.
     */
    public void setInfo(int index, String name, String desc, float cost, String productId) {
        this.cost = cost;
        this.productId = productId;

        objIcon.setTileIndex(index);
        txtCost.setText("PRICE: " + cost + " $");
        txtDescription.setText(desc);
        txtName.setText(name);

    }

    /**
     * Replaces any earlier action; null makes BUY IT!! play only its sound.
     */
    public void setActionOK(Runnable actionOK) {
        this.actionOK = actionOK;
    }

}
