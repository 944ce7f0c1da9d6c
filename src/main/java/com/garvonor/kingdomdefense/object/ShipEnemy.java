/*
 * An enemy ship sprite, 250 square and centred, that loops tiles 0–3 forward and back at 0.8 s per
 * frame.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.ObjectEntity;

public class ShipEnemy extends ObjectEntity {
    private static float WIDTH = 250;

    public ShipEnemy() {
        super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ENEMY_SHIP"));
        setObjectCenterByRate(0.5f, 0.5f);
        startAnimation(new int[]{0, 1, 2, 3, 3, 2, 1, 0}, 0.8f, ObjectEntity.AnimationType.LOOP, 999999999, null);
    }

}
