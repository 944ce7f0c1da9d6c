/*
 * Shows a 500 by 500 castle sprite from TEXTURE_CASTLE, anchored at rate (0.5, 0.12) of its size.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.ObjectEntity;

public class Castle extends ObjectEntity{
    private static float WIDTH = 500;
    public Castle() {
        super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CASTLE"));
        setObjectCenterByRate(0.5f, 0.12f);
    }
}
