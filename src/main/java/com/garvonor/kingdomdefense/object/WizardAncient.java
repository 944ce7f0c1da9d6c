/*
 * Defines a tower character whose homing dark spell explodes on impact. checkAttackEnemy copies
 * the enemy list that the base class is given, and that copy is what the impact handler uses to
 * find splash victims. The idle cycle works the same way as in the other casters: a random delay
 * alternates idle and blink animations. onStateChanged selects the idle, attack or death
 * animation. On impact, attackToTarget damages and darkens the main target and each nearby living
 * enemy within EXPLODE_RANGE, with damage falling off for each enemy hit. A large burst then
 * spawns extra small bursts during its middle frames. targetX and targetY hold the aim point,
 * shared by all spells in flight and by the impact effects.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;
import com.garvonor.kingdomdefense.utility.Utils;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

import java.util.ArrayList;

public class WizardAncient extends ObjectOnMap {
	public static float W = 183;
	public static float H = 166;

	float targetX;
	float targetY;
	/**
	 * Splash radius in map units, set once in the constructor. It is measured from the target's
	 * aim point (anchor y + 30) to each enemy's anchor.
	 */
	final float EXPLODE_RANGE;

	public WizardAncient() {
		super(W, H, BaseGame.assetLoader().getTextureCommon(
				"TEXTURE_CHAR_WIZARD_BLACK_ENVOLVE"));
		EXPLODE_RANGE = 200;

		shadow = new ObjectEntity(W, H, BaseGame.assetLoader()
				.getTextureCommon("TEXTURE_CHAR_WIZARD_BLACK_ENVOLVE"));
		shadow.setObjectCenterByRate(0.53F, 0.17F);
		shadow.setTileIndex(112);
		shadow.setZIndex(-1);
		this.attachChild(shadow);
		this.resortChildren();

		this.setObjectCenterByRate(0.53F, 0.17F);

		this.setCurrentState(ObjectState.IDLE);

		effectCasting = new ObjectEntity(140, 140,
				BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
		effectCasting.setObjectCenterByRate(0.5F, 0.5F);
		// The cast effect sits at 30% of the height above the anchor, which is 166 × 0.3 = 49.8
		// units.
		effectCasting.setObjectPosition(0, H * 0.3F);
		effectCasting.setVisible(false);
		effectCasting.setAlpha(0.7F);
		this.attachChild(effectCasting);

	}

	/**
	 * Snapshot of the candidates from the latest checkAttackEnemy call. It stays null until the
	 * first call, and in that case the impact applies no splash.
	 */
	ArrayList<ObjectOnMap> attackingEnemies;
	@Override
	public void checkAttackEnemy(ArrayList<ObjectOnMap> enemyObjects) {
		// keep a copy of the enemies for the splash damage
		attackingEnemies = new ArrayList<ObjectOnMap>(enemyObjects);
		super.checkAttackEnemy(enemyObjects);
	}
	
	public void animIdle() {
		this.startAnimation(1, 12, 0.05F, AnimationType.ONE_TIME, 9999999,
				idleListener);
	}

	public void animIdleBlink() {
		this.startAnimation(new int[] { 15, 16, 17, 18, 19, 20, 21, 22, 23,
				24, 25, 26, 15 }, 0.05F, AnimationType.ONE_TIME, 9999999,
				idleListener);
	}

	public void animTaunt() {
		// Stops any pending idle delay so that it cannot replace the taunt before the taunt
		// finishes.
		stopDelayModifier();
		this.startAnimation(60, 77, 0.05F, AnimationType.ONE_TIME, 9999999,
				new AnimationListener() {

					@Override
					public void onFrameChange(int currentTileIndex,
							int currentFrameIndex) {

					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						onStateChanged();
					}
				});
	}

	private final ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {

		@Override
		public void onFrameChange(int currentTileIndex, int currentFrameIndex) {

		}

		@Override
		public void onAnimationEnd(boolean isFinishAllLoop) {
			// The inclusive range gives a pause of 1 to 5 whole seconds before the next idle step.
			int randomSecond = MathUtils.random(1, 5);
			setDelayModifier(randomSecond, delayIdleListener);
		}
	};

	private final ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {

		@Override
		public void onDelayEnd() {
			// 5 of the 11 possible values (0–10) pick the blink, otherwise the plain idle plays.
			if (MathUtils.random(0, 10) < 5) {
				animIdleBlink();
			} else {
				animIdle();
			}

		}
	};

	/**
	 * Twelve casting frames followed by six held frames of 29 make 18 frames; at 0.08 s that is a
	 * 1.44 s loop.
	 */
	private int[] animAttackTile = new int[] { 29, 30, 31, 32, 33, 34, 35, 36,
			37, 38, 39, 40, 29, 29, 29, 29, 29, 29 };

	@Override
	public void onStateChanged() {
		switch (this.currentState) {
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

	public void makeColor() {
		animTaunt();
	}

	public void animAttack() {
		this.startAnimation(animAttackTile, 0.08F, AnimationType.LOOP,
				9999999, attackListener);
	}

	public int frameIndexAttack() {
		return 9;
	}

	public void onStartAttackAction() {
		effectCasting.setVisible(true);
		// The glow plays tiles 11 down to 6, taking 6 × 0.055 ≈ 0.33 s, then hides itself.
		effectCasting.startAnimation(new int[] { 11, 10, 9, 8, 7, 6 }, 0.055F,
				AnimationType.ONE_TIME, 1, new AnimationListener() {

					@Override
					public void onFrameChange(int currentTileIndex,
							int currentFrameIndex) {

					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						effectCasting.setVisible(false);
					}
				});
	}

	public void attackToTarget(final ObjectOnMap targetObject) {
		MyGdxGame.assetLoader().playSound("SOUND_WHOOS");
		final ObjectEntity spell = new ObjectEntity(85, 85, BaseGame
				.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")) {
			@Override
			public void onManageUpdate(float pSecondsElapsed) {
				if (targetObject != null) {
					WizardAncient.this.targetX = targetObject.getObjectPosition().x;
					WizardAncient.this.targetY = targetObject.getObjectPosition().y + 30;
				}
				this.setMoveTargetPosition(WizardAncient.this.targetX, WizardAncient.this.targetY);
			}
		};
		spell.setObjectCenterByRate(0.5F, 0.5F);
		spell.setTileIndex(8);
		spell.setObjectPosition(this.getObjectPosition().x,
				this.getObjectPosition().y + 30 + this.getHeightSeat());
		spell.setAlpha(0.6F);
		Play.getCurrentPlay().attachChild(spell);

		targetX = targetObject.getObjectPosition().x;
		targetY = targetObject.getObjectPosition().y + 30;
		// Travel uses 1500 for both values passed to moveToAxis.
		spell.moveToAxis(targetX, targetY, 1500, 1500, 0.0F,
				new EntityMoveModifierListener() {

					@Override
					public void onMoveStart() {

					}

					@Override
					public void onMoveEnd() {
						MyGdxGame.assetLoader().playSound("SOUND_EXPLODE");

						spell.detachSelf();
						targetObject.attacked(getAttackDamageAll(), AttackType.DARK);
						// The main target receives full damage plus the stronger dark effect;
						// splashed enemies receive (4, 2) instead of (5, 2).
						targetObject.setEffectDark(5, 2);

						if(attackingEnemies != null) {
								     	
						    // The first splashed enemy takes 95% of full damage and each further
						    // hit takes 5 points less. For example, the third takes 85%, so 100
						    // damage becomes 85.
						    float damageRate = 0.95F;
							for(ObjectOnMap ene : attackingEnemies) {
								// Skips dead enemies and the main target, so the target is never
								// hit twice by one explosion.
								if(!ene.isDead() && 
										ene != targetObject && 
										Utils.calculateRange(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30, ene.getObjectPosition().x, ene.getObjectPosition().y) < EXPLODE_RANGE) {
									
									ene.attacked(getAttackDamageAll() * damageRate, AttackType.DARK);
									ene.setEffectDark(4, 2);
									
									final ObjectEntity effectAttackSmall = new ObjectEntity(90, 90,
											BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
									effectAttackSmall.setObjectCenterByRate(0.5F, 0.5F);
									effectAttackSmall.setObjectPosition(ene.getObjectPosition().x, ene.getObjectPosition().y + 30);
									Play.getCurrentPlay().attachChild(effectAttackSmall);

									effectAttackSmall.startAnimation(24, 31, 0.05F,
											AnimationType.ONE_TIME, 1,
											new AnimationListener() {

												@Override
												public void onFrameChange(
														int currentTileIndex,
														int currentFrameIndex) {

												}

												@Override
												public void onAnimationEnd(
														boolean isFinishAllLoop) {
													effectAttackSmall.detachSelf();

												}
											});
									
									damageRate -= 0.05F;
									// When the rate reaches zero or lower, no further enemies are
									// checked, even if more are in range.
									if(damageRate <= 0) {
										break;
									}
								}							
							}
						}

						final ObjectEntity effectAttack = new ObjectEntity(150,
								150, BaseGame.assetLoader()
										.getTextureCommon("TEXTURE_EFFECT_ATTACK"));
						effectAttack.setObjectCenterByRate(0.5F, 0.5F);
						effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
						Play.getCurrentPlay().attachChild(effectAttack);

						effectAttack.startAnimation(24, 31, 0.1F,
								AnimationType.ONE_TIME, 1,
								new AnimationListener() {

									@Override
									public void onFrameChange(
											int currentTileIndex,
											int currentFrameIndex) {
										// Only frames 2–5 of the big burst qualify, so each impact
										// adds up to four small bursts.
										if (1 < currentFrameIndex && currentFrameIndex < 6) {
											final ObjectEntity effectAttackSmall = new ObjectEntity(
													90,
													90,
													BaseGame.assetLoader()
															.getTextureCommon(
																	"TEXTURE_EFFECT_ATTACK"));
											effectAttackSmall
													.setObjectCenterByRate(0.5F,
															0.5F);
											// The small bursts are scattered within ±100 units of
											// the shared aim point. That point holds the last
											// value written by any spell of this tower, not
											// necessarily this impact's position.
											effectAttackSmall
													.setObjectPosition(
															targetX
																	+ MathUtils
																			.random(-100F,
																					100F),
															targetY
																	+ MathUtils
																			.random(-100F,
																					100F));
											Play.getCurrentPlay().attachChild(
													effectAttackSmall);

											effectAttackSmall
													.startAnimation(
															24,
															31,
															0.05F,
															AnimationType.ONE_TIME,
															1,
															new AnimationListener() {

																@Override
																public void onFrameChange(
																		int currentTileIndex,
																		int currentFrameIndex) {

																}

																@Override
																public void onAnimationEnd(
																		boolean isFinishAllLoop) {
																	effectAttackSmall
																			.detachSelf();

																}
															});
										}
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
	public void animDead() {
		// Frames 43–57 play once, and the death callback, if one is set, runs only after they
		// finish.
		this.startAnimation(43, 57, 0.04F, AnimationType.ONE_TIME, 9999999,
				new AnimationListener() {

					@Override
					public void onFrameChange(int currentTileIndex,
							int currentFrameIndex) {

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
	public float animHurt() {
		return 0;
	}

	@Override
	public void animMove() {

	}

	@Override
	public int iconTileIndex() {
		return 12;
	}

	@Override
	public int getUpgrade() {
		return 3;
	}
}
