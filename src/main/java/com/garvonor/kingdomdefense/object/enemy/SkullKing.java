/*
 * Builds an enemy from one sprite sheet, with a shadow child from the same sheet that shares the
 * body's anchor and flip. Like Skull it ignores poison and doubles FIRE damage. Its slows are cut
 * to a fixed 0.5 s instead of 1 s. Stats read the SKULL_KING entries of EnemyCallerUtil, and only
 * the DYING state triggers behaviour.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class SkullKing extends BaseEnemy {
    public static float W = 230;
    public static float H = 160;

    /**
     * Stored so the flip override can keep the shadow mirrored with the body.
     */
    private ObjectEntity shadow;

    public SkullKing() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SKULL_2"));

        // shadows
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SKULL_2"));
        // Same anchor rates as the body, so the two line up.
        shadow.setObjectCenterByRate(0.5f, 0.11f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        attachChild(shadow);
        // Children are re-sorted after attaching so the shadow's z-index of -1 applies.
        resortChildren();

        setObjectCenterByRate(0.5f, 0.11f);
    }

    /**
     * Nothing is forwarded to the base class, so poison has no effect.
     */
    @Override
    public void setEffectPoison(float poisonTime, float poisonDamageEachSecond) {
        // SkullKing is immune to poison
    }

    @Override
    public void setEffectSlowSpeed(float slowTime, float slowRate) {
        // The duration is always 0.5 s while the rate passes through. Asking for 4 s at rate 0.3
        // gives 0.5 s at 0.3.
        super.setEffectSlowSpeed(0.5f, slowRate);
    }

    @Override
    public void attacked(float damage, AttackType type) {
        // FIRE damage is doubled, so 25 becomes 50. Every other type reaches the base class
        // unchanged.
        if (type == AttackType.FIRE) {
            damage = 2 * damage;
        }
        super.attacked(damage, type);
    }

    @Override
    public void onStateChanged() {
        // Only DYING acts: stop movement and delayed actions, then play the death frames.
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
        startAnimation(1, 18, 0.02f, ObjectEntity.AnimationType.LOOP, 9999999, null);
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        shadow.setFlipHorizontal(isFlipHorizontal);
        super.setFlipHorizontal(isFlipHorizontal);
    }

    /**
     * The last tile, 1, is where the walk loop starts.
     */
    final int[] HURT_TILES = new int[]{21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 1};
    final float HURT_DURATION_EACH = 0.05f;

    @Override
    public float animHurt() {
        startAnimation(HURT_TILES, HURT_DURATION_EACH, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
        // Returns 14 × 0.05 = 0.7 s, one frame time beyond the 13 tiles.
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
        return EnemyCallerUtil.EnemyHp.SKULL_KING;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.SKULL_KING;
    }

    @Override
    public float movementSpeed() {
        return 140;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.SKULL_KING;
    }

    @Override
    public int iconIndex() {
        return 8;
    }

    @Override
    public float rateHasBonus() {
        return 2.5f;
    }
}
