/*
 * Defines the black ninja, a BaseEnemy run by two timers in onManageUpdate. The first cycles
 * invisibility: once visibleTime runs out, the ninja goes invisible for a random 4 to 9, then must
 * stay visible for 2 before the next cycle. The second alternates a normal phase of 3 with a short
 * triple-speed burst from buffSpeed, and a burst also cuts any active slow. Dark effects are
 * ignored.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class NinjaBlack extends BaseEnemy {

    public static float W = 164;
    public static float H = 120;

    /**
     * freeTime counts down the normal phase. At 0 or below, the ninja is bursting and buffTime
     * counts down instead.
     */
    float freeTime = 0f;
    float buffTime = 0f;
    float buffRate = 0f;

    final int[] HURT_TILES = new int[]{21,22,23,24,25,26,27,28,29,30,31,32,1};
    final float HURT_DURATION_EACH = 0.05f;
    private ObjectEntity shadow;

    public NinjaBlack() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_NINJA_BLACK"));
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_NINJA_BLACK"));
        shadow.setObjectCenterByRate(0.49f, 0.08f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        this.attachChild(shadow);
        this.resortChildren();
        this.setObjectCenterByRate(0.49f, 0.08f);
        // visibleTime is inherited. Starting it at 1 brings the first invisibility 1 after spawn,
        // while a freeTime of 3 delays the first burst.
        this.visibleTime = 1f;
        this.freeTime = 3f;
    }

    /**
     * Uses one rate for both movement and animation so the walk frames keep pace with the motion.
     * Both scales return to 1 when buffTime runs out.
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

    /**
     * There is no super call, so dark effects do nothing to this enemy.
     */
    @Override
    public void setEffectDark(float darkTime, float darkRate) {
    }

    @Override
    public void onManageUpdate(float delta) {
        super.onManageUpdate(delta);
        // Periodically turns invisible for a random duration.
        if (!isInvisible()) {
            this.visibleTime -= delta;
            if (visibleTime <= 0f) {
                // random(4, 9) gives an int from 4 to 9 inclusive. visibleTime only counts while
                // the ninja is visible, so the reset to 2 starts counting after it reappears.
                setEffectInvisible(MathUtils.random(4, 9));
                visibleTime = 2f;
            }
        }
        // Alternates between normal movement and short speed bursts; a burst also clears an active slow.
        if (freeTime > 0f) {
            freeTime -= delta;
            if (freeTime <= 0f) {
                // When slowed, the slow is ended and the burst is shortened from 0.25 to 0.08,
                // both at scale 3.
                if (isEffectSlowSpeed()) {
                    this.endEffectSlowSpeed();
                    buffSpeed(0.08f, 3f);
                } else {
                    buffSpeed(0.25f, 3f);
                }
            }
        } else {
            // buffTime starts counting on the tick after freeTime crosses zero. Example, a 0.25
            // burst with delta 0.1: 0.15, 0.05, -0.05, so three ticks, after which freeTime
            // restarts at 3.
            buffTime -= delta;
            if (buffTime <= 0f) {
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
        startAnimation(1, 18, 0.012f, ObjectEntity.AnimationType.LOOP, 9999999, null);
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
        return 200f;
    }

    @Override
    public float baseHitpoint() {
        return EnemyCallerUtil.EnemyHp.NINJA_BLACK;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.NINJA_BLACK;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.NINJA_BLACK;
    }

    @Override
    public int iconTileIndex() {
        return 30;
    }

    @Override
    public int iconIndex() {
        return 6;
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
