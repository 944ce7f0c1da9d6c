/*
 * Defines a fairy support unit whose magic bullet deals FAIRY damage and then marks the target
 * with a gold effect and with endEffectInvisible. The constructor adds a shadow from tile 106 and
 * a hidden casting-effect child, then enters IDLE, and onStateChanged picks the animation for
 * IDLE, ATTACKING_1 or DYING. Idle animations follow one another with no delay, mostly plain idle
 * and sometimes a blink. When an attack starts, onStartAttackAction briefly shows the casting
 * effect; attackToTarget sends a homing bullet that, on arrival, works out a gold bonus from the
 * target's base gold and this unit's level. Targets already carrying the gold effect are skipped,
 * and invisible ones may be attacked.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.object.enemy.BaseEnemy;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class FairyYellow extends ObjectOnMap {

    public static float W = 130;
    public static float H = 115;
    /**
     * Aim point written at launch and by the bullet's update each frame; it is shared by every
     * bullet this fairy has in flight.
     */
    float targetX;
    float targetY;

    public FairyYellow() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_FAIRY_YELLOW"));
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_FAIRY_YELLOW"));
        shadow.setObjectCenterByRate(0.5f, 0.1f);
        shadow.setTileIndex(106);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();
        // The body's anchor rate (0.5, -0.1) differs from the shadow's (0.5, 0.1), which sets the
        // body apart from its shadow vertically.
        setObjectCenterByRate(0.5f, -0.1f);
        setCurrentState(ObjectState.IDLE);

        // The casting effect is a child, so its position (0, H*0.6 = 69) is relative to the fairy,
        // and it stays hidden until an attack starts.
        effectCasting = new ObjectEntity(110, 110, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
        effectCasting.setObjectCenterByRate(0.5f,0.5f);
        effectCasting.setObjectPosition(0, H*0.6f);
        effectCasting.setVisible(false);
        effectCasting.setAlpha(0.7f);
        attachChild(effectCasting);
    }



    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            // With no delay between idles, 1 value in 11 (only 0) chooses a blink, and the other
            // 10 replay the plain idle.
            if(MathUtils.random(0, 10) < 1){
                animIdleBlink();
            }
            else{
                animIdle();
            }
        }
    };
    public void animIdle(){
        startAnimation(1,12, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animIdleBlink(){
        startAnimation(new int[]{15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 15}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animTaunt(){
        startAnimation(60,77, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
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
        switch (currentState){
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

    @Override
    public void makeColor() {
        animTaunt();
    }

    /**
     * 12 swing tiles (29–40) followed by 17 copies of tile 29: at 0.06 s each, a loop lasts 1.74
     * s, about 1 s of it held still.
     */
    private int[] animAttackTile = {29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29, 29};

    @Override
    public void animAttack(){
        startAnimation(animAttackTile, 0.06f, ObjectEntity.AnimationType.LOOP, 9999999, attackListener);

    }

    @Override
    public int frameIndexAttack() {
        return 9;
    }


    @Override
    public void onStartAttackAction() {
        effectCasting.setVisible(true);
        // Plays tiles 29 down to 24 once, six frames at 0.041 s or about 0.25 s, then hides the
        // effect again.
        effectCasting.startAnimation(new int[]{29, 28, 27, 26, 25, 24}, 0.041f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                effectCasting.setVisible(false);
            }
        });
    }

    @Override
    public void attackToTarget(ObjectOnMap targetObject) {
        MyGdxGame.assetLoader().playSound("SOUND_WHOOS");
        // Unlike the archer's arrow, the bullet is not rotated; it only follows the target's
        // moving position.
        ObjectEntity spell = new ObjectEntity(120,120, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")) {
            @Override
            public void onManageUpdate(float pSecondsElapsed) {
                if (targetObject != null) {
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(targetX, targetY);
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setTileIndex(3);
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        spell.setAlpha(0.6f);
        Play.getCurrentPlay().attachChild(spell);
        // Sets the first aim point before moveToAxis; the bullet's own update keeps it current.
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;
        spell.moveToAxis(targetX, targetY, 500, 500, 0, new ObjectEntity.EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                MyGdxGame.assetLoader().playSound("SOUND_STONE_BREAK");
                spell.detachSelf();
                // Damage is applied before the gold effect, using the FAIRY attack type.
                targetObject.attacked(getAttackDamageAll(), AttackType.FAIRY);


                // The cast needs targetObject to be a BaseEnemy; the bonus rises 15% per level
                // above 1, so base gold 10 at level 3 gives 13.
                double goldBonus = ((BaseEnemy)targetObject).getGoldBase() *  (1 + 0.15 * (baseArmyModel.level - 1));
                // 20 of the 101 values pass: then 13 becomes 6.5–13; otherwise it becomes 1.3–6.5.
                if (MathUtils.random(0, 100) < 20) {
                    goldBonus = goldBonus * MathUtils.random(0.5f, 1);
                }
                else {
                    goldBonus = goldBonus * MathUtils.random(0.1f, 0.5f);
                }
                // The bonus is raised to at least 1; the int cast then drops the fraction, so 6.9
                // gives 6.
                if (goldBonus < 1) goldBonus = 1;
                // Both calls receive 8 as their second argument.
                targetObject.setEffectGold((int)goldBonus, 8);
                targetObject.endEffectInvisible(8);


                ObjectEntity effectAttack =  new ObjectEntity(120,120, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);

                Play.getCurrentPlay().attachChild(effectAttack);
                // Tiles 24–29 play once at 0.1 s, 0.6 s in all, and the effect then detaches
                // itself.
                effectAttack.startAnimation(24, 29, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean isFinishAllLoop) {
                        effectAttack.detachSelf();
                    }
                });
            }
        });

    }

    @Override
    public void animDead(){
        startAnimation(43,57, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                // Runs the death callback only if one was set.
                if(animDeadFinishListener != null)
                    animDeadFinishListener.run();
            }
        });
    }

    @Override
    public float animHurt() {
        return 0;
    }

    @Override
    public void animMove() {

    }

    @Override
    public boolean isOwnConditionNotAttack(ObjectOnMap obj) {
        // Targets that already carry the gold effect are skipped, so each bullet goes to an enemy
        // not yet marked.
        return obj.isEffectGold();
    }

    @Override
    public int iconTileIndex() {
        return 5;
    }

    @Override
    public boolean canAttackInvisibleObj() {
        // Lets this fairy target invisible objects, which its hits then pass to
        // endEffectInvisible.
        return true;
    }
}
