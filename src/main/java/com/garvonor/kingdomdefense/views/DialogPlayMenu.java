/*
 * Builds an in-game menu dialog on the large dialog texture. A screen-sized backdrop sits behind
 * it, with a header image above two buttons. Each button only forwards its click to a callback
 * that the owner installs through the two setters. Until a setter has been called, that button
 * does nothing. No code here removes the dialog, so any closing must happen inside the callbacks.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.controls.ButtonAndText;

public class DialogPlayMenu extends ObjectEntity {
    /**
     * Width of the dialog, passed to the super constructor together with a fixed height of
     * 1083.3334.
     */
    static final float W = 1500;
    /**
     * Both callbacks stay null until their setters run, and the click handlers test for null, so
     * clicking an unset button is silently ignored.
     */
    Runnable actionResume = null;
    Runnable actionEndGame = null;

    public DialogPlayMenu(final BaseGameScreen screen) {
        super(W,1083.3334f,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_BIGGER"));
        // Every child below also uses the centre rate (0.5, 0.5), so positions such as (0, 300)
        // and (0, -280) are offsets around one common anchor.
        setObjectCenterByRate(0.5f, 0.5f);

        // SET UP BACKGROUND
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(),screen.CAMERA_HEIGHT(),
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        // Camera-sized layer using tile 27 of the icon texture, with z-index -1 so it sits below
        // the dialog and fills the screen around it.
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);
        // END OF BACKGROUND

        // SET UP logo
        ObjectEntity pause = new ObjectEntity(900.0f,240.0f,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_WINLOST"));
        pause.setTileIndex(2);
        pause.setObjectCenterByRate(0.5f,0.5f);
        pause.setObjectPosition(0.0f,300.0f);
        attachChild(pause);
        // End of logo

        ButtonAndText btnOK = new ButtonAndText(560.0f, 280.0f,
                0,1,2,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"),
                "RESUME GAME",
                MyGdxGame.assetLoader().getFont("FONT_PLAY_MENU_BUTTON"));
        // The handler reads actionResume at click time, not when the button is built, so a
        // callback set after construction is still used.
        btnOK.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if(actionResume!=null)
                    actionResume.run();
            }
        });
        btnOK.setObjectCenterByRate(0.5f, 0.5f);
        btnOK.setObjectPosition(0.0f,0.0f);
        attachChild(btnOK);

        ButtonAndText btnSurrender = new ButtonAndText(560.0f, 280.0f,
                3,4,2,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"),
                "END GAME",
                MyGdxGame.assetLoader().getFont("FONT_PLAY_MENU_BUTTON"));
        btnSurrender.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                if(actionEndGame!=null)
                    actionEndGame.run();
            }
        });
        btnSurrender.setObjectCenterByRate(0.5f, 0.5f);
        // This button is 280 high and sits 280 below the one above it, which is at 0, so the two
        // stack with no gap between them.
        btnSurrender.setObjectPosition(0.0f,-280f);
        attachChild(btnSurrender);
    }

    public void setActionResume(Runnable actionResume) {
        this.actionResume = actionResume;
    }

    /**
     * Replaces any earlier callback; passing null makes the button inert again.
     */
    public void setActionEndGame(Runnable actionEndGame) {
        this.actionEndGame = actionEndGame;
    }
}
