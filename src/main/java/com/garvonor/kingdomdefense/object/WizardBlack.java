/*
 * Defines a tower unit that fires a homing spell bullet at one target and, on impact, deals dark
 * damage to it and lesser dark damage to nearby enemies. checkAttackEnemy keeps a copy of the
 * enemy list, and the impact handler in attackToTarget reads that copy for the splash, so no
 * splash happens until it has run once. While idle, the idle animations and two listeners form a
 * chain: each idle play ends, a random delay runs, then a plain or blinking idle is picked.
 * onStateChanged maps the current state to an animation, and makeColor plays a taunt that returns
 * to it. upgradeUnit raises damage twice, then hands back a WizardAncient to replace this unit.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;
import com.garvonor.kingdomdefense.utility.Utils;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

import java.util.ArrayList;

public class WizardBlack extends ObjectOnMap {

    /**
     * Frame size of one sprite tile, used for both the body and its shadow so the two share the
     * same frame geometry.
     */
    public static float W = 168, H = 152;

    @Override
    public int iconTileIndex() {
        return 7;
    }

    public WizardBlack() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WIZARD_BLACK"));

        // The shadow is a second entity on the same sheet showing tile 112, with the same anchor
        // as the body and z-index -1 so it sorts behind the body.
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WIZARD_BLACK"));
        shadow.setObjectCenterByRate(0.53f, 0.17f);
        shadow.setTileIndex(112);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();

        setObjectCenterByRate(0.53f, 0.17f);
        setCurrentState(ObjectState.IDLE);

        // The casting glow sits 0.3 × H (about 45.6 units) above the unit's anchor and stays
        // hidden until onStartAttackAction shows it.
        effectCasting = new ObjectEntity(140, 140, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
        effectCasting.setObjectCenterByRate(0.5f, 0.5f);
        effectCasting.setObjectPosition(0, H * 0.3f);
        effectCasting.setVisible(false);
        effectCasting.setAlpha(0.7f);
        attachChild(effectCasting);
    }


    @Override
    public void checkAttackEnemy(ArrayList<ObjectOnMap> enemies) {
        // A copy is taken before the base call so the splash logic has the current enemy list, and
        // later changes to the caller's list do not alter it.
        attackingEnemies = new ArrayList<>(enemies);
        super.checkAttackEnemy(enemies);
    }

    @Override
    public void animAttack() {
        // The last six entries repeat tile 29 as a rest pause, so one loop of 18 frames at 0.08 s
        // lasts 1.44 s.
        startAnimation(animAttackTile, 0.08f, AnimationType.LOOP, 9999999, attackListener);
    }


    private final AnimationListener idleListener = new AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            // Inclusive range, so the wait before the next idle animation is a whole number of
            // seconds from 1 to 5.
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };

    private final DelayModifierListener delayIdleListener = new DelayModifierListener() {
        @Override
        public void onDelayEnd(){
            // random(0, 10) yields 11 values and 0–4 choose the blink, so a blink has a 5 in 11
            // chance.
            if (MathUtils.random(0, 10) < 5){
                animIdleBlink();
            }else{
                animIdle();
            }
        }
    };


    public void animIdle() {
        startAnimation(1, 12, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animIdleBlink() {
        // Ends on tile 15 again so the blink finishes on its opening frame.
        startAnimation(new int[]{15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 15}, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animTaunt() {
        // Cancels any pending idle delay so delayIdleListener cannot start an idle animation over
        // the taunt.
        stopDelayModifier();
        startAnimation(60, 77, 0.05f, AnimationType.ONE_TIME, 9999999, new AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                // After the taunt, replays whatever animation the current state calls for.
                onStateChanged();
            }
        });
    }

    @Override
    public void onStateChanged() {
        // States not listed keep their current animation.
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
        // Returns a zero duration because this unit has no hurt animation.
        return 0;
    }

    @Override
    public void animMove() {
    }

    int[] animAttackTile = new int[]{
            29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 29, 29, 29, 29, 29, 29};

    @Override
    public int frameIndexAttack() {
        // The attack frame index reported to the base class for this unit's attack animation.
        return 9;
    }

    /**
     * Splash radius, measured from the point 30 units above the main target to each other enemy's
     * position.
     */
    final float EXPLODE_RANGE = 150;

    /**
     * Shared by every spell this wizard has in flight; each spell's update overwrites them.
     */
    float targetX, targetY;

    ArrayList<ObjectOnMap> attackingEnemies;

    @Override
    public void onStartAttackAction() {
        effectCasting.setVisible(true);
        // Plays cast tiles 11 down to 6 once, about 6 × 0.055 = 0.33 s, then hides the glow again.
        effectCasting.startAnimation(new int[]{11, 10, 9, 8, 7, 6}, 0.055f, AnimationType.ONE_TIME, 1, new AnimationListener() {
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
        // Each update re-aims the bullet at the target's current position plus 30, so it follows a
        // moving target.
        final ObjectEntity spell = new ObjectEntity(65, 65, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")) {
            @Override
            public void onManageUpdate(float delta) {
                if (targetObject!=null){
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(targetX, targetY);
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setTileIndex(8);
        // Launches from the wizard's position raised by 30 plus its seat height.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        spell.setAlpha(0.6f);

        // Attached to the play screen rather than to the wizard, so the bullet moves in map space
        // on its own.
        Play.getCurrentPlay().attachChild(spell);
        // targetX and targetY are fields that every spell in flight writes, so the explosion point
        // and the splash range are taken from this spell's own target instead.
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;
        spell.moveToAxis(targetX, targetY, 1500, 1500, 0, new EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            @Override
            public void onMoveEnd() {
                MyGdxGame.assetLoader().playSound("SOUND_EXPLODE");
                spell.detachSelf();

                // The main target takes full damage and a dark effect stronger in its first
                // argument than the one given to splashed enemies.
                targetObject.attacked(getAttackDamageAll(), AttackType.DARK);
                targetObject.setEffectDark(3, 1.5f);

                if (attackingEnemies != null) {
                    // Splash damage shrinks for each further enemy hit
                    float damageRate = 1 - 1f / 9f;
                    for (final ObjectOnMap ene : attackingEnemies) {
                        // Skips dead enemies and the main target itself.
                        if (!ene.isDead() && ene != targetObject && Utils.calculateRange(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30, ene.getObjectPosition().x, ene.getObjectPosition().y) < EXPLODE_RANGE) {
                            ene.attacked(getAttackDamageAll() * damageRate, AttackType.DARK);
                            ene.setEffectDark(2, 1.5f);

                            final ObjectEntity effectAttackSmall = new ObjectEntity(90, 90, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                            effectAttackSmall.setObjectCenterByRate(0.5f, 0.5f);
                            effectAttackSmall.setObjectPosition(ene.getObjectPosition().x, ene.getObjectPosition().y + 30);
                            Play.getCurrentPlay().attachChild(effectAttackSmall);
                            effectAttackSmall.startAnimation(24, 31, 0.05f, AnimationType.ONE_TIME, 1, new AnimationListener() {
                                @Override
                                public void onFrameChange(int currentTile, int currentFrame) {

                                }

                                @Override
                                public void onAnimationEnd(boolean isFinishAllLoop) {
                                    effectAttackSmall.detachSelf();
                                }
                            });

                            damageRate -= 1f / 9f;
                            if (damageRate <= 0) {
                                break;
                            }
                        }
                    }
                }

                // The large blast is placed on the main target's current position.
                final ObjectEntity effectAttack = new ObjectEntity(150, 150, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                Play.getCurrentPlay().attachChild(effectAttack);
                effectAttack.startAnimation(24, 31, 0.1f, AnimationType.ONE_TIME, 1, new AnimationListener() {
                    @Override
                    public void onFrameChange(int currentTile, int currentFrame) {
                        // While the large blast shows frames 2 to 5, each frame adds a small blast
                        // randomly within 75 units of targetX/targetY.
                        if (1 < currentFrame && currentFrame < 6) {
                            final ObjectEntity effectAttackSmall = new ObjectEntity(90, 90, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                            effectAttackSmall.setObjectCenterByRate(0.5f, 0.5f);
                            effectAttackSmall.setObjectPosition(targetX + MathUtils.random(-75f, 75f), targetY + MathUtils.random(-75f, 75f));
                            Play.getCurrentPlay().attachChild(effectAttackSmall);
                            effectAttackSmall.startAnimation(24, 31, 0.05f, AnimationType.ONE_TIME, 1, new AnimationListener() {
                                @Override
                                public void onFrameChange(int currentTile, int currentFrame) {

                                }

                                @Override
                                public void onAnimationEnd(boolean isFinishAllLoop) {
                                    effectAttackSmall.detachSelf();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationEnd(boolean isFinishAllLoop) {
                        // Each effect removes itself once its single play ends.
                        effectAttack.detachSelf();
                    }
                });
            }
        });
    }

    @Override
    public void animDead() {
        // Plays the death tiles once, then runs animDeadFinishListener if one is set.
        startAnimation(43, 57, 0.04f, AnimationType.ONE_TIME, 9999999, new AnimationListener() {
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
    public int getUpgDialogType() {
        return 0;
    }


    @Override
    public ObjectOnMap upgradeUnit(int index) {
        ObjectOnMap unit = this;
        // The first two calls raise the level; each sets damage to 1.5 × the base attack rather
        // than stacking, so a base of 40 gives 60 both times.
        if (upgrade < 2) {
            upgrade++;
            attackDamage = baseArmyModel.attack * 1.5f;
        } else {
            // On the third call a new WizardAncient on the same cell is returned with range +0.5
            // and 2.5 × base attack (40 gives 100); this instance is left unchanged and the caller
            // must swap it in.
            WizardAncient ancient = new WizardAncient();
            ancient.setCellIndex(getCellIndex());
            ancient.setBaseArmyModel(baseArmyModel);
            ancient.setAttackRange(baseArmyModel.attackRange + 0.5f);
            ancient.setAttackDamage(baseArmyModel.attack * 2.5f);
            unit = ancient;
        }
        return unit;
    }

}
