/*
 * Shows the defeat screen: a title frame from the win/lost sheet, an encouragement line, and a
 * BACK button that returns to the menu and, unless ads have been removed, asks the platform
 * interface to show an ad. Hiding or disposing of the screen calls Play.removeCurrentPlay, so the
 * current play is cleared whichever way the screen goes away.
 */
package com.garvonor.kingdomdefense.screens;

import com.badlogic.gdx.Game;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.UserData;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAndText;

public class ResultLost extends BaseGameScreen {
    ObjectEntity objectDead;
    ObjectEntity winlost;
    TextEntity txtBonus;


    public ResultLost(Game game) {
        super(game);

        setHideBackground(assetLoader().getTexture("TEXTURE_BACKBROWN"));


        winlost = new ObjectEntity(900, 240, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_WINLOST"));
        winlost.setObjectCenterByRate(0.5f, 0.5f);
        winlost.setObjectPosition(CAMERA_WIDTH()/2, 850);
        // Selects frame index 1 of the win/lost sheet for this screen.
        winlost.setTileIndex(1);
        attachChild(winlost);

        txtBonus = new TextEntity("Don't worry, let try !!", MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtBonus.setObjectCenterByRate(.5f, .5f);
        txtBonus.setObjectPosition(CAMERA_WIDTH() / 2, 520);
        attachChild(txtBonus);

        ButtonAndText btnNext = new ButtonAndText(280, 140, 0, 1, 2, assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"), "BACK", assetLoader().getFont("FONT_MENU_BUTTON"));
        // The button sits 140 + 50 in from the right edge, at x = 1600 - 190 = 1410.
        btnNext.setObjectPosition(CAMERA_WIDTH() - 140 - 50, 100);
        btnNext.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.getInstance().setScreenMenu();
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // The ad check reads the UserData singleton at click time, so a purchase made
                // during play takes effect immediately.
                if (!UserData.getInstance().isAdsRemoved()) {
                    MyGdxGame.dataInterface().showAds(1);
                }
            }
        });
        attachChild(btnNext);
    }


    public void setDataToDefault(int starNum) {
    }

    public void startAction() {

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
    public boolean onSceneTouch(int id, TouchEvent t) {
        // Returns false for every touch; only the attached button reacts.
        return false;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onHide() {
        // The same call also runs in onDispose, so the current play is removed even if the screen
        // is disposed without being hidden first.
        Play.removeCurrentPlay();
    }

    @Override
    public void onDispose() {
        Play.removeCurrentPlay();
    }
}
