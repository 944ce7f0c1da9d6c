/*
 * A melee defender with the same idle and taunt cycle as the other map units. Its attack animation
 * loops tiles 0–11 using the attack listener inherited from ObjectOnMap. On frame 9,
 * attackToTarget plays a sword sound, deals the unit's full slash damage and shows a hit flash on
 * the target. The reported upgrade level is fixed at 3.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class SpearmanCaptain extends ObjectOnMap {
    public static float W = 166;
    public static float H = 148;

    public SpearmanCaptain() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SPEARMAN_WHITE_ENVOLVE"));
        // The shadow uses tile 134 of the same texture at z -1, and resortChildren puts it behind
        // the body.
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SPEARMAN_WHITE_ENVOLVE"));
        shadow.setObjectCenterByRate(0.5f, 0.18f);
        shadow.setTileIndex(134);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();

        setObjectCenterByRate(0.5f, 0.18f);
        this.setCurrentState(ObjectState.IDLE);
    }

    // Animation listener
    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {

        @Override
        public void onFrameChange(int currentTile, int currentFrame) {
        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            // After each one-shot idle, it waits a random 1 to 5 seconds before the next idle or
            // blink.
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }

    };

    private ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // 5 of the 11 possible values are below 5, so blinks play about 45% of the time.
            if (MathUtils.random(0, 10) < 5) {
                animIdleBlink();
            } else {
                animIdle();
            }
        }
    };

    public void animIdle() {
        startAnimation(new int[]{45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animIdleBlink() {
        // The blink ends on tile 60 again so it closes in its starting pose.
        startAnimation(new int[]{60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 60}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animTaunt() {
        // Stops the pending idle delay first so an idle animation cannot cut into the taunt; at
        // its end the current state's animation resumes.
        stopDelayModifier();
        startAnimation(75, 92, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {

            @Override
            public void onFrameChange(int currentTile, int currentFrame) {
            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                onStateChanged();
            }

        });
    }

    @Override
    public void onStateChanged() {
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
            default:
                break;
        }
    }

    @Override
    public void makeColor() {
        animTaunt();
    }

    @Override
    public float animHurt() {
        return 0;
    }

    @Override
    public void animMove() {

    }

    @Override
    public void animAttack() {
        // Unlike a one-shot attack, this loops, so frame 9 recurs and strikes again on each pass
        // until the state changes.
        startAnimation(0, 11, 0.04f, ObjectEntity.AnimationType.LOOP, 9999999, attackListener);
    }

    @Override
    public int frameIndexAttack() {
        return 9;
    }

    @Override
    public void attackToTarget(final ObjectOnMap targetObject) {
        MyGdxGame.assetLoader().playSound("SOUND_SWORD");
        // Damage comes from getAttackDamageAll, so changes to the unit's model show up here
        // without changes to this class.
        targetObject.attacked(getAttackDamageAll(), AttackType.SLASH);
        final ObjectEntity effectAttack = new ObjectEntity(70, 70, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
        effectAttack.setObjectCenterByRate(0.5f, 0.5f);
        effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);

        Play.getCurrentPlay().attachChild(effectAttack);

        // The flash runs tiles 0 to 7 at 0.1 s, about 0.8 s, 30 units above the target, then
        // detaches itself.
        effectAttack.startAnimation(0, 7, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {

            @Override
            public void onFrameChange(int currentTile, int currentFrame) {
            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                effectAttack.detachSelf();
            }

        });
    }

    @Override
    public void animDead() {
        startAnimation(30, 44, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {

            @Override
            public void onFrameChange(int currentTile, int currentFrame) {
            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                if (animDeadFinishListener != null) {
                    animDeadFinishListener.run();
                }
            }

        });
    }


    @Override
    public int iconTileIndex() {
        return 13;
    }

    @Override
    public int getUpgrade() {
        // Always reports 3, whatever upgrades were applied.
        return 3;
    }
}
