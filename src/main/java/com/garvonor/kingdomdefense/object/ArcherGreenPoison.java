/*
 * Defines an upgraded archer that fires a homing arrow and can poison what it hits. The
 * constructor adds a shadow child cut from tile 115 of the same texture and enters IDLE;
 * onStateChanged maps IDLE, ATTACKING_1 and DYING to their animations. Idle loops by itself: each
 * one-shot idle ends in idleListener, which waits 1–5 seconds and then plays either a blink or a
 * plain idle, which ends in idleListener again. attackToTarget launches an arrow that re-aims
 * every update and, on arrival, deals damage, may apply poison and plays a hit effect. Targets
 * that are already poisoned are passed over through isOwnConditionNotAttack.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class ArcherGreenPoison extends ObjectOnMap {

    public static float W = 178;
    public static float H = 143;
    /**
     * Aim point shared by attackToTarget and the update of each arrow it launches; every arrow in
     * flight writes this same pair.
     */
    float targetX;
    float targetY;

    /**
     * Passed as the first argument of setEffectPoison on each hit that poisons.
     */
    private float poisonTime = 8f;
    public ArcherGreenPoison() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ARCHER_UPG1"));
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ARCHER_UPG1"));
        // The shadow takes the body's anchor rate (0.55, 0.13) so both line up when placed at the
        // same position.
        shadow.setObjectCenterByRate(0.55f, 0.13f);
        shadow.setTileIndex(115);
        // A negative z-index plus resortChildren below puts the shadow behind the body among this
        // object's children.
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();
        setObjectCenterByRate(0.55f, 0.13f);
        setCurrentState(ObjectState.IDLE);
    }

    @Override
    public void onManageUpdate(float pSecondsElapsed) {
        super.onManageUpdate(pSecondsElapsed);
    }

    @Override
    public float animHurt() {
        return 0;
    }

    @Override
    public void animMove() {

    }

    @Override
    public int iconTileIndex() {
        return 10;
    }

    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            // MathUtils.random(int, int) includes both ends, so the pause is 1, 2, 3, 4 or 5.
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };
    private ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // random(0, 10) gives 11 equally likely values and 0–4 pass, so a blink follows 5
            // times in 11.
            if(MathUtils.random(0, 10) < 5){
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
        // Cancels any pending idle delay so its listener cannot start an idle animation over the
        // taunt.
        stopDelayModifier();
        startAnimation(63,80, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                // Once the taunt ends, the animation for whatever state is current is started
                // again.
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
     * Tile 43 and the closing tile 29 each appear twice, so those poses are held for two frames of
     * 0.055 s.
     */
    private int[] animAttackTile = {29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 43, 29, 29};
    @Override
    public void animAttack(){
        // Loops the shot through the inherited attackListener until another animation replaces it.
        startAnimation(animAttackTile, 0.055f, ObjectEntity.AnimationType.LOOP, 9999999, attackListener);
    }

    @Override
    public int frameIndexAttack() {
        return 10;
    }



    @Override
    public void attackToTarget(ObjectOnMap targetObject) {
        MyGdxGame.assetLoader().playSound("SOUND_ARCHER");
        ObjectEntity spell = new ObjectEntity(60,18, BaseGame.assetLoader().getTextureCommon("TEXTURE_ARROW")){
            @Override
            public void onManageUpdate(float pSecondsElapsed) {
                if(targetObject != null){
                    // The +30 aims above the target's anchor, the same offset used at launch and
                    // for the hit effect.
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(targetX, targetY);
                float deltaX = targetX - getObjectPosition().x;
                float deltaY = targetY - getObjectPosition().y;
                // Turns the offset into an angle for the arrow texture: with dx = 100 and dy =
                // -100, -atan(-1) - π/2 gives -45°, aiming down and right.
                double degrees = (-Math.atan(deltaX/deltaY) -  Math.PI / 2);
                // atan only covers half a turn, so targets above get π added: dx = 100, dy = 100
                // gives -3π/4 + π = 45°.
                if(deltaY > 0){
                    degrees = (degrees + Math.PI);
                }
                setRotation((float)(180 * degrees/ Math.PI));
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setRotationCenterByRate(0.5f, 0.5f);
        // The arrow starts 30 units plus the seat height above the archer's anchor.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        Play.getCurrentPlay().attachChild(spell);
        // The first aim point is set here, before the arrow's first update, so moveToAxis has a
        // destination.
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;
        spell.moveToAxis(targetX, targetY, 1400, 1400, 0, new ObjectEntity.EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                // The arrow is removed before the damage, so it is gone whatever attacked does.
                spell.detachSelf();
                targetObject.attacked(getAttackDamageAll(), AttackType.PIECE);
                // 7 of the 11 values pass, so poison lands about 64% of the time, with a per-tick
                // value of a third of attackDamage (30 gives 10).
                if(MathUtils.random(0, 10) < 7)
                    targetObject.setEffectPoison(poisonTime, attackDamage / 3f);

                //chop vu no
                ObjectEntity effectAttack =  new ObjectEntity(45,45, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                // The hit effect uses the same +30 offset as the arrow's aim point.
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                Play.getCurrentPlay().attachChild(effectAttack);
                // Frames 0–7 play once at 0.05 s, 0.4 s in all, and the effect then removes
                // itself.
                effectAttack.startAnimation(0, 7, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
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
        startAnimation(46,60, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                // The death callback is optional and runs only once the final frame has played.
                if(animDeadFinishListener != null)
                    animDeadFinishListener.run();
            }
        });
    }

    @Override
    public boolean isOwnConditionNotAttack(ObjectOnMap obj) {
        // Already poisoned targets are skipped, so shots go to enemies that are not yet poisoned.
        return obj.isPoisoned();
    }

    @Override
    public ObjectOnMap upgradeUnit(int code) {
        // Returns null for every code.
        return null;
    }

    @Override
    public int getUpgrade() {
        return 3;
    }
}
