/*
 * A support unit that never harms enemies and instead periodically speeds up nearby defenders.
 * While Play reports enemies, onManageUpdate counts down a cast timer. When it runs out, it picks
 * a random tracked ally, faces it and switches to ATTACKING_1. The attack animation shows a
 * casting glow on frame 1. On frame 9 it launches a homing spell sprite; on arrival the spell
 * makes the target taunt and raises its animation speed for a level-based time. The tracked-ally
 * list is filled by the first checkAllyContact call, then kept current by a Play change listener
 * registered on attach and removed on detach.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.object.enemy.BaseEnemy;
import com.garvonor.kingdomdefense.screens.Play;
import com.garvonor.kingdomdefense.utility.Utils;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

import java.util.ArrayList;
import java.util.Vector;

public class PriestWhite extends ObjectOnMap {
    public static float W = 154;
    public static float H = 133;
    /**
     * Seconds left until the next cast. It starts at 0, so the first update with enemies present
     * is already due to cast.
     */
    private float castWaitDuration;
    /**
     * Aim point of the spell in flight: the target's position plus 30 in y, rewritten by the spell
     * on each frame.
     */
    float targetX, targetY;

    public PriestWhite() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_PRIEST_WHITE"));
        // The shadow reuses the body texture on its own tile and sits at z -1; resortChildren
        // applies that order so it draws behind the priest.
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_PRIEST_WHITE"));
        shadow.setObjectCenterByRate(0.53f, 0.14f);
        shadow.setTileIndex(112);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();

        setObjectCenterByRate(0.53f, 0.14f);
        this.setCurrentState(ObjectState.IDLE);

        // Glow drawn above the priest at 30% of its height, hidden until onStartAttackAction shows
        // it for one cast.
        effectCasting = new ObjectEntity(140, 140, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
        effectCasting.setObjectCenterByRate(0.5f, 0.5f);
        effectCasting.setObjectPosition(0, H * 0.3f);
        effectCasting.setVisible(false);
        effectCasting.setAlpha(0.7f);
        attachChild(effectCasting);
    }

    // Animation listener
    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {

        @Override
        public void onFrameChange(int currentTile, int currentFrame) {
        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            // Each idle play is one-shot, so its end schedules the next one after a random pause
            // of 1 to 5 whole seconds, keeping the idle loop alive.
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }

    };

    private ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            // MathUtils.random(0, 10) yields 11 values, and 5 of them are below 5, so a blink
            // plays about 45% of the time.
            if (MathUtils.random(0, 10) < 5) {
                animIdleBlink();
            } else {
                animIdle();
            }
        }
    };

    public void animIdle() {
        startAnimation(1, 12, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animIdleBlink() {
        // The sequence ends back on tile 15 so the blink finishes in the same pose it started
        // from.
        startAnimation(new int[]{15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 15}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animTaunt() {
        // Cancels any pending idle delay so it cannot restart an idle animation over the taunt;
        // when the taunt ends, onStateChanged replays the animation of whatever state is current.
        stopDelayModifier();
        startAnimation(60, 77, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {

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
        // Maps the current state to its animation. States other than IDLE, ATTACKING_1 and DYING
        // start nothing.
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
        // Twelve one-shot frames at 0.06 s. priestAttackListener launches the spell on frame 9 and
        // returns to IDLE at the end.
        startAnimation(29, 40, 0.06f, ObjectEntity.AnimationType.ONE_TIME, 9999999, priestAttackListener);
    }

    @Override
    public void animDead() {
        startAnimation(43, 57, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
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

    ObjectEntity.AnimationListener priestAttackListener = new ObjectEntity.AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {
            // attackToTarget clears targetObject, so the null check limits the spell to one launch
            // per attack animation, even if frame 9 is reported again.
            if (currentFrame == frameIndexAttack()) {
                if (targetObject != null) {
                    attackToTarget(targetObject);
                }
            } else if (currentFrame == 1) {
                onStartAttackAction();
            }
        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            // After each cast the priest goes back to IDLE until the countdown picks the next
            // ally.
            setCurrentState(ObjectState.IDLE);
        }
    };

    @Override
    public int frameIndexAttack() {
        return 9;
    }

    @Override
    public void onStartAttackAction() {
        effectCasting.setVisible(true);
        // The glow plays tiles 29 down to 24, six frames at 0.055 s (about 0.33 s), then hides
        // itself.
        effectCasting.startAnimation(new int[]{29, 28, 27, 26, 25, 24}, 0.055f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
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
    public void attackToTarget(final ObjectOnMap targetObject) {
        MyGdxGame.assetLoader().playSound("SOUND_WHOOS");
        // Clearing the field stops the frame check from firing a second spell; the spell keeps the
        // target through the final parameter.
        this.targetObject = null;
        // The spell re-aims on every update, so it follows a target that moves while it flies.
        final ObjectEntity spell = new ObjectEntity(90, 90, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")) {

            @Override
            public void onManageUpdate(float pSecondsElapsed) {
                // Follow the target while it moves
                if (targetObject != null) {
                    PriestWhite.this.targetX = targetObject.getObjectPosition().x;
                    PriestWhite.this.targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(PriestWhite.this.targetX, PriestWhite.this.targetY);
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setTileIndex(3);
        // Spawns 30 units above the priest's position plus its seat height, so it leaves from the
        // priest's hands rather than its feet.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        spell.setAlpha(0.6f);

        // Attached to the play scene rather than to the priest, so its coordinates are map
        // coordinates like the target's.
        Play.getCurrentPlay().attachChild(spell);

        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;

        spell.moveToAxis(targetX, targetY, 300, 300, 0, new ObjectEntity.EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                MyGdxGame.assetLoader().playSound("SOUND_ENERGY");
                spell.detachSelf();

                targetObject.makeColor();
                // Level 2 gives a rate of 1.4 + 0.2 = 1.6. The time is 3 + 0.8 = 3.8 at upgrade 1,
                // or 5 + 0.8 = 5.8 at any other upgrade value.
                float buffRate = 1.4f + 0.1f * baseArmyModel.level;
                float buffTime = (upgrade == 1 ? 3 : 5) + 0.4f * baseArmyModel.level;
                targetObject.buffAnimSpeed(buffTime, buffRate);

                // Impact flash on the target from the same cast texture, playing tiles 24 to 29
                // once and then detaching itself.
                final ObjectEntity effectAttack = new ObjectEntity(150, 150, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                effectAttack.setAlpha(0.6f);
                Play.getCurrentPlay().attachChild(effectAttack);
                effectAttack.startAnimation(24, 29, 0.11f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {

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

    /**
     * Stays null until the first checkAllyContact call. The change listener and a due cast in
     * onManageUpdate use it directly, so checkAllyContact must run once before either of them.
     */
    Vector<ObjectOnMap> alliesInRange = null;

    @Override
    public void checkAllyContact(ArrayList<ObjectOnMap> allies) {
        super.checkAllyContact(allies);
        // The full scan happens only once; after it, additions, removals and evolutions arrive
        // through mObjectOnMapChangeListener.
        if (alliesInRange == null) {
            alliesInRange = new Vector<ObjectOnMap>();
            for (ObjectOnMap ally : allies) {
                // Keeps allies strictly closer than the attack range, skipping both priest types
                // and both wizard types so that support units never buff each other.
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

    @Override
    public void checkAttackEnemy(ArrayList<ObjectOnMap> enemies) {
        // The priest only buffs allies and never attacks enemies
    }


    private Play.ObjectOnMapChangeListener mObjectOnMapChangeListener = new Play.ObjectOnMapChangeListener() {
        @Override
        public void onDefenseObjAdded(ObjectOnMap addedObject, ArrayList<ObjectOnMap> defObjects) {
            // A newly placed defender in range is tracked. Priests and wizards are skipped, as in
            // the first scan.
            if (getAttackRangeOnMap() > Utils.calculateRange(getObjectPosition().x, getObjectPosition().y, addedObject.getObjectPosition().x, addedObject.getObjectPosition().y)
                    && !(addedObject instanceof PriestWhite)
                    && !(addedObject instanceof PriestBlue)
                    && !(addedObject instanceof WizardBlack)
                    && !(addedObject instanceof WizardAncient)) {
                alliesInRange.add(addedObject);
            }
        }

        @Override
        public void onDefenseObjRemoved(ObjectOnMap removedObject, ArrayList<ObjectOnMap> defObjects) {
            // Vector.remove does nothing for an object that was never tracked.
            alliesInRange.remove(removedObject);
        }

        @Override
        public void onDefenseObjEnvolve(ObjectOnMap oldObject, ObjectOnMap newObject, ArrayList<ObjectOnMap> defObjects) {
            // When a tracked ally evolves, its replacement takes the old slot.
            if (alliesInRange.remove(oldObject)) {
                alliesInRange.add(newObject);
            }
        }

        @Override
        public void onEnemyObjAdded(BaseEnemy addedObject, ArrayList<BaseEnemy> enemiesObjects) {

        }

        @Override
        public void onEnemyObjRemoved(BaseEnemy addedObject, ArrayList<BaseEnemy> enemiesObjects) {

        }
    };

    @Override
    public void onAttachToScreen() {
        super.onAttachToScreen();
        // Registration here and removal in onDetachFromScreen form a pair, so a priest that leaves
        // the screen stops receiving map changes.
        Play.getCurrentPlay().registerObjectOnMapChangeListener(mObjectOnMapChangeListener);
    }

    @Override
    public void onDetachFromScreen() {
        super.onDetachFromScreen();
        Play.getCurrentPlay().unRegisterObjectOnMapChangeListener(mObjectOnMapChangeListener);
    }

    @Override
    public void onManageUpdate(float pSecondsElapsed) {
        super.onManageUpdate(pSecondsElapsed);
        // The countdown pauses whenever there are no enemies, so casting between waves is skipped.
        if (Play.getCurrentPlay().countEnemies() > 0) {
            castWaitDuration -= pSecondsElapsed;
            if (castWaitDuration <= 0) {
                castWaitDuration = totalCastWaitDuration;

                // pick a random ally in range
                ArrayList<ObjectOnMap> tmpAlliInRange = new ArrayList<>(alliesInRange);
                tmpAlliInRange.remove(this);
                if (tmpAlliInRange.size() > 0) {
                    // The bounds are inclusive: with 3 candidates the index is 0, 1 or 2.
                    int random = MathUtils.random(0, tmpAlliInRange.size() - 1);
                    targetObject = tmpAlliInRange.get(random);

                    // face the target before casting
                    if (targetObject.getObjectPosition().x > getObjectPosition().x) {
                        this.setFlipHorizontal(false);
                    } else {
                        this.setFlipHorizontal(true);
                    }

                    // Cancels a pending idle delay so it cannot start an idle animation in the
                    // middle of the attack.
                    stopDelayModifier();
                    setCurrentState(ObjectState.ATTACKING_1);

                }
            }
        }
    }

    /**
     * Seconds between casts; the countdown resets to this value each time it runs out, even if no
     * ally is found.
     */
    private float totalCastWaitDuration = 5;

    @Override
    public int iconTileIndex() {
        return 4;
    }

    @Override
    public ObjectOnMap upgradeUnit(int direction) {
        ObjectOnMap unit;
        if (upgrade < 2) {
            upgrade += 1;
            unit = this;
        } else {
            PriestBlue priestBlue = new PriestBlue();
            priestBlue.setCellIndex(getCellIndex());
            float buffRate = 1.8f + 0.2f * baseArmyModel.level;
            baseArmyModel.attack = buffRate;
            priestBlue.setBaseArmyModel(baseArmyModel);
            unit = priestBlue;
        }
        return unit;
    }

    @Override
    public int getUpgDialogType() {
        return 0;
    }
}
