/*
 * Defines a melee-free road enemy that only walks and dies: its attack methods do nothing, and its
 * stats come from EnemyCallerUtil constants plus fixed numbers. BaseEnemy drives its movement, and
 * this class supplies the walk, hurt and death animations and keeps a shadow child mirrored with
 * the body.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class Barbarian extends BaseEnemy {

    public static float W = 267, H = 195;

    /**
     * Drawn from tile 50 of the same sheet at z-index -1, so it sorts behind the body.
     */
    private ObjectEntity shadow;

    @Override
    public int iconIndex() {
        return 4;
    }

    public Barbarian() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_BARBARIAN"));

        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_BARBARIAN"));
        shadow.setObjectCenterByRate(0.53f, 0.11f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();

        setObjectCenterByRate(0.52f, 0.11f);
    }


    @Override
    public void setHurt() {
        // random(0, 100) yields 101 values and 0–29 pass, so the hurt reaction plays with a 30 in
        // 101 chance.
        if (MathUtils.random(0, 100) < 30) {
            super.setHurt();
        }
    }

    @Override
    public void onStateChanged() {
        switch (currentState) {
            case DYING:
                // Stops walking and any pending delay first, so no later move or delay overrides
                // the death animation.
                stopMove();
                stopDelayModifier();
                animDead();
                break;
            default:
                break;
        }
    }

    @Override
    public void animMove() {
        startAnimation(1, 18, 0.02f, AnimationType.LOOP, 9999999, null);
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        // The shadow is flipped too, otherwise it would face the old way when the enemy turns.
        shadow.setFlipHorizontal(isFlipHorizontal);
        super.setFlipHorizontal(isFlipHorizontal);
    }

    /**
     * Ends on tile 1, the first walk tile, so the sprite returns to a walking pose.
     */
    final int[] HURT_TILES = new int[]{
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 1
    };
    final float HURT_DURATION_EACH = 0.05f;

    @Override
    public float animHurt() {
        startAnimation(HURT_TILES, HURT_DURATION_EACH, AnimationType.ONE_TIME, 9999999, null);
        // Thirteen tiles plus one extra step: (13 + 1) × 0.05 = 0.7 s is reported as the hurt
        // duration.
        return (HURT_TILES.length+1) * HURT_DURATION_EACH;
    }

    @Override
    public void animAttack() {

    }

    @Override
    public int frameIndexAttack() {
        return 0;
    }

    @Override
    public void attackToTarget(ObjectOnMap targetObject) {

    }

    @Override
    public void animDead() {
        startAnimation(35, 49, 0.04f, AnimationType.ONE_TIME, 9999999, null);
    }

    @Override
    public int iconTileIndex() {
        return 30;
    }

    @Override
    public float baseHitpoint() {
        return EnemyCallerUtil.EnemyHp.BABARIAN;
    }

    @Override
    public float hitpointRaiseEachLevel() {
        return 4;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.BABARIAN;
    }

    @Override
    public float goldRaiseEach3Level() {
        return 1;
    }

    @Override
    public float movementSpeed() {
        // Passed by BaseEnemy as both axis speeds of each move between road cells.
        return 130;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.BABARIAN;
    }

    @Override
    public float rateHasBonus() {
        return 3;
    }
}
