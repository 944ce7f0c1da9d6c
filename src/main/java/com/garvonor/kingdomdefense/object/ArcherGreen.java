/*
 * A map unit drawn from a sprite sheet, with a shadow child that uses the same texture.
 * onStateChanged maps its state to an animation. When idle it waits a random delay after each idle
 * play, then plays either a blink or a plain idle. An attack launches an arrow that re-aims toward
 * the target each update and, on arrival, deals damage and plays a hit effect. Upgrades raise
 * damage twice, after which a code chooses one of two replacement units.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class ArcherGreen extends ObjectOnMap {

    /**
     * Frame size used for both the body and the shadow.
     */
    public static float W = 168;
    public static float H = 135;
    /**
     * Held on the archer, not the arrow, so every arrow in flight from this archer reads and
     * writes the same pair.
     */
    float targetX;
    float targetY;

    @Override
    public int iconTileIndex() {
        return 1;
    }
    @Override
    public float animHurt() {
        return 0;
    }
    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            // MathUtils.random(int, int) includes both ends, giving a 1 to 5 second wait.
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };
    private ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // random(0, 10) has 11 outcomes; 0 to 4 choose the blink, so it plays 5 times in 11.
            if (MathUtils.random(0, 10) < 5) {
                animIdleBlink();
            } else {
                animIdle ();
            }
        }
    };
    public void animIdle() {
        startAnimation(1, 12, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }
    public void animIdleBlink () {
        // Ends back on tile 15 so the blink returns to the frame it started on.
        startAnimation(new int[] {15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 15}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }
    @Override
    public void animMove () {

    }
    public void animTaunt() {
        // Cancels a pending idle delay so its callback cannot cut the taunt short.
        stopDelayModifier();
        startAnimation(63, 80, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                // Resumes the animation that matches whatever state the unit is in when the taunt
                // ends.
                onStateChanged();
            }
        });
    }

    @Override
    public void onStateChanged() {
        // States other than these three leave the current animation running.
        switch (currentState) {
            case IDLE:
                animIdle();
                break;
            case ATTACKING_1:
                animAttack();
                break;
            case DYING:
                animDead();
                break;
        }
    }

    public ArcherGreen () {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ARCHER_GREEN"));
        shadow = new ObjectEntity(W,H,BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ARCHER_GREEN"));
        shadow.setObjectCenterByRate(0.55f, 0.13f);
        // The shadow is a fixed tile drawn at the same centre as the body.
        shadow.setTileIndex(115);
        shadow.setZIndex(-1);
        attachChild(shadow);
        // Needed so the shadow's negative z index takes effect and it draws behind the body.
        resortChildren();
        setObjectCenterByRate(0.55f, 0.13f);
        setCurrentState(ObjectState.IDLE);
    }

    @Override
    public void onManageUpdate(float deltaTimeSecond) {
        super.onManageUpdate(deltaTimeSecond);
    }

    @Override
    public int frameIndexAttack() {
        return 10;
    }

    @Override
    public void makeColor() {
        animTaunt();
    }

    /**
     * Repeated 43 and 29 entries hold those frames longer within each loop.
     */
    private int animAttackTile[] = new int[]{29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 43, 29, 29};
    @Override
    public void animAttack() {
        startAnimation(animAttackTile,
                0.055f, ObjectEntity.AnimationType.LOOP, 9999999, attackListener);
    }
    @Override
    public void attackToTarget(final ObjectOnMap targetObject) {
        MyGdxGame.assetLoader().playSound("SOUND_ARCHER");
        final ObjectEntity spell = new ObjectEntity(60, 18, BaseGame.assetLoader().getTextureCommon("TEXTURE_ARROW")) {
            @Override
            public void onManageUpdate(float deltaTimeSecond) {
                // Arrow update: it steers toward the latest target point and turns to face it. For
                // dx 0, a target above (dy > 0) gives atan 0 − π/2 + π, so 90 degrees; a target
                // below gives −90 degrees.
                if (targetObject != null) {
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(targetX, targetY);
                float deltaX = targetX - getObjectPosition().x;
                float deltaY = targetY - getObjectPosition().y;
                double degrees = - Math.atan(deltaX / deltaY) - Math.PI / 2;
                if (deltaY > 0) {
                    degrees += Math.PI;
                }
                setRotation((float) (180 * degrees / Math.PI));
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setRotationCenterByRate(0.5f, 0.5f);
        // Starts above the archer's anchor, raised by its seat height, while it aims 30 above the
        // target's anchor.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        Play.getCurrentPlay().attachChild(spell);
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;
        spell.moveToAxis(targetX, targetY, 1400, 1400, 0, new ObjectEntity.EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                // The arrow is removed before damage is applied, then the hit effect is placed at
                // the same 30-pixel offset the arrow aimed at.
                spell.detachSelf();
                targetObject.attacked(getAttackDamageAll(), AttackType.PIECE);

                final ObjectEntity anim = new ObjectEntity(45, 45, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                anim.setObjectCenterByRate(0.5f, 0.5f);
                anim.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                Play.getCurrentPlay().attachChild(anim);
                anim.startAnimation(0, 7, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {
                    }

                    @Override
                    public void onAnimationEnd(boolean isFinishAllLoop) {
                        // The effect frees itself after its single play of frames 0 to 7.
                        anim.detachSelf();
                    }
                });
            }
        });
    }
    @Override
    public void animDead() {
        startAnimation(46, 60, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                // Only calls back when a listener was set, so a unit without one simply stays on
                // the last dead frame.
                if (animDeadFinishListener != null) {
                    animDeadFinishListener.run();
                }
            }
        });
    }

    @Override
    public ObjectOnMap upgradeUnit(int code) {
        ObjectOnMap unit = this;
        // Levels 0 and 1 both set damage to 1.5 times the base rather than compounding, and return
        // this unit. From level 2 on, the method returns a new unit that the caller must put in
        // its place.
        if (upgrade < 2) {
            upgrade ++;
            attackDamage = baseArmyModel.attack * 1.5f;
        } else {
            if (code == 0) {
                // Code 0 gives the poison variant, with 0.5 more range and double damage; any
                // other code gives the stunning variant at 2.5 times damage. Both keep the cell
                // and base model.
                ArcherGreenPoison agp = new ArcherGreenPoison();
                agp.setCellIndex(this.getCellIndex());
                agp.setBaseArmyModel(baseArmyModel);
                agp.setAttackRange(baseArmyModel.attackRange + 0.5f);
                agp.attackDamage = baseArmyModel.attack * 2f;
                return agp;
            } else {
                ArcherGreenStunning ags = new ArcherGreenStunning();
                ags.setCellIndex(this.getCellIndex());
                ags.setBaseArmyModel(baseArmyModel);
                ags.attackDamage = baseArmyModel.attack * 2.5f;
                return ags;
            }
        }
        return unit;
    }

    @Override
    public int getUpgradeCost(int code) {
        // The code is ignored. With upgPlayCost0 at 100, the cost is 200 at level 0, 100 at level
        // 1 and 200 from level 2.
        return upgrade == 1 ? baseArmyModel.upgPlayCost0 : baseArmyModel.upgPlayCost0 * 2;
    }

    @Override
    public int getUpgDialogType() {
        // Becomes 1 at the level where upgradeUnit switches to choosing between the two variants
        // by code.
        return upgrade < 2 ? 0 : 1;
    }
}
