/*
 * Builds an enemy from one common sprite sheet, plus a shadow child cut from the same sheet that
 * is kept aligned and mirrored with the body. Animations are tile ranges on that sheet. Stats are
 * fixed numbers or the ORGRE_QUEEN entries of EnemyCallerUtil. Only the DYING state gets handling
 * here.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class OrgreQueen extends BaseEnemy {
    public static float W = 254;
    public static float H = 185;

    /**
     * Kept as a field so setFlipHorizontal can mirror it along with the body.
     */
    private ObjectEntity shadow;

    public OrgreQueen() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ORGRE_1"));

        // shadows
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ORGRE_1"));
        // Same anchor rates as the body below, so body and shadow share one reference point.
        shadow.setObjectCenterByRate(0.46f, 0.07f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        attachChild(shadow);
        // Re-sorted after the attach so the shadow's z-index of -1 is taken into account among the
        // children.
        resortChildren();

        setObjectCenterByRate(0.46f, 0.07f);
    }

    @Override
    public void onStateChanged() {
        // Only DYING is handled. Movement and delayed actions are stopped before the death frames
        // start, so nothing else drives the sprite meanwhile.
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
        startAnimation(1, 18, 0.03f, ObjectEntity.AnimationType.LOOP, 9999999, null);
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        shadow.setFlipHorizontal(isFlipHorizontal);
        super.setFlipHorizontal(isFlipHorizontal);
    }

    /**
     * The sequence ends on tile 1, the first tile of the walk loop.
     */
    final int[] HURT_TILES = new int[]{21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 1};
    final float HURT_DURATION_EACH = 0.05f;

    @Override
    public float animHurt() {
        startAnimation(HURT_TILES, HURT_DURATION_EACH, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
        // Returns 14 × 0.05 = 0.7 s, one frame time longer than the 13 listed tiles.
        return (HURT_TILES.length + 1) * HURT_DURATION_EACH;
    }


    @Override
    public void animAttack() {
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
        startAnimation(35, 49, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
    }


    @Override
    public int iconTileIndex() {
        return 30;
    }

    @Override
    public float hitpointRaiseEachLevel() {
        return 4;
    }

    @Override
    public float goldRaiseEach3Level() {
        return 1f;
    }

    @Override
    public float baseHitpoint() {
        return EnemyCallerUtil.EnemyHp.ORGRE_QUEEN;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.ORGRE_QUEEN;
    }

    @Override
    public float movementSpeed() {
        return 100;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.ORGRE_QUEEN;
    }

    @Override
    public int iconIndex() {
        return 11;
    }

    @Override
    public float rateHasBonus() {
        return 5;
    }
}
