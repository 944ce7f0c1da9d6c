/*
 * Defines a stationary support unit that never attacks enemies. Every five seconds while enemies
 * are on the map, it casts a homing spell at a random nearby ally and applies buffAnimSpeed to it.
 * Allies in range are collected once in checkAllyContact, then kept current by a Play change
 * listener that is registered on attach and removed on detach. onManageUpdate picks the target and
 * switches to ATTACKING_1; the attack animation's listener shows the casting glow on frame 1 and
 * launches the spell on frame 9, and the spell's arrival applies the buff and plays a hit effect.
 * Between casts, idle and blink animations alternate after random pauses.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.object.enemy.BaseEnemy;
import com.garvonor.kingdomdefense.screens.Play;
import com.garvonor.kingdomdefense.utility.Utils;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class PriestBlue extends ObjectOnMap {
    /**
     * Sprite size shared by the body and the shadow, and used for the casting effect's offset (H *
     * 0.3).
     */
    public static float W = 160;
    public static float H = 138;
    /**
     * Seconds left until the next cast; it starts at 0, so the first cast happens on the first
     * update that sees an enemy.
     */
    private float castWaitDuration;
    private float totalCastWaitDuration = 5;
    /**
     * After each idle or blink cycle, waits a random whole 1 to 5 seconds (both ends inclusive)
     * before delayIdleListener picks the next idle animation.
     */
    private AnimationListener idleListener = new AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinish) {
            int randomSecond = MathUtils.random(1,5);
            setDelayModifier(randomSecond,delayIdleListener);
        }
    };

    public PriestBlue() {
        super(W, H, BaseGame.assetLoader()
                .getTextureCommon("TEXTURE_CHAR_PRIEST_BLUE"));
        // The shadow reuses the character texture at tile 112 and sits behind the body with
        // z-index -1; resortChildren applies that order.
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader()
                .getTextureCommon("TEXTURE_CHAR_PRIEST_BLUE"));
        shadow.setObjectCenterByRate(0.53f,0.14f);
        shadow.setTileIndex(112);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();
        setObjectCenterByRate(0.53f, 0.14f);
        setCurrentState(ObjectState.IDLE);
        // Casting glow, hidden except while onStartAttackAction plays it, placed 0.3 of the sprite
        // height above the priest's origin.
        effectCasting = new ObjectEntity(140,140,BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
        effectCasting.setObjectCenterByRate(0.5f, 0.5f);
        effectCasting.setObjectPosition(0,H*0.3f);
        effectCasting.setVisible(false);
        effectCasting.setAlpha(0.7f);
        attachChild(effectCasting);
    }

    public void animIdle() {
        startAnimation(1, 12, 0.05f, AnimationType.ONE_TIME,
                9999999, idleListener);
    }

    /**
     * Plays tiles 15 to 26 and ends back on 15; it shares idleListener, so the random pause
     * follows it too.
     */
    public void animIdleBlink(){
        startAnimation(new int[]{15,16,17,18,19,20,21,22,23,24,25,26,15}, 0.05f, AnimationType.ONE_TIME,
                9999999, idleListener);
    }

    /**
     * Cancels any pending idle delay, plays tiles 60 to 77, then replays the animation of the
     * current state through onStateChanged.
     */
    public void animTaunt() {
        stopDelayModifier();
        startAnimation(60, 77, 0.05f, AnimationType.ONE_TIME,
                9999999, new AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean isFinish) {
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

    /**
     * Called by a casting unit's spell when it lands on this object; here the reaction is the
     * taunt animation.
     */
    @Override
    public void makeColor() {
        animTaunt();
    }


    @Override
    public void animAttack() {
        startAnimation(29, 40, 0.06f, AnimationType.ONE_TIME,
                9999999, priestAttackListener);
    }

    /**
     * Frame 1 starts the casting glow and frame 9 (frameIndexAttack) releases the spell at
     * targetObject; the end of the animation returns the priest to IDLE.
     */
    ObjectEntity.AnimationListener priestAttackListener = new AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {
            if (currentFrame == frameIndexAttack()) {
                if (targetObject != null) {
                    attackToTarget(targetObject);
                }
            }  else if(currentFrame == 1){
                onStartAttackAction();
            }
        }

        @Override
        public void onAnimationEnd(boolean isFinish) {
            setCurrentState(ObjectState.IDLE);
        }
    };

    @Override
    public int frameIndexAttack() {
        return 9;
    }

    @Override
    public void onStartAttackAction() {
       // Plays the cast effect tiles 29 down to 24 and hides it again once that single run ends.
       effectCasting.setVisible(true);
        effectCasting.startAnimation(new int[]{29,28,27,26,25,24},0.055f, AnimationType.ONE_TIME,1,
                new AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean isFinish) {
                        effectCasting.setVisible(false);
                    }
                });
    }

    @Override
    public void attackToTarget(final ObjectOnMap targetObject) {
        // Clears the field so no further spell is released until onManageUpdate picks a target
        // again; the spell keeps its target through the final parameter.
        this.targetObject = null;
        final ObjectEntity spell = new ObjectEntity(90,90,BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")){
            @Override
            public void onManageUpdate(float pSecondsElapsed) {
                // Re-aims every frame at a point 30 units higher in y than the target's current
                // origin, so the spell follows a moving target.
                if(targetObject!=null){
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(targetX,targetY);
            }
        };
        spell.setObjectCenterByRate(0.5f,0.5f);
        spell.setTileIndex(3);
        // The spell starts at the priest's origin, raised by 30 plus getHeightSeat.
        spell.setObjectPosition(getObjectPosition().x,getObjectPosition().y+30+getHeightSeat());
        spell.setAlpha(0.6f);
        Play.getCurrentPlay().attachChild(spell);
        // Initial aim point, using the same offset as the per-frame re-aim.
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;
        spell.moveToAxis(targetX,targetY,300,300,0 ,new EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                spell.detachSelf();
                // makeColor lets the target play its own reaction to the buff.
                targetObject.makeColor();
                // The buff scales with army level: at level 2, rate = 1.8 + 0.2 * 2 = 2.2 and time
                // = 5 + 2 * 0.6 = 6.2 seconds, passed to buffAnimSpeed as (time, rate).
                float buffRate = 1.8f+0.2f*baseArmyModel.level;
                float buffTime = 5f + (baseArmyModel.level*0.6f);
                targetObject.buffAnimSpeed(buffTime ,buffRate);
                // Hit effect at the same aim point; it plays tiles 24 to 29 once and then detaches
                // itself.
                final ObjectEntity effectAttack = new ObjectEntity(150,150,BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
                effectAttack.setObjectCenterByRate(0.5f,0.5f);
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x,targetObject.getObjectPosition().y + 30);
                effectAttack.setAlpha(0.6f);
                Play.getCurrentPlay().attachChild(effectAttack);
                effectAttack.startAnimation(24,29, 0.11f, AnimationType.ONE_TIME,1,
                        new AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean isFinish) {
                        effectAttack.detachSelf();
                    }
                });
            }
        });
    }

    /**
     * Returns 0 for the hurt animation call.
     */
    @Override
    public float animHurt() {
        return 0;
    }

    /**
     * Plays tiles 43 to 57, then runs animDeadFinishListener when one has been set.
     */
    @Override
    public void animDead() {
        startAnimation(43, 57, 0.04f, AnimationType.ONE_TIME,
                9999999, new AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {

                    }

                    @Override
                    public void onAnimationEnd(boolean isFinish) {
                        if (animDeadFinishListener != null) {
                            animDeadFinishListener.run();
                        }
                    }
                });
    }



    /**
     * Empty, so the priest never walks.
     */
    @Override
    public void animMove() {
    }




    /**
     * Allies this priest may buff; null until the first checkAllyContact call fills it, after
     * which only the Play listener below changes it.
     */
    Vector<ObjectOnMap> alliesInRange = null;

    @Override
    public void checkAllyContact(ArrayList<ObjectOnMap> allies){
        super.checkAllyContact(allies);
        // The range scan runs once; later additions, removals and evolutions arrive through
        // mObjectOnMapChangeListener instead of a rescan.
        if(alliesInRange==null) {
            alliesInRange = new Vector<ObjectOnMap>();
            Iterator<ObjectOnMap> listAllies = allies.iterator();
            while (listAllies.hasNext()) {
                ObjectOnMap ally = listAllies.next();
                // Keeps allies strictly closer than the attack range and skips the four caster
                // types (both priests, both wizards), so casters never buff each other.
                if (getAttackRangeOnMap() > Utils.calculateRange(getObjectPosition().x, getObjectPosition().y, ally.getObjectPosition().x, ally.getObjectPosition().y)
                        && !(ally instanceof PriestWhite)
                        && !(ally instanceof PriestBlue)
                        && !(ally instanceof WizardBlack)
                        && !(ally instanceof WizardAncient)) {
                    alliesInRange.add(ally);
                }
            }

        }
    }

    /**
     * Empty: the priest never targets enemies.
     */
    @Override
    public void checkAttackEnemy(ArrayList<ObjectOnMap> enemies){
    }

    /**
     * Keeps alliesInRange in step with defensive objects placed, removed or evolved during play;
     * enemy events are ignored.
     */
    private Play.ObjectOnMapChangeListener mObjectOnMapChangeListener = new Play.ObjectOnMapChangeListener() {
        @Override
        public void onDefenseObjAdded(ObjectOnMap obj, ArrayList<ObjectOnMap> defArr) {
            if (getAttackRangeOnMap() > Utils.calculateRange(getObjectPosition().x,getObjectPosition().y,
                    obj.getObjectPosition().x, obj.getObjectPosition().y)){
                // Objects added later skip the same four types as the first fill.
                if(!(obj instanceof PriestWhite) && !(obj instanceof PriestBlue)
                        && !(obj instanceof WizardBlack) && !(obj instanceof WizardAncient))
                alliesInRange.add(obj);
            }

        }

        @Override
        public void onDefenseObjRemoved(ObjectOnMap obj, ArrayList<ObjectOnMap> defArr) {
            // Removing an object that was never tracked leaves the list unchanged.
            alliesInRange.remove(obj);

        }

        @Override
        public void onDefenseObjEnvolve(ObjectOnMap oldObj, ObjectOnMap newObj,
                                        ArrayList<ObjectOnMap> defArr) {
            // A tracked evolved object takes the old one's place in the list.
            if (alliesInRange.remove(oldObj)) {
                alliesInRange.add(newObj);
            }
        }

        @Override
        public void onEnemyObjAdded(BaseEnemy obj, ArrayList<BaseEnemy> enemiesArr) {
        }

        @Override
        public void onEnemyObjRemoved(BaseEnemy obj, ArrayList<BaseEnemy> enemiesArr) {

        }
    };

    /**
     * Registers the listener for as long as the priest is on screen; onDetachFromScreen removes it
     * again.
     */
    @Override
    public void onAttachToScreen() {
        super.onAttachToScreen();
        Play.getCurrentPlay().registerObjectOnMapChangeListener(
                mObjectOnMapChangeListener);

    }

    @Override
    public void onDetachFromScreen() {
        super.onDetachFromScreen();
        Play.getCurrentPlay().unRegisterObjectOnMapChangeListener(
                mObjectOnMapChangeListener);
    }

    private DelayModifierListener delayIdleListener = new DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // MathUtils.random(0,10) is inclusive, so values 0 to 4 pick the blink (5 chances in
            // 11); otherwise the plain idle plays.
            if(MathUtils.random(0,10)<5){
                animIdleBlink();
            } else
            animIdle();
        }
    };
    float targetX , targetY;
    @Override
    public void onManageUpdate(float pSecondsElapsed) {
        super.onManageUpdate(pSecondsElapsed);
        // The cast timer only counts down while enemies remain; with none, it pauses at its
        // current value.
        if (Play.getCurrentPlay().countEnemies() > 0) {
            castWaitDuration -= pSecondsElapsed;
            if (castWaitDuration <= 0) {
                // Resets before choosing, so a cast with no eligible ally still waits the full 5
                // seconds before trying again.
                castWaitDuration = totalCastWaitDuration;
                // Copies the list so that removing the priest itself does not alter alliesInRange.
                ArrayList<ObjectOnMap> alliesToBuff = new ArrayList<ObjectOnMap>(alliesInRange);
                alliesToBuff.remove(this);
                if (alliesToBuff.size()>0) {
                    // Inclusive bounds: with 3 allies, r is 0, 1 or 2.
                    int r = MathUtils.random(0, alliesToBuff.size()-1);
                    targetObject = alliesToBuff.get(r);
                    // Faces the target: unflipped when the target lies to the right, flipped
                    // otherwise, including when x is equal.
                    if (targetObject.getObjectPosition().x > getObjectPosition().x) {
                        setFlipHorizontal(false);
                    } else {
                        setFlipHorizontal(true);
                    }
                    // Stops the pending idle pause so it cannot start another idle animation;
                    // ATTACKING_1 maps to animAttack in onStateChanged.
                    stopDelayModifier();
                    setCurrentState(ObjectState.ATTACKING_1);
                }
            }
        }
    }

    /**
     * Fixed icon tile index for this unit type.
     */
    @Override
    public int iconTileIndex() {
        return 18;
    }

    /**
     * Fixed upgrade value for this unit type.
     */
    @Override
    public int getUpgrade(){
        return 3;
    }
}
