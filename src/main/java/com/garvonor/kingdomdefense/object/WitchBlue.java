/*
 * Defines a blue witch unit that loops idle animations, shows a casting flash when an attack
 * starts, and fires a homing ice bullet that damages and slows its target on arrival.
 * attackToTarget launches the bullet. The bullet's update re-aims through the witch's targetX and
 * targetY fields, and its move-end callback applies damage, slow and a hit effect. upgradeUnit,
 * getUpgDialogType and getUpgradeCost all branch on upgrade == 1: the first upgrade either boosts
 * this unit or swaps in a red witch, and later ones swap in a sultan.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class WitchBlue extends ObjectOnMap {

    public static float W = 185;
    public static float H = 143;

    /**
     * Aim point of the bullet, held on the witch; each spell's update writes it and then moves
     * toward it.
     */
    float targetX, targetY;

    /**
     * After each one-shot idle clip, waits a random 1 to 5 seconds, then delayIdleListener starts
     * the blink (5 of 11 outcomes) or the plain idle with this listener again.
     */
    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };

    private ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            if (MathUtils.random(0, 10) < 5) animIdleBlink();
            else animIdle();
        }
    };

    public WitchBlue() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WITCH_BLUE"));
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_WITCH_BLUE"));
        shadow.setObjectCenterByRate(0.51f, 0.12f);
        shadow.setTileIndex(112);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();

        setObjectCenterByRate(0.51f, 0.12f);
        setCurrentState(ObjectState.IDLE);
        // The casting flash is a hidden, 70% opaque child placed at 30% of the sprite height, 42.9
        // pixels above the anchor; onStartAttackAction shows it.
        effectCasting = new ObjectEntity(140, 140, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
        effectCasting.setObjectCenterByRate(0.5f, 0.5f);
        effectCasting.setObjectPosition(0, H * 0.3f);
        effectCasting.setVisible(false);
        effectCasting.setAlpha(0.7f);
        attachChild(effectCasting);
    }

    public void animIdle() {
        startAnimation(1, 12, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animIdleBlink() {
        startAnimation(new int[]{15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 15}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    /**
     * Cancels any pending idle delay so it cannot replace the taunt; after frames 60 to 77 it
     * returns to the animation for currentState.
     */
    public void animTaunt() {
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

    /**
     * Frames 29 to 40, then tile 29 five more times: 17 frames at 0.06 s make each looped attack
     * about 1.02 s, with the last 0.3 s held on the first pose.
     */
    private int[] animAttackTile = new int[]{29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 29, 29, 29, 29, 29};

    @Override
    public void animAttack() {
        startAnimation(animAttackTile, 0.06f, ObjectEntity.AnimationType.LOOP, 9999999, attackListener);
    }

    @Override
    public int frameIndexAttack() {
        return 9;
    }

    /**
     * Plays tiles 23 down to 18 once, about 0.25 s at 0.041 s per frame, and hides the flash again
     * at the end.
     */
    @Override
    public void onStartAttackAction() {
        effectCasting.setVisible(true);
        effectCasting.startAnimation(new int[]{23, 22, 21, 20, 19, 18}, 0.041f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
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
        // The bullet overrides its per-frame update to re-aim at the target's current position 30
        // pixels up, so it follows a moving target rather than the point it was launched at.
        final ObjectEntity spell = new ObjectEntity(50, 50, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")) {
            @Override
            public void onManageUpdate(float delta) {
                if (targetObject != null) {
                    targetX = targetObject.getObjectPosition().x;
                    targetY = targetObject.getObjectPosition().y + 30;
                }
                setMoveTargetPosition(targetX, targetY);
            }
        };
        spell.setObjectCenterByRate(0.5f, 0.5f);
        spell.setTileIndex(0);
        // Launched 30 pixels above this unit plus whatever getHeightSeat() adds.
        spell.setObjectPosition(getObjectPosition().x, getObjectPosition().y + 30 + getHeightSeat());
        spell.setAlpha(0.6f);
        Play.getCurrentPlay().attachChild(spell);
        targetX = targetObject.getObjectPosition().x;
        targetY = targetObject.getObjectPosition().y + 30;
        spell.moveToAxis(targetX, targetY, 1200, 1200, 0, new ObjectEntity.EntityMoveModifierListener() {
            @Override
            public void onMoveStart() {

            }

            // On arrival the bullet is removed first. The target then takes ICE damage from
            // getAttackDamageAll() and gets the slow effect, and a 120x120 hit effect plays frames
            // 8 to 15 once and removes itself.
            @Override
            public void onMoveEnd() {
                MyGdxGame.assetLoader().playSound("SOUND_STONE_BREAK");
                spell.detachSelf();
                targetObject.attacked(getAttackDamageAll(), AttackType.ICE);
                targetObject.setEffectSlowSpeed(5, 0.5f);
                final ObjectEntity effectAttack = new ObjectEntity(120, 120, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
                Play.getCurrentPlay().attachChild(effectAttack);
                effectAttack.startAnimation(8, 15, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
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
     * Spawns a 180x177 water effect on the play screen at the given point, plays its 50 frames
     * once at 0.02 s each (about 1 s) and detaches it at the end; the returned entity is already
     * attached.
     */
    private ObjectEntity createWaterEffect(float x, float y) {
        final ObjectEntity effectWater = new ObjectEntity(180, 177, BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_WATER"));
        effectWater.setObjectCenterByRate(0.5f, 0.27f);
        effectWater.setObjectPosition(x, y);
        effectWater.setAlpha(0.8f);
        Play.getCurrentPlay().attachChild(effectWater);
        effectWater.startAnimation(0, 49, 0.02f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {
            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                effectWater.detachSelf();
            }
        });
        return effectWater;
    }

    @Override
    public void animDead() {
        startAnimation(43, 57, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {
            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                if (animDeadFinishListener != null) animDeadFinishListener.run();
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

    /**
     * True exactly when the candidate already carries a slow effect, which is the effect this
     * witch's hit applies.
     */
    @Override
    public boolean isOwnConditionNotAttack(ObjectOnMap obj) {
        return obj.isEffectSlowSpeed();
    }

    @Override
    public int iconTileIndex() {
        return 3;
    }

    /**
     * Returns the unit that should now occupy the cell: this unit itself when strengthened,
     * otherwise a new unit given this cell index and base model. Any upgrade value other than 1
     * yields the sultan, with base range + 0.5 and twice base attack; for base attack 20 that is
     * 40, against 30 from the code-0 path.
     */
    @Override
    public ObjectOnMap upgradeUnit(int code) {
        ObjectOnMap unit;
        if (upgrade == 1) {
            // Code 0 strengthens this unit, any other code evolves it into a red witch
            if (code == 0) {
                // Moving upgrade past 1 sends the next call to the sultan branch and switches the
                // dialog type to 0.
                upgrade++;
                attackDamage = baseArmyModel.attack * 1.5f;
                unit = this;
            } else {
                WitchRed red = new WitchRed();
                unit = red;
                red.setCellIndex(getCellIndex());
                red.setBaseArmyModel(baseArmyModel);
            }
        } else {
            WitchBlueSultan sultan = new WitchBlueSultan();
            unit = sultan;
            sultan.setCellIndex(getCellIndex());
            sultan.setBaseArmyModel(baseArmyModel);
            sultan.setAttackRange(baseArmyModel.attackRange + 0.5f);
            sultan.setAttackDamage(baseArmyModel.attack * 2);
        }
        return unit;
    }

    @Override
    public int getUpgDialogType() {
        return upgrade != 1 ? 0 : 1;
    }

    @Override
    public int getUpgradeCost(int code) {
        // Integer arithmetic multiplies before dividing and truncates: with upgPlayCost0 = 100 the
        // cost is 66 at upgrade 1 and 140 after.
        return upgrade == 1 ? baseArmyModel.upgPlayCost0 * 2 / 3 : baseArmyModel.upgPlayCost0 * 7 / 5;
    }
}
