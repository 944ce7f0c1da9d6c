/*
 * Defines the goblin, a BaseEnemy at speed 300, the fastest of the non-ninja enemies here. The
 * constructor layers a shadow child taken from tile 50 of the same texture, and body and shadow
 * share the center rates 0.52 and 0.19. The remaining overrides give BaseEnemy its frame ranges,
 * stats and icon index 9, and dying stops motion before the death frames play.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class Goblin extends BaseEnemy {

    public static float W = 185;
    public static float H = 151;

    final int[] HURT_TILES = new int[]{21,22,23,24,25,26,27,28,29,30,31,32,1};
    final float HURT_DURATION_EACH = 0.05f;
    private ObjectEntity shadow;

    public Goblin() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_GOBLIN_1"));
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_GOBLIN_1"));
        shadow.setObjectCenterByRate(0.52f, 0.19f);
        shadow.setTileIndex(50);
        shadow.setZIndex(-1);
        this.attachChild(shadow);
        // Children are re-sorted after the shadow is attached so its z-index of -1 is applied to
        // their order.
        this.resortChildren();
        this.setObjectCenterByRate(0.52f, 0.19f);
    }

    @Override
    public int frameIndexAttack() {
        return 0;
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
        // Walk frames 1 to 18 loop at 0.01 per frame, tied with the green ninja for the shortest
        // step time here, which matches the high movement speed.
        startAnimation(1, 18, 0.01f, ObjectEntity.AnimationType.LOOP, 9999999, null);
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        shadow.setFlipHorizontal(isFlipHorizontal);
        super.setFlipHorizontal(isFlipHorizontal);
    }

    @Override
    public float animHurt() {
        // The sequence ends on tile 1, so the sprite is back on the first walk frame once the
        // one-time hurt sequence finishes.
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
        return EnemyCallerUtil.EnemyHp.GOBLIN;
    }

    @Override
    public float baseGold() {
        return EnemyCallerUtil.EnemyGold.GOBLIN;
    }

    @Override
    public int exp() {
        return EnemyCallerUtil.EnemyExp.GOBLIN;
    }

    @Override
    public int iconTileIndex() {
        return 30;
    }

    @Override
    public int iconIndex() {
        return 9;
    }

    @Override
    public float rateHasBonus() {
        return 1.5f;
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
