/*
 * Builds a confirmation dialog that offers two upgrade choices side by side plus a cancel button,
 * each choice shown as a character icon, a caption and a gold cost. The constructor lays out every
 * child once, with placeholder captions and a cost of 200. Later, setContent and setContentsBtn
 * overwrite the tiles, costs and texts, and setActions supplies the callbacks. The click handlers
 * read the action fields only when a button is clicked, so setActions may be called at any time
 * after construction, and a button with no action set does nothing.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogConfirmSelectUpgrade extends ObjectEntity {
    ButtonAndText btnOK1;
    ButtonAndText btnOK2;
    ButtonAndText btnCancel;

    /**
     * Callbacks run by the matching buttons; a null value means a click on that button is ignored.
     */
    Runnable actionOK1 = null;
    Runnable actionOK2 = null;
    Runnable actionCancel = null;

    TextEntity txtContent1;
    ObjectEntity icon1;

    TextEntity txtGold1;

    TextEntity txtContent2;
    ObjectEntity icon2;

    TextEntity txtGold2;

    public DialogConfirmSelectUpgrade(BaseGameScreen screen) {
        super(1044, 580, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_BIGGER_LARGE"));
        setObjectCenterByRate(0.5f, 0.5f);

        // Camera-sized overlay cut from tile 27 of the shared icon texture and centered on the
        // dialog; its z-index of -1 sets its draw order apart from the other children.
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(), screen.CAMERA_HEIGHT(), MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);

        // Both YES buttons use tiles 0, 1 and 2 of the button texture, while the NO button uses 3,
        // 4 and 2.
        btnOK1 = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "YES", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnOK1.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                // The field is looked up at click time rather than captured here, so replacing the
                // action through setActions takes effect on the next click.
                if(actionOK1 != null) {
                    actionOK1.run();
                }
            }
        });
        btnOK1.setObjectCenterByRate(0.5f, 0.5f);
        // The three columns sit at x = -300 (first choice), 0 (second choice) and 300 (cancel),
        // all at y = -160; each choice's caption and icon share its column's x.
        btnOK1.setObjectPosition(-300, -160);
        attachChild(btnOK1);

        btnOK2 = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "YES", MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnOK2.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if(actionOK2 != null) {
                    actionOK2.run();
                }
            }
        });
        btnOK2.setObjectCenterByRate(0.5f, 0.5f);
        btnOK2.setObjectPosition(0, -160);
        attachChild(btnOK2);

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
        btnCancel.setObjectPosition(300, -160);
        attachChild(btnCancel);

        txtContent1 = new TextEntity("Upgrade your army?", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtContent1.setObjectCenterByRate(0.5f, 0.5f);
        txtContent1.setObjectPosition(-300, -60);
        attachChild(txtContent1);

        icon1 = new ObjectEntity(200, 200, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        icon1.setObjectCenterByRate(0.5f, 0.5f);
        icon1.setObjectPosition(-300, 140);
        attachChild(icon1);

        ObjectEntity iconGold = new ObjectEntity(70, 70, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        iconGold.setObjectCenterByRate(0.5f, 0.5f);
        iconGold.setTileIndex(3);
        // Placed 30 left of its column's center (-330 against -300), with the amount text hanging
        // to its right.
        iconGold.setObjectPosition(-330, 0);
        attachChild(iconGold);

        txtGold1 = new TextEntity("200", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        // Left-anchored (rate 0) and attached to the coin icon rather than the dialog, so its
        // offset of 35 is set against that icon and longer numbers extend rightward.
        txtGold1.setObjectCenterByRate(0, 0.5f);
        txtGold1.setObjectPosition(35, 0);
        iconGold.attachChild(txtGold1);

        txtContent2 = new TextEntity("Upgrade your army?", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtContent2.setObjectCenterByRate(0.5f, 0.5f);
        txtContent2.setObjectPosition(0, -60);
        attachChild(txtContent2);

        icon2 = new ObjectEntity(200, 200, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        icon2.setObjectCenterByRate(0.5f, 0.5f);
        icon2.setObjectPosition(0, 140);
        attachChild(icon2);

        ObjectEntity iconGold2 = new ObjectEntity(70, 70, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        iconGold2.setObjectCenterByRate(0.5f, 0.5f);
        iconGold2.setTileIndex(3);
        iconGold2.setObjectPosition(-30, 0);
        attachChild(iconGold2);

        txtGold2 = new TextEntity("200", MyGdxGame.assetLoader().getFont("FONT_MENU_LIFE"));
        txtGold2.setObjectCenterByRate(0, 0.5f);
        txtGold2.setObjectPosition(35, 0);
        iconGold2.attachChild(txtGold2);

    }

    /**
     * The first three arguments fill the left column and the last three the middle one; iconIndex
     * selects a tile of the character texture, and gold is turned into text, so 350 becomes "350"
     * and -50 becomes "-50".
     */
    public void setContent(String contentText1, String contentText2, int iconIndex1, int gold1, int iconIndex2, int gold2) {
        icon1.setTileIndex(iconIndex1);
        txtGold1.setText("" + gold1);
        txtContent1.setText(contentText1);

        icon2.setTileIndex(iconIndex2);
        txtGold2.setText("" + gold2);
        txtContent2.setText(contentText2);
    }

    /**
     * rightBtn labels the cancel button at x = 300, while ok1 and ok2 label the left and middle
     * YES buttons.
     */
    public void setContentsBtn(String ok1, String ok2, String rightBtn) {
        btnCancel.setText(rightBtn);
        btnOK1.setText(ok1);
        btnOK2.setText(ok2);
    }

    /**
     * Any argument may be null, which makes the corresponding button do nothing when clicked.
     */
    public void setActions(Runnable actionOK1, Runnable actionOK2, Runnable actionCancel) {
        this.actionOK1 = actionOK1;
        this.actionOK2 = actionOK2;
        this.actionCancel = actionCancel;
    }
}
