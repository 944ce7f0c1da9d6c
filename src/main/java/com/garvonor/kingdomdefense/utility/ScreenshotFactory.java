package com.garvonor.kingdomdefense.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

/**
 * Saves what the screen shows now as a PNG in local storage.
 */
public class ScreenshotFactory {

    /**
     * Returns the absolute path of the PNG written.
     */
    public static String saveScreenshot() {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        FileHandle file = Gdx.files.local("screenshot.png");
        PixmapIO.writePNG(file, pixmap, -1, true);
        pixmap.dispose();
        return file.file().getAbsolutePath();
    }
}
