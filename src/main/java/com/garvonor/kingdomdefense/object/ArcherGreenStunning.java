/*
 * Defines the second upgraded archer, which fires a homing arrow that may put its target into the
 * hurt state. The constructor adds a shadow child from tile 115 of the same texture and enters
 * IDLE, and onStateChanged picks the idle, attack or death animation. Idle runs as a loop: each
 * one-shot idle ends in idleListener, which sets a 1–5 second delay, after which a blink or a
 * plain idle plays and returns to idleListener. attackToTarget shares targetX and targetY with the
 * arrow it creates; the arrow turns toward the target each update, and on arrival deals damage,
 * sometimes calls setHurt and shows a hit effect.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class ArcherGreenStunning extends ObjectOnMap {

    public static float W = 178;
    public static float H = 143;
    /**
     * Written both at launch and by every update of each arrow in flight, so all of them share one
     * aim point.
     */
    float targetX;
    float targetY;

    public ArcherGreenStunning() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ARCHER_UPG2"));
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ARCHER_UPG2"));
        // Same anchor rate as the body, set at the end of the constructor, so the shadow sits
        // under it.
        shadow.setObjectCenterByRate(0.55f, 0.13f);
        shadow.setTileIndex(115);
        // Drawn behind the body once resortChildren reorders the children by z-index.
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
        return 11;
    }

    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            int randomSecond = MathUtils.random(1, 5);
            // The whole-second pause (1 to 5, both ends included) spaces out the idle animations.
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };
    private ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // 5 of the 11 values from 0 to 10 pass, so a blink follows a little under half the
            // time.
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
        // Stops a pending idle delay whose listener would otherwise replace the taunt with an idle
        // animation.
        stopDelayModifier();
        startAnimation(63,80, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                // Hands control back so the animation for the current state resumes after the
                // taunt.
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
     * Repeated tiles at the end (43 twice, 29 twice) stretch those poses to 0.11 s each.
     */
    private int[] animAttackTile = {29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 43, 29, 29};
    @Override
    public void animAttack(){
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
                // Each update, the aim point moves with the target and is passed on to
                // setMoveTargetPosition.
                if(targetObject != null){
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(targetX, targetY);
                float deltaX = targetX - getObjectPosition().x;
                float deltaY = targetY - getObjectPosition().y;
                // The angle comes from -atan(dx/dy) - π/2: dx = 50, dy = -50 gives -45°, pointing
                // down and right.
                double degrees = (-Math.atan(deltaX/deltaY) -  Math.PI / 2);
                // When the target is above, π is added: dx = 50, dy = 50 gives 45° rather than
                // -135°.
                if(deltaY > 0){
                    degrees = (degrees + Math.PI);
                }
                setRotation((float)(180 * degrees/ Math.PI));
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setRotationCenterByRate(0.5f, 0.5f);
        // Launched from 30 units plus getHeightSeat() above the archer's anchor.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        Play.getCurrentPlay().attachChild(spell);
        // Sets the first aim point before moveToAxis uses it; later updates overwrite it.
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;
        spell.moveToAxis(targetX, targetY, 1400, 1400, 0, new ObjectEntity.EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                // The arrow is detached first, then damage of type PIECE is applied.
                spell.detachSelf();
                targetObject.attacked(getAttackDamageAll(), AttackType.PIECE);
                // random(0, 100) yields 101 values and 0–19 pass, so setHurt is called 20 times in
                // 101.
                if(MathUtils.random(0, 100) < 20)
                    targetObject.setHurt();

                //chop vu no
                ObjectEntity effectAttack =  new ObjectEntity(45,45, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                // The effect appears 30 units above the target's anchor, where the arrow was
                // aimed.
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                Play.getCurrentPlay().attachChild(effectAttack);
                // Plays frames 0–7 once and detaches itself at the end, so no hit effect stays
                // behind.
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
                // The finish callback is only run when one has been set.
                if(animDeadFinishListener != null)
                    animDeadFinishListener.run();
            }
        });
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
