/*
 * Drives one map unit, a witch that fires homing ice bolts. The constructor builds the body, a
 * shadow child and a hidden casting effect, then enters IDLE. onStateChanged picks an animation
 * for each state. Idle keeps itself going through idleListener and delayIdleListener, and
 * attacking loops with the inherited attackListener. Each bolt is its own entity on the current
 * Play screen: it steers toward its target on every update through the shared targetX and targetY
 * fields, then deals ice damage, slows the target and spawns a short hit effect.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class WitchBlueSultan extends ObjectOnMap {
    public static float W = 168;
    public static float H = 152;

    public WitchBlueSultan(){
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WITCH_BLUE_ENVOLVE"));
        // tao bong
        {
            // The shadow reuses the character sheet at tile 112 with the same anchor as the body,
            // so both line up; z-index -1 followed by resortChildren keeps it drawn behind the
            // body.
            shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WITCH_BLUE_ENVOLVE"));
            shadow.setObjectCenterByRate(0.53f,0.17f);
            shadow.setTileIndex(112);
            shadow.setZIndex(-1);
            attachChild(shadow);
            resortChildren();
        }
        setObjectCenterByRate(0.53f, 0.17f);
        setCurrentState(ObjectState.IDLE);

        {
            // Stays hidden until onStartAttackAction and sits H * 0.3 above the anchor, which is
            // 45.6 for H = 152.
            effectCasting = new ObjectEntity(140, 140, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
            effectCasting.setObjectCenterByRate(0.5f, 0.5f);
            effectCasting.setObjectPosition(0, H * 0.3f);
            effectCasting.setVisible(false);
            effectCasting.setAlpha(0.7f);
            attachChild(effectCasting);

        }

    }
    public void animIdle(){
        // Plays frames 1 to 12 once; idleListener then schedules the next idle animation, so idle
        // keeps cycling without using a loop type.
        startAnimation(1,12, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }
    public void animIdleBlink(){
        // Blink frames 15 to 26 end back on 15, and the animation shares idleListener, so it feeds
        // the same idle cycle.
        startAnimation(new int[]{15,16,17,18,19,20,21,22,23,24,25,26,15}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }
    public void animTaunt(){
        // Cancels any pending idle delay so its callback cannot start an idle animation over the
        // taunt; when frames 60 to 77 finish, onStateChanged restores the animation for the
        // current state.
        stopDelayModifier();
        startAnimation(60, 77, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean animFinishAllLoop) {
                onStateChanged();
            }
        });
    }
    private AnimationListener idleListener =new AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean animFinishAllLoop) {
            // MathUtils.random with ints includes both ends, so the pause is a whole number from 1
            // to 5.
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };
    private DelayModifierListener delayIdleListener = new DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // random(0, 10) yields 11 values and 0 to 4 pass, so a blink is chosen 5 times in 11,
            // otherwise the plain idle.
            if(MathUtils.random(0, 10) < 5) {
                animIdleBlink();
            }else {
                animIdle();
            }
        }
    };

    @Override
    public void onStateChanged() {
        // States other than IDLE, ATTACKING_1 and DYING leave the current animation running.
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

    @Override
    public void animMove() {

    }
    /**
     * Twelve casting frames, then frame 29 held for five more steps: at 0.06 s per frame one loop
     * lasts 17 * 0.06 = 1.02 s, of which the last 0.3 s is a pause.
     */
    private int[] animAttackTile = new int[]{29,30,31,32,33,34,35,36,37,38,39,40,29,29,29,29,29};
    @Override
    public void animAttack() {
        startAnimation(animAttackTile, 0.06f, ObjectEntity.AnimationType.LOOP, 9999999, attackListener);
    }

    @Override
    public int frameIndexAttack() {
        return 9;
    }
    @Override
    public void onStartAttackAction(){
        effectCasting.setVisible(true);
        // Plays tiles 23 down to 18, six frames at 0.041 s or about 0.25 s, then hides the effect
        // again.
        effectCasting.startAnimation(new int[]{23,22,21,20,19,18}, 0.041f, ObjectEntity.AnimationType.ONE_TIME, 1, new AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean animFinishAllLoop) {
                effectCasting.setVisible(false);
            }
        });
    }

    @Override
    public void attackToTarget(final ObjectOnMap targetObject) {
        MyGdxGame.assetLoader().playSound("SOUND_WHOOS");

        // Each update re-reads the target's position, 30 above its anchor, and retargets the move,
        // so the bolt homes on a moving target; it writes to the witch's shared targetX and
        // targetY fields.
        final ObjectEntity spell = new ObjectEntity(65, 65, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")){
            @Override
            public void onManageUpdate(float deltaTimeSecond) {
                if(targetObject != null){
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y+30;

                }
                setMoveTargetPosition(targetX, targetY);
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setTileIndex(0);
        // The bolt starts 30 plus the seat height above the witch's anchor.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        spell.setAlpha(0.6f);
        Play.getCurrentPlay().attachChild(spell);

        // Seeds the first destination before the move starts.
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y+30;

        spell.moveToAxis(targetX, targetY, 1200 , 1200, 0, new EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                MyGdxGame.assetLoader().playSound("SOUND_STONE_BREAK");
                spell.detachSelf();

                // Damage and slow are applied on arrival, not at launch; the hit effect below then
                // plays tiles 8 to 15 at 0.1 s each, 0.8 s in all, and removes itself.
                targetObject.attacked(getAttackDamageAll(), AttackType.ETERNAL_ICE);
                targetObject.setEffectSlowSpeed(8, 0.3f);

                final ObjectEntity effectAttack = new ObjectEntity(120, 120, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                Play.getCurrentPlay().attachChild(effectAttack);
                effectAttack.startAnimation(8, 15, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean animFinishAllLoop) {
                        effectAttack.detachSelf();
                    }
                });

            }
        });
    }
    /**
     * Builds a splash on the Play screen that removes itself after 50 frames at 0.02 s, 1 s in
     * all; anchoring at 0.27 of its height sets it low over the given point.
     */
    private ObjectEntity createWaterEffect(float x, float y){
        ObjectEntity effectWater = new ObjectEntity(180,177, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_WATER"));
        effectWater.setObjectCenterByRate(0.5f, 0.27f);
        effectWater.setObjectPosition(x, y);
        effectWater.setAlpha(0.8f);
        Play.getCurrentPlay().attachChild(effectWater);
        effectWater.startAnimation(0,49, 0.02f, ObjectEntity.AnimationType.ONE_TIME, 1,  new AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean animFinishAllLoop) {
                effectWater.detachSelf();
            }
        });
        return effectWater;
    }

    @Override
    public float animHurt() {
        // No hurt animation plays; the method reports 0.
        return 0;
    }
    @Override
    public void animDead() {
        // Frames 43 to 57 are 15 frames at 0.04 s, 0.6 s in all; the death callback runs only if
        // one was set.
        startAnimation(43,57, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean animFinishAllLoop) {
                if(animDeadFinishListener != null){
                    animDeadFinishListener.run();
                }
            }
        });
    }

    /**
     * Shared by every bolt this witch has in flight: each launch and each bolt update overwrites
     * them, so they hold only the last target written.
     */
    float targetX, targetY;

    @Override
    public boolean isOwnConditionNotAttack(ObjectOnMap item) {
        // True for targets that are already slowed, which is the effect each ice bolt applies on
        // hit.
        return item.isEffectSlowSpeed();
    }
    @Override
    public int iconTileIndex() {
        return 16;
    }
    @Override
    public int getUpgrade() {
        return 3;
    }
}
