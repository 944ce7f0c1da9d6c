/*
 * Drives a fire witch unit on the map, built the same way as the ice witch. The constructor adds a
 * shadow and a hidden casting effect and enters IDLE, idle animations chain through a random
 * delay, and each attack launches a homing bolt attached to the Play screen. On arrival the bolt
 * deals FIRE damage, sometimes leaves a Fire item on the map, and plays a hit effect. The unit can
 * also be upgraded: getUpgradeCost prices the step from the model's base cost, and upgradeUnit
 * builds a WitchRedSultan on the same cell with tripled attack.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class WitchRed extends ObjectOnMap {
    public static float W = 185;
    public static float H = 143;

    public WitchRed(){
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WITCH_RED"));
        // tao bong
        {
            // Tile 112 of the character sheet serves as the shadow, anchored like the body at
            // 0.51, 0.12; z-index -1 and the resort place it under the body.
            shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WITCH_RED"));
            shadow.setObjectCenterByRate(0.51f,0.12f);
            shadow.setTileIndex(112);
            shadow.setZIndex(-1);
            attachChild(shadow);
            resortChildren();
        }
        setObjectCenterByRate(0.51f, 0.12f);
        setCurrentState(ObjectState.IDLE);

        {
            // Starts invisible at 0.7 alpha, centred H * 0.3 = 42.9 above the anchor for H = 143.
            effectCasting = new ObjectEntity(140, 140, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
            effectCasting.setObjectCenterByRate(0.5f, 0.5f);
            effectCasting.setObjectPosition(0, H * 0.3f);
            effectCasting.setVisible(false);
            effectCasting.setAlpha(0.7f);
            attachChild(effectCasting);

        }
    }
    public void animIdle(){
        // A single pass over frames 1 to 12; the end callback in idleListener is what starts the
        // next idle animation.
        startAnimation(1, 12, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }
    public void animIdleBlink(){
        // Frames 15 to 26 close on 15 again and hand off to idleListener like the plain idle.
        startAnimation(new int[]{15,16,17,18,19,20,21,22,23,24,25,26,15} , 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }
    public void animTaunt(){
        // The pending idle delay is stopped first so it cannot cut the taunt short; after frames
        // 60 to 77, onStateChanged resumes the animation for the current state.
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
            // Inclusive bounds: the wait before the next idle animation is 1, 2, 3, 4 or 5.
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };
    private DelayModifierListener delayIdleListener = new DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // Of the 11 possible values 0 to 10, five are below 5, so blinking wins 5 times in 11.
            if(MathUtils.random(0, 10) < 5) {
                animIdleBlink();
            }else {
                animIdle();
            }
        }
    };
    @Override
    public void onStateChanged() {
        // Any other state keeps whatever animation is already playing.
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

    @Override
    public void makeColor() {
        animTaunt();
    }

    @Override
    public void animMove() {

    }
    /**
     * Casting frames 29 to 40, then 29 repeated five times as a 0.3 s rest; a full loop at 0.06 s
     * per frame is 1.02 s.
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
        // Casting tiles 5 down to 0 play once in reverse, about 0.25 s, before the effect hides.
        effectCasting.startAnimation(new int[]{5,4,3,2,1,0}, 0.041f, ObjectEntity.AnimationType.ONE_TIME, 1, new AnimationListener() {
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

        // Smaller than the ice bolt, 50 by 50 at tile 1; its update re-aims at the target every
        // frame and overwrites the shared targetX and targetY.
        final ObjectEntity spell = new ObjectEntity(50, 50, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")){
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
        spell.setTileIndex(1);
        // Launched from 30 plus the seat height above the witch's own anchor.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        spell.setAlpha(0.6f);
        Play.getCurrentPlay().attachChild(spell);

        // Seeds the first destination. onMoveEnd places the fire and the hit effect at this bolt's
        // own target, since other bolts overwrite these fields.
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y+30;

        // Passes 400 for both move values, a third of the 1200 the ice witch uses.
        spell.moveToAxis(targetX, targetY, 400 , 400, 0, new EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                MyGdxGame.assetLoader().playSound("SOUND_STONE_BREAK");
                spell.detachSelf();

                // The hit uses getAttackDamageAll(), while the fire below uses half of
                // getAttackDamage(): a value of 60 gives fire damage of 30.
                targetObject.attacked(getAttackDamageAll(), AttackType.FIRE);

                // random(0, 100) gives 101 values and 0 to 39 pass, so a fire spawns 40 times in
                // 101, just under 40%; it enters through addItemToMap rather than attachChild.
                if(MathUtils.random(0, 100) < 40){
                    Fire f = new Fire();
                    // The fire lands at the target's own position.
                    f.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y);
                    f.setSizeRate(0.85f);
                    f.setDamage(getAttackDamage() * 0.5f);

                    Play.getCurrentPlay().addItemToMap(f);
                }
                final ObjectEntity effectAttack = new ObjectEntity(120, 120, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                Play.getCurrentPlay().attachChild(effectAttack);
                // Fire hit tiles 16 to 23 at 0.1 s each, 0.8 s, after which the effect detaches
                // itself.
                effectAttack.startAnimation(16, 23, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new AnimationListener() {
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
     * Splash of 50 frames at 0.02 s, one second, anchored at 0.27 of its height over the given
     * point and detached when the frames run out.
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
        // Reports 0 and starts no hurt animation.
        return 0;
    }
    @Override
    public void animDead() {
        // Fifteen death frames, 43 to 57, at 0.04 s each; animDeadFinishListener runs afterwards
        // only when it is not null.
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
     * One pair for all of this witch's bolts: every launch and every bolt update writes here, so
     * the values belong to whichever wrote last.
     */
    float targetX, targetY;

    @Override
    public boolean isOwnConditionNotAttack(ObjectOnMap item) {
        // Slowed targets return true, the same rule as the ice witch, though this bolt applies no
        // slow itself.
        return item.isEffectSlowSpeed();
    }
    @Override
    public int iconTileIndex() {
        return 15;
    }
    @Override
    public int getUpgrade() {
        return 2;
    }
    @Override
    public int getUpgDialogType() {
        return 0;
    }

    @Override
    public int getUpgradeCost(int type){
        // getUpgrade() is fixed at 2 here, so the second branch applies; integer math multiplies
        // before dividing, so a base cost of 300 gives 450 and 301 gives 451, and the type
        // argument is ignored.
        return getUpgrade() == 1?
                baseArmyModel.upgPlayCost0 * 2 / 3:
                baseArmyModel.upgPlayCost0 * 3 / 2;
    }
    @Override
    public ObjectOnMap upgradeUnit(int type) {
        // Builds a fresh WitchRedSultan on this unit's cell with the same model and attack set to
        // three times the model's base attack, 40 giving 120, and returns it unattached.
        WitchRedSultan witchRedSultan = new WitchRedSultan();
        witchRedSultan.setCellIndex(getCellIndex());
        witchRedSultan.setBaseArmyModel(baseArmyModel);
        witchRedSultan.setAttackDamage(baseArmyModel.attack * 3f);
        return witchRedSultan;
    }
}
