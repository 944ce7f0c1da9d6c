/*
 * Defines a slow brown cyclops enemy on top of BaseEnemy. The constructor builds the body sprite
 * plus a shadow child from the same texture, and the overrides supply the animation frame ranges,
 * stats and icon indices that the base class reads. Unlike the other enemy classes here, it
 * randomly ignores about half of its hurt reactions and slow effects, so it is harder to stagger
 * or slow. Death is handled in onStateChanged, which stops motion before the death frames play.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class CyclopBrown extends BaseEnemy {

    public static float W = 313;
    public static float H = 235;

    final int[] HURT_TILES = new int[]{21,22,23,24,25,26,27,28,29,30,31,32,1};
    final float HURT_DURATION_EACH = 0.05f;
    private ObjectEntity shadow;

    public CyclopBrown() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_CYCLOPS_2"));
        // The shadow reuses the body's texture but shows tile 50 and gets z-index -1. Children are
        // re-sorted right after it is attached so that ordering takes effect. Its center rate
        // matches the body's, so the two stay aligned.
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_CYCLOPS_2"));
        shadow.setObjectCenterByRate(0.47f, 0.08f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        this.attachChild(shadow);
        this.resortChildren();
        this.setObjectCenterByRate(0.47f, 0.08f);
    }

    // Only about half of the hits make this enemy play its hurt reaction.
    @Override
    public void setHurt() {
        // MathUtils.random(0, 100) returns an int from 0 to 100 inclusive, so 50 of the 101 values
        // pass, a 49.5% chance.
        if (MathUtils.random(0, 100) < 50) {
            super.setHurt();
        }
    }

    // Slow effects only take hold about half of the time.
    @Override
    public void setEffectSlowSpeed(float slowTime, float slowRate) {
        if (MathUtils.random(0, 100) < 50) {
            super.setEffectSlowSpeed(slowTime, slowRate);
        }
    }

    @Override
    public int frameIndexAttack() {
        return 0;
    }

    @Override
    public void onStateChanged() {
        switch (currentState) {
            case DYING:
                // Movement and pending delayed actions are stopped before the one-time death
                // frames 35 to 49 start, so nothing moves the body while it dies.
                stopMove();
                stopDelayModifier();
                animDead();
                break;
        }
    }

    @Override
    public void animMove() {
        startAnimation(1, 18, 0.04f, ObjectEntity.AnimationType.LOOP, 9999999, null);
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        shadow.setFlipHorizontal(isFlipHorizontal);
        super.setFlipHorizontal(isFlipHorizontal);
    }

    @Override
    public float animHurt() {
        startAnimation(HURT_TILES, HURT_DURATION_EACH, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
        return HURT_DURATION_EACH * (HURT_TILES.length + 1);
    }

    @Override
    public void animAttack() {
    }

    @Override
    public void attackToTarget(ObjectOnMap targetObject) {
    }

    @Override
    public void animDead() {
        startAnimation(35, 49, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
    }

    @Override
    public float movementSpeed() {
        return 70f;
    }

    @Override
    public float baseHitpoint() {
        return EnemyCallerUtil.EnemyHp.CYCLOPS_BROWN;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.CYCLOPS_BROWN;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.CYCLOPS_BROWN;
    }

    @Override
    public int iconTileIndex() {
        return 30;
    }

    @Override
    public int iconIndex() {
        return 15;
    }

    @Override
    public float rateHasBonus() {
        return 8f;
    }

    @Override
    public float hitpointRaiseEachLevel() {
        return 4f;
    }

    @Override
    public float goldRaiseEach3Level() {
        return 1f;
    }
}
