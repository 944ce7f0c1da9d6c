/*
 * Stone tower sprite that picks one of two base tiles at random, shows tile 2 while highlighted,
 * seats its army at the anchor and gives a 250 range bonus.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;

public class TowerStone extends TowerBase {

    private static float WIDTH = 250;

    int tileBase = 0;
    public TowerStone() {
        super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_TOWER"));

        setObjectCenterByRate(0.5f, 0.13f);
        // MathUtils.random is inclusive, so tileBase is 0 or 1, and unhighlight restores that same
        // choice.
        tileBase = MathUtils.random(0, 1);
        setTileIndex(tileBase);
    }

    @Override
    public void highlight() {
        setTileIndex(2);
    }

    @Override
    public void unhighlight() {
        setTileIndex(tileBase);
    }

    @Override
    public int armySlotX() {
        return 0;
    }

    @Override
    public int armySlotY() {
        return 0;
    }

    @Override
    public float atkRangeBonus() {
        return 250;
    }
}
