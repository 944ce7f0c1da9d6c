/*
 * Defines the green ninja, a fast BaseEnemy at speed 300 whose onManageUpdate runs a two-phase
 * timer. A normal phase is counted by freeTime, then a burst counted by buffTime, during which
 * buffSpeed triples movement and animation speed. A burst that starts while a slow is active ends
 * the slow and runs shorter. Apart from that timer, it follows the other enemies here: a shadow
 * child, frame ranges, stats and a DYING handler.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class NinjaGreen extends BaseEnemy {

    public static float W = 164;
    public static float H = 120;

    /**
     * freeTime above 0 means the normal phase. At 0 or below, buffTime drives the burst, and
     * buffRate keeps the last rate given to buffSpeed.
     */
    float freeTime = 0f;
    float buffTime = 0f;
    float buffRate = 0f;

    final int[] HURT_TILES = new int[]{21,22,23,24,25,26,27,28,29,30,31,32,1};
    final float HURT_DURATION_EACH = 0.05f;
    private ObjectEntity shadow;

    public NinjaGreen() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_NINJA_GREEN"));
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_NINJA_GREEN"));
        shadow.setObjectCenterByRate(0.49f, 0.08f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        this.attachChild(shadow);
        this.resortChildren();
        this.setObjectCenterByRate(0.49f, 0.08f);
        // The first burst comes after 1, instead of the 3 used between later bursts.
        this.freeTime = 1f;
    }

    /**
     * Applies one rate to both the move-modifier and animation scales so the walk frames stay in
     * step with the movement.
     */
    public void buffSpeed(float buffTime, float buffRate) {
        this.buffTime = buffTime;
        this.buffRate = buffRate;
        this.setMoveModifierScaleSpeed(buffRate);
        this.setAnimationScaleSpeed(buffRate);
    }

    @Override
    public int frameIndexAttack() {
        return 0;
    }

    @Override
    public void onManageUpdate(float delta) {
        super.onManageUpdate(delta);
        // Alternates between normal movement and short speed bursts; a burst also clears an active slow.
        if (freeTime > 0f) {
            freeTime -= delta;
            if (freeTime <= 0f) {
                // If slowed, the slow is ended and the burst lasts 0.15. Otherwise it lasts 0.6,
                // both at scale 3. Example, unslowed with delta 0.25: buffTime goes 0.35, 0.1,
                // -0.15, so the burst spans three ticks after it starts.
                if (isEffectSlowSpeed()) {
                    this.endEffectSlowSpeed();
                    buffSpeed(0.15f, 3f);
                } else {
                    buffSpeed(0.6f, 3f);
                }
            }
        } else {
            buffTime -= delta;
            if (buffTime <= 0f) {
                // Ending the burst restarts the normal phase at 3 and restores both scales to 1.
                freeTime = 3f;
                this.setMoveModifierScaleSpeed(1f);
                this.setAnimationScaleSpeed(1f);
            }
        }
    }

    @Override
    public void onStateChanged() {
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
        startAnimation(1, 18, 0.01f, ObjectEntity.AnimationType.LOOP, 9999999, null);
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
        return 300f;
    }

    @Override
    public float baseHitpoint() {
        return EnemyCallerUtil.EnemyHp.NINJA_GREEN;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.NINJA_GREEN;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.NINJA_GREEN;
    }

    @Override
    public int iconTileIndex() {
        return 30;
    }

    @Override
    public int iconIndex() {
        return 5;
    }

    @Override
    public float rateHasBonus() {
        return 2.0f;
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
