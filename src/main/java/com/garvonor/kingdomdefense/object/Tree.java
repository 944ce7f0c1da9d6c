/*
 * A 200 by 200 scenery sprite anchored near its bottom center, showing whichever texture tile the
 * caller passes.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.ObjectEntity;

public class Tree extends ObjectEntity {

    private static float WIDTH = 200;
    public Tree(int tileIndex) {
        super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_TREE"));
        setObjectCenterByRate(0.5f, 0.1f);
        setTileIndex(tileIndex);
    }
}
