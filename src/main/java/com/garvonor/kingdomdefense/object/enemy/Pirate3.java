/*
 * Builds an enemy whose walk, hurt, attack and death frames sit at higher tile ranges of its
 * sprite sheet than the other enemies use. Its shadow child comes from the same sheet at tile 112
 * and shares the body's anchor and flip. Stats read the PIRATE entries of EnemyCallerUtil. Hit
 * points rise by 2 per level, where the other enemies here use 4. Only DYING is handled on state
 * change.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class Pirate3 extends BaseEnemy {
    public static float W = 180;
    public static float H = 135;

    /**
     * Kept so setFlipHorizontal can mirror the shadow together with the body.
     */
    private ObjectEntity shadow;

    public Pirate3() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_PIRATE_3"));

        // shadows
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_PIRATE_3"));
        shadow.setObjectCenterByRate(0.53f, 0.11f);
        // Tile 112 on this sheet, where the other enemies use 50 on theirs.
        shadow.setTileIndex(112);
        shadow.setZIndex(-1);
        attachChild(shadow);
        // Re-sorts children after attaching so the shadow's z-index of -1 counts.
        resortChildren();

        setObjectCenterByRate(0.53f, 0.11f);
    }

    @Override
    public void onStateChanged() {
        // Only DYING acts: stop movement and delayed actions, then play tiles 43–57.
        switch (currentState) {
            case DYING:
                stopMove();
                stopDelayModifier();
                animDead();
                break;
        }
    }

    @Override
    public void animMove() {
        // The walk loop uses tiles 80 to 97, not 1 to 18, on this sheet.
        startAnimation(80, 97, 0.02f, ObjectEntity.AnimationType.LOOP, 9999999, null);
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        shadow.setFlipHorizontal(isFlipHorizontal);
        super.setFlipHorizontal(isFlipHorizontal);
    }

    /**
     * Tiles 100–111 followed by tile 1. Tile 1 lies outside the 80–97 walk range.
     */
    final int[] HURT_TILES = new int[]{100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 1};
    final float HURT_DURATION_EACH = 0.05f;

    @Override
    public float animHurt() {
        startAnimation(HURT_TILES, HURT_DURATION_EACH, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
        // Returns 14 × 0.05 = 0.7 s for the 13 tiles plus one extra frame time.
        return (HURT_TILES.length + 1) * HURT_DURATION_EACH;
    }


    @Override
    public void animAttack() {
        // Tiles 29 to 40 play once at 0.05 s each.
        startAnimation(29, 40, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
    }

    @Override
    public void attackToTarget(ObjectOnMap targetObject) {
    }

    @Override
    public int frameIndexAttack() {
        return 0;
    }

    @Override
    public void animDead() {
        startAnimation(43, 57, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
    }


    @Override
    public int iconTileIndex() {
        return 30;
    }

    @Override
    public float hitpointRaiseEachLevel() {
        return 2;
    }

    @Override
    public float goldRaiseEach3Level() {
        return 1f;
    }

    @Override
    public float baseHitpoint() {
        return EnemyCallerUtil.EnemyHp.PIRATE;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.PIRATE;
    }

    @Override
    public float movementSpeed() {
        return 150;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.PIRATE;
    }

    @Override
    public int iconIndex() {
        return 0;
    }

    @Override
    public float rateHasBonus() {
        return 1;
    }
}
