/*
 * Shows a centered dialog with RESUME and EXIT buttons and a row of five star icons for rating the
 * app. The buttons only forward to the runnables supplied through setActions, so the owning screen
 * decides what they do. Pressing a star raises the rating stored in UserData to that star's
 * number, saves it and redraws the stars through updateRate. Pressing the fourth or fifth star
 * also calls openRating. The rating can only go up here, because each star ignores presses when
 * the stored value is already at or above its number.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.UserData;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.IEntity;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogMainMenu extends ObjectEntity {
    TextEntity txtGold;

    /**
     * Both actions stay null until setActions is called; the click handlers check for null, so
     * pressing a button before then does nothing.
     */
    Runnable actionOK = null;
    Runnable actionCancel = null;

    ButtonAndText btnOK;
    ButtonAndText btnCancel;
    TextEntity txtContent;

    ObjectEntity star1;
    ObjectEntity star2;
    ObjectEntity star3;
    ObjectEntity star4;
    ObjectEntity star5;

    public DialogMainMenu(final BaseGameScreen screen){
        super(696,580, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_BIGGER"));
        setObjectCenterByRate(0.5f, 0.5f);

        //background dialog
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(), screen.CAMERA_HEIGHT(),MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        backgroundDialog.setObjectCenterByRate(0.5f,0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);

        //button OK
        btnOK = new ButtonAndText(280, 140, 0, 1, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "RESUME",MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));

        btnOK.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if (actionOK != null)
                    actionOK.run();
            }
        });
        btnOK.setObjectCenterByRate(0.5f, 0.5f);
        btnOK.setObjectPosition(-150, -160f);
        attachChild(btnOK);

        //button Cancel
        btnCancel = new ButtonAndText(280, 140, 3, 4, 2, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "EXIT",MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));

        btnCancel.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if (actionCancel != null)
                    actionCancel.run();
            }
        });
        btnCancel.setObjectCenterByRate(0.5f, 0.5f);
        btnCancel.setObjectPosition(150, -160f);
        attachChild(btnCancel);

        //rate prompt text
        txtContent = new TextEntity("LIKE IT? RATE IT!", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtContent.setObjectCenterByRate(0.5f, 0.5f);
        txtContent.setObjectPosition(0, 100f);
        attachChild(txtContent);


        /*Get Star Icon*/
        final float SIZE = 100f, PADDING = 100f, Y = 0f;
        star1 = new ObjectEntity(SIZE, SIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        star1.setObjectCenterByRate(0.5f, 0.5f);
        star1.setObjectPosition(-2*PADDING, Y);
        // Every star starts with tile 31; updateRate switches the stars covered by the saved
        // rating to tile 30.
        star1.setTileIndex(31);
        attachChild(star1);

        star2 = new ObjectEntity(SIZE, SIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        star2.setObjectCenterByRate(0.5f, 0.5f);
        star2.setObjectPosition(-PADDING, Y);
        star2.setTileIndex(31);
        attachChild(star2);

        star3 = new ObjectEntity(SIZE, SIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        star3.setObjectCenterByRate(0.5f, 0.5f);
        star3.setObjectPosition(0, Y);
        star3.setTileIndex(31);
        attachChild(star3);

        star4 = new ObjectEntity(SIZE, SIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        star4.setObjectCenterByRate(0.5f, 0.5f);
        star4.setObjectPosition(PADDING, Y);
        star4.setTileIndex(31);
        attachChild(star4);

        star5 = new ObjectEntity(SIZE, SIZE, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        star5.setObjectCenterByRate(0.5f, 0.5f);
        star5.setObjectPosition(2*PADDING, Y);
        star5.setTileIndex(31);
        attachChild(star5);

        // updateRate runs once during construction so a rating saved earlier shows as soon as the
        // dialog is built.
        setActionRate();
        updateRate();
    }

    /**
     * Each star acts in onClickDown, when the press starts; its onClick and onClickCancel are left
     * empty.
     */
    private void setActionRate(){
        star1.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onClickDown() {
                // Guard example: with a saved rating of 3, pressing star 1 fails 3 < 1 and nothing
                // changes, so a lower star cannot reduce the rating.
                int rate = UserData.getInstance().getRateApp();
                if (rate < 1){
                    UserData.getInstance().setRateApp(1);
                    // The new value is persisted through saveData before updateRate reads it back
                    // to redraw the stars.
                    UserData.getInstance().saveData();
                    updateRate();
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

        //rate star 2
        star2.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onClickDown() {
                int rate = UserData.getInstance().getRateApp();
                if (rate < 2){
                    UserData.getInstance().setRateApp(2);
                    UserData.getInstance().saveData();
                    updateRate();
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

        //rate star 3
        star3.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onClickDown() {
                int rate = UserData.getInstance().getRateApp();
                if (rate < 3){
                    UserData.getInstance().setRateApp(3);
                    UserData.getInstance().saveData();
                    updateRate();
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

        //rate star 4
        star4.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onClickDown() {
                int rate = UserData.getInstance().getRateApp();
                if (rate < 4){
                    UserData.getInstance().setRateApp(4);
                    UserData.getInstance().saveData();
                    updateRate();

                    // Stars 4 and 5 call openRating only when they raise the rating. Pressing star
                    // 5 again when the rating is already 5 does nothing.
                    MyGdxGame.dataInterface().openRating();
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

        //rate star 5
        star5.setOnClickListener(new IEntity.OnClickListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onClickDown() {
                int rate = UserData.getInstance().getRateApp();
                if (rate < 5){
                    UserData.getInstance().setRateApp(5);
                    UserData.getInstance().saveData();
                    updateRate();

                    MyGdxGame.dataInterface().openRating();
                }
            }

            @Override
            public void onClickCancel() {

            }
        });

    }

    /**
     * Lights the first rate stars. For example, rate 3 sets tile 30 on star1 to star3 and leaves
     * star4 and star5 as they were, while 0 or below lights none. It never sets tile 31 back,
     * which matches the handlers only ever raising the rating.
     */
    private void updateRate(){
        int rate = UserData.getInstance().getRateApp();

        if (rate > 0){
            star1.setTileIndex(30);
        }

        if (rate > 1)
            star2.setTileIndex(30);

        if (rate > 2)
            star3.setTileIndex(30);

        if (rate > 3)
            star4.setTileIndex(30);

        if (rate > 4)
            star5.setTileIndex(30);
    }

    /**
     * Either argument may be null; the matching button then does nothing when pressed.
     */
    public void setActions(Runnable actionOK, Runnable actionCancel){
        this.actionOK = actionOK;
        this.actionCancel = actionCancel;
    }
}
