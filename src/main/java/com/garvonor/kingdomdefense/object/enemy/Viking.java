/*
 * Builds an enemy from one sprite sheet, with a same-sheet shadow child that shares the body's
 * anchor and horizontal flip. Tile ranges on the sheet drive the walk, hurt and death animations.
 * Stats are fixed numbers or the VIKING entries of EnemyCallerUtil. Only the DYING state is
 * handled.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class Viking extends BaseEnemy {
    public static float W = 218;
    public static float H = 163;

    /**
     * A field so setFlipHorizontal can flip the shadow along with the body.
     */
    private ObjectEntity shadow;

    public Viking() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_VIKING"));

        // shadows
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_VIKING"));
        // Anchor rates repeated for the body below, keeping both pieces aligned.
        shadow.setObjectCenterByRate(0.51f, 0.11f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        attachChild(shadow);
        // Re-sorts children after the attach so the shadow's z-index of -1 is honoured.
        resortChildren();

        setObjectCenterByRate(0.51f, 0.11f);
    }

    @Override
    public void onStateChanged() {
        // DYING is the only case. Movement and delayed actions stop first, then the death frames
        // play.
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
     * Ends on tile 1, which is where the walk loop begins.
     */
    final int[] HURT_TILES = new int[]{21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 1};
    final float HURT_DURATION_EACH = 0.05f;

    @Override
    public float animHurt() {
        startAnimation(HURT_TILES, HURT_DURATION_EACH, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
        // Returns 14 × 0.05 = 0.7 s, one frame time longer than the 13 tiles.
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
        return EnemyCallerUtil.EnemyHp.VIKING;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.VIKING;
    }

    @Override
    public float movementSpeed() {
        return 150;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.VIKING;
    }

    @Override
    public int iconIndex() {
        return 3;
    }

    @Override
    public float rateHasBonus() {
        return 2;
    }
}
