/*
 * Wooden tower sprite with base tile 3 or 4 and highlight tile 5; it gives a 150 range bonus and
 * seats its army 105 pixels above the anchor.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;

public class TowerWood extends TowerBase {

    private static float WIDTH = 250;

    /**
     * Overwritten in the constructor and kept so that unhighlight returns to the variant chosen
     * there.
     */
    int tileBase = 3;
    public TowerWood() {
        super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_TOWER"));
        setObjectCenterByRate(0.5f, 0.16f);
        tileBase = MathUtils.random(3, 4);
        setTileIndex(tileBase);
    }

    @Override
    public void highlight() {
        setTileIndex(5);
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
        return 105;
    }

    @Override
    public float atkRangeBonus() {
        return 150;
    }
}
