/*
 * Opens a 1600 by 1000 window titled Kingdom Defense and starts the game with the desktop bridge,
 * registered before the game object is created.
 */
package com.garvonor.kingdomdefense.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.garvonor.kingdomdefense.MyGdxGame;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Kingdom Defense");
        config.setWindowedMode(1600, 1000);
        MyGdxGame.setDataInterface(new DesktopData());
        new Lwjgl3Application(new MyGdxGame(), config);
    }
}
