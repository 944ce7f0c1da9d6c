/*
 * Builds a full-screen item shop dialog with a backdrop that covers the camera, a title, a CLOSE
 * button and eight clickable item tiles. Each tile's handler fills one shared confirmation dialog
 * with that item's number, title, description, price and dotted product id. It then attaches that
 * dialog through the stored screen and installs an OK action that calls payment with the same
 * number. The confirmation dialog is created once and reused, so each opening overwrites the text
 * and OK action left by the previous one. CLOSE only removes this shop dialog from the screen.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogItems extends ObjectEntity {
    /**
     * Kept so the item handlers can attach the confirmation dialog to this screen long after
     * construction.
     */
    BaseGameScreen screen;
    ButtonAndText btnOK;
    /**
     * One confirmation dialog shared by all eight items; every click rewrites its info and OK
     * action before it is shown again.
     */
    DialogConfirmItem dialogConfirmItem;


    public DialogItems(final BaseGameScreen screen){
        // The dialog is 1080 by 870, and the centered pivot makes child positions offsets from its
        // middle. The title at y 340 and the button at y -325 therefore both fall inside the
        // 435-unit half height.
        super(1080, 870, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_ITEMS"));
        setObjectCenterByRate(0.5f, 0.5f);
        this.screen = screen;

        //background dialog
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(), screen.CAMERA_HEIGHT(),MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        // The backdrop is sized to the whole camera view and centered on the dialog, so it covers
        // the screen around the shop.
        backgroundDialog.setObjectCenterByRate(0.5f,0.5f);
        backgroundDialog.setTileIndex(27);
        // Given a lower z-index than the other children so it stays behind the title, button and
        // tiles.
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);

        //button OK
        btnOK = new ButtonAndText(280, 140, 3, 4, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "CLOSE",MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));

        btnOK.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // Detaches this shop dialog itself through the screen; the confirmation dialog is
                // attached and detached separately.
                screen.detachDialog(DialogItems.this);
            }
        });
        btnOK.setObjectCenterByRate(0.5f, 0.5f);
        btnOK.setObjectPosition(0, -325f);
        attachChild(btnOK);

        //title text
        TextEntity txtStageName = new TextEntity("ITEMS SHOP", MyGdxGame.assetLoader().getFont("FONT_STAGE_NAME"));
        txtStageName.setObjectCenterByRate(0.5f,0.5f);
        txtStageName.setObjectPosition(0f, 340f);
        attachChild(txtStageName);

        // Created once here and only read inside click handlers, so it already exists by the time
        // any tile can be pressed.
        dialogConfirmItem = new DialogConfirmItem(screen);
        initItems();
    }

    /**
     * Lays out six tiles in a top row and two in a second row, wiring each to its click handler.
     * Each call attaches a new set of eight tiles, so a second call adds another eight on top of
     * the existing ones.
     */
    public void initItems(){
        //init item
        ItemItem itemGold = new ItemItem(3, 4);
        // The first argument is the same number the gold handler passes to setInfo and payment;
        // keeping them equal ties the tile to its purchase.
        itemGold.setInfo(23,"gold");
        // Top-row x positions step by 150 from -377 to 373 (-377, -227, -77, 73, 223, 373) at y
        // 160, which centers the row at x -2.
        itemGold.setObjectPosition(-377,160);
        itemGold.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemGold();
            }
        });
        attachChild(itemGold);

        //init item
        ItemItem itemLife = new ItemItem(3, 4);
        itemLife.setInfo(19,"life");
        itemLife.setObjectPosition(-227,160);
        itemLife.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemLife();
            }
        });
        attachChild(itemLife);

        //init item
        ItemItem itemFire = new ItemItem(3, 4);
        itemFire.setInfo(17,"fire");
        itemFire.setObjectPosition(-77,160);
        itemFire.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemFire();
            }
        });
        attachChild(itemFire);

        //init item
        ItemItem itemIce = new ItemItem(3, 4);
        itemIce.setInfo(10,"ice");
        itemIce.setObjectPosition(73,160);
        itemIce.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemIce();
            }
        });
        attachChild(itemIce);

        //init item
        ItemItem itemPoison = new ItemItem(3, 4);
        itemPoison.setInfo(16,"poison");
        itemPoison.setObjectPosition(223,160);
        itemPoison.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemPoison();
            }
        });
        attachChild(itemPoison);

        //init item
        ItemItem itemSpeed = new ItemItem(3, 4);
        itemSpeed.setInfo(15,"speed");
        itemSpeed.setObjectPosition(373,160);
        itemSpeed.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemSpeed();
            }
        });
        attachChild(itemSpeed);

        //init item
        ItemItem itemLevel = new ItemItem(3, 4);
        itemLevel.setInfo(4,"level up");
        // The second row sits 150 below the first, at y 10, and reuses the first two x slots of
        // the top row.
        itemLevel.setObjectPosition(-377,10);
        itemLevel.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemLevel();
            }
        });
        attachChild(itemLevel);

        //init item
        ItemItem itemNoads = new ItemItem(3, 4);
        itemNoads.setInfo(12,"no ads");
        itemNoads.setObjectPosition(-227,10);
        itemNoads.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                clickItemNoAd();
            }
        });
        attachChild(itemNoads);
    }


    /**
     * Every handler follows the same order: play the sound, fill the shared dialog, attach it,
     * then set its OK action to call payment with the item's number.
     */
    private void clickItemGold(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        // Gold uses number 23 and price 3.99f. The other handlers differ only in number, text,
        // price and product id.
        dialogConfirmItem.setInfo(23, "IN-APP PRODUCT: GOLD",
            "ADD 5000 GOLD.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        3.99f, "com.garvonor.kingdomdefense.gold");

        screen.attachDialog(dialogConfirmItem);
        // The OK action is assigned right after attaching and replaces whatever action the
        // previously opened item left on the shared dialog.
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                // payment gets the same number given to setInfo above (23), and that number is how
                // each handler maps to its purchase.
                MyGdxGame.dataInterface().payment(23);
                //Buy Item 23 here
            }
        });
    }

    private void clickItemLife(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        dialogConfirmItem.setInfo(19, "IN-APP PRODUCT: LIFE",
            "ADD 10 LIFE ITEM TO YOUR SKILL CHEST.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        0.99f, "com.garvonor.kingdomdefense.life");

        screen.attachDialog(dialogConfirmItem);
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.dataInterface().payment(19);
                //Buy Item 19 here
            }
        });
    }


    private void clickItemLevel(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        // The level item uses number 4 and the price 2.99f, the one mid-priced entry among the
        // single-purchase items.
        dialogConfirmItem.setInfo(4, "IN-APP PRODUCT: LEVEL",
            "RAISE 1 LEVEL.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        2.99f, "com.garvonor.kingdomdefense.level");

        screen.attachDialog(dialogConfirmItem);
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                //Buy Item 4 here
                MyGdxGame.dataInterface().payment(4);
            }
        });
    }


    private void clickItemFire(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        dialogConfirmItem.setInfo(17, "IN-APP PRODUCT: FIRE",
            "ADD 20 FIRE ITEM TO YOUR SKILL CHEST.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        0.99f, "com.garvonor.kingdomdefense.fire");

        screen.attachDialog(dialogConfirmItem);
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                //Buy Item 17 here
                MyGdxGame.dataInterface().payment(17);
            }
        });
    }


    private void clickItemIce(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        dialogConfirmItem.setInfo(10, "IN-APP PRODUCT: ICE",
            "ADD 20 ICE ITEM TO YOUR SKILL CHEST.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        0.99f, "com.garvonor.kingdomdefense.ice");

        screen.attachDialog(dialogConfirmItem);
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                //Buy Item 10 here
                MyGdxGame.dataInterface().payment(10);
            }
        });
    }


    private void clickItemSpeed(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        dialogConfirmItem.setInfo(15, "IN-APP PRODUCT: ATTACK SPEED",
            "ADD 20 ATTACK SPEED ITEM TO YOUR SKILL CHEST.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        0.99f, "com.garvonor.kingdomdefense.atkspeed");

        screen.attachDialog(dialogConfirmItem);
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                //Buy Item 15 here
                MyGdxGame.dataInterface().payment(15);
            }
        });
    }


    private void clickItemPoison(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        dialogConfirmItem.setInfo(16, "IN-APP PRODUCT: POISON",
            "ADD 20 POISON TO YOUR SKILL CHEST.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        0.99f, "com.garvonor.kingdomdefense.poison");

        screen.attachDialog(dialogConfirmItem);
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                //Buy Item 16 here
                MyGdxGame.dataInterface().payment(16);
            }
        });
    }


    private void clickItemNoAd(){
        MyGdxGame.assetLoader().playSound("SOUND_THUD");
        // Remove-ads uses number 12 and price 1.99f. The same 12 appears in its tile's setInfo and
        // in the payment call below.
        dialogConfirmItem.setInfo(12, "IN-APP PRODUCT: REMOVE ADS",
            "REMOVE ALL ADVERTISING DURING PLAY GAME.\n\n" +
            "CAUTION: This is IN-APP PRODUCT.\n" +
            "it will take your real money.",
        1.99f, "com.garvonor.kingdomdefense.removeads");

        screen.attachDialog(dialogConfirmItem);
        dialogConfirmItem.setActionOK(new Runnable() {
            @Override
            public void run() {
                //Buy Item 12 here
                MyGdxGame.dataInterface().payment(12);
            }
        });
    }
}
