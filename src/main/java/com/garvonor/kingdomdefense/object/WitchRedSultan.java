/*
 * Defines a tower character that throws a homing fire spell. Its animations are chained by
 * listeners: the idle animation schedules a random delay, and that delay starts the next idle or
 * blink animation. onStateChanged maps IDLE, ATTACKING_1 and DYING to their animations. animAttack
 * loops with attackListener, which the base class supplies. attackToTarget launches a projectile
 * that keeps retargeting through the shared targetX and targetY fields. On impact, the projectile
 * applies fire damage, may leave a Fire item behind, and plays a hit effect. Every spawned entity
 * detaches itself when its animation or move ends.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class WitchRedSultan extends ObjectOnMap {
	public static float W = 168;
	public static float H = 152;
	/**
	 * Last known aim point of the current spell, stored as the target anchor with y raised by 30.
	 * The field is shared by every spell this tower has in flight, so the newest update wins.
	 */
	float targetX;
	float targetY;

	public WitchRedSultan() {
		super(W, H, BaseGame.assetLoader()
				.getTextureCommon("TEXTURE_CHAR_WITCH_RED_ENVOLVE"));

		shadow = new ObjectEntity(W, H, BaseGame.assetLoader()
				.getTextureCommon("TEXTURE_CHAR_WITCH_RED_ENVOLVE"));
		// The shadow uses the same anchor rate as the body so that it stays under the character's
		// feet.
		shadow.setObjectCenterByRate(0.53F, 0.17F);
		shadow.setTileIndex(112);
		// A negative z-index combined with resortChildren draws the shadow behind the body sprite.
		shadow.setZIndex(-1);
		this.attachChild(shadow);
		this.resortChildren();

		this.setObjectCenterByRate(0.53F, 0.17F);

		this.setCurrentState(ObjectState.IDLE);

		effectCasting = new ObjectEntity(140, 140,
				BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_CAST"));
		effectCasting.setObjectCenterByRate(0.5F, 0.5F);
		// The cast effect is placed at 30% of the sprite height above the anchor, which is 152 ×
		// 0.3 = 45.6 units.
		effectCasting.setObjectPosition(0, H * 0.3F);
		effectCasting.setVisible(false);
		effectCasting.setAlpha(0.7F);
		this.attachChild(effectCasting);

	}

	public void animIdle() {
		// Frames 1–12 play once. idleListener then schedules the next idle step, so the idle loop
		// keeps running by itself until another animation replaces it.
		this.startAnimation(1, 12, 0.05F, AnimationType.ONE_TIME, 9999999,
				idleListener);
	}

	public void animIdleBlink() {
		this.startAnimation(new int[] { 15, 16, 17, 18, 19, 20, 21, 22, 23,
				24, 25, 26, 15 }, 0.05F, AnimationType.ONE_TIME, 9999999,
				idleListener);
	}

	public void animTaunt() {
		// Cancels any pending idle delay so that it cannot start an idle animation in the middle
		// of the taunt.
		stopDelayModifier();
		this.startAnimation(60, 77, 0.05F, AnimationType.ONE_TIME, 9999999,
				new AnimationListener() {

					@Override
					public void onFrameChange(int currentTileIndex,
							int currentFrameIndex) {

					}

					@Override
					public void onAnimationEnd(boolean isFinishAllLoop) {
						// Once the taunt ends, the animation for whatever state is current is
						// restored.
						onStateChanged();
					}
				});
	}

	private AnimationListener idleListener = new AnimationListener() {

		@Override
		public void onFrameChange(int currentTileIndex, int currentFrameIndex) {

		}

		@Override
		public void onAnimationEnd(boolean isFinishAllLoop) {
			// MathUtils.random(int,int) includes both ends, so the pause lasts 1 to 5 whole
			// seconds.
			int randomSecond = MathUtils.random(1, 5);
			setDelayModifier(randomSecond, delayIdleListener);
		}
	};

	private DelayModifierListener delayIdleListener = new DelayModifierListener() {

		@Override
		public void onDelayEnd() {
			// random(0,10) yields 11 values and 5 of them are below 5, so a blink is chosen with a
			// 5/11 chance.
			if (MathUtils.random(0, 10) < 5) {
				animIdleBlink();
			} else {
				animIdle();
			}

		}
	};

	/**
	 * Frames 29–40 are the casting motion. The five repeated 29s hold the pose, so one loop is 17
	 * frames × 0.06 s ≈ 1.02 s.
	 */
	private int[] animAttackTile = new int[] { 29, 30, 31, 32, 33, 34, 35, 36,
			37, 38, 39, 40, 29, 29, 29, 29, 29 };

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
		;
	}

	public void makeColor() {
		animTaunt();
	}

	public void animAttack() {
		this.startAnimation(animAttackTile, 0.06F, AnimationType.LOOP,
				9999999, attackListener);
	}

	public int frameIndexAttack() {
		return 9;
	}

	public void onStartAttackAction() {
		effectCasting.setVisible(true);
		// The cast glow plays its tiles in reverse (5 down to 0), taking 6 × 0.041 ≈ 0.25 s, and
		// is hidden again when it finishes.
		effectCasting.startAnimation(new int[] { 5, 4, 3, 2, 1, 0 }, 0.041F,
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
		final ObjectEntity spell = new ObjectEntity(65, 65,
				BaseGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET")) {
			@Override
			public void onManageUpdate(float pSecondsElapsed) {
				if (targetObject != null) {
					WitchRedSultan.this.targetX = targetObject.getObjectPosition().x;
					WitchRedSultan.this.targetY = targetObject.getObjectPosition().y + 30;
				}
				this.setMoveTargetPosition(WitchRedSultan.this.targetX, WitchRedSultan.this.targetY);
			}
		};
		spell.setObjectCenterByRate(0.5F, 0.5F);
		spell.setTileIndex(1);
		// The spell starts 30 units plus the seat height above this tower's anchor.
		spell.setObjectPosition(this.getObjectPosition().x,
				this.getObjectPosition().y + 30 + this.getHeightSeat());
		spell.setAlpha(0.6F);
		Play.getCurrentPlay().attachChild(spell);

		// Seeds the aim point before the move starts. The per-frame update keeps it current from
		// then on.
		targetX = targetObject.getObjectPosition().x;
		targetY = targetObject.getObjectPosition().y + 30;
		spell.moveToAxis(targetX, targetY, 400, 400, 0.0F,
				new EntityMoveModifierListener() {

					@Override
					public void onMoveStart() {

					}

					@Override
					public void onMoveEnd() {
						MyGdxGame.assetLoader().playSound("SOUND_STONE_BREAK");

						spell.detachSelf();
						// The impact uses getAttackDamageAll, while the lingering fire below uses
						// getAttackDamage.
						targetObject.attacked(getAttackDamageAll(),
								AttackType.FIRE);

						// random(0,100) has 101 outcomes and 60 of them fall below 60, so a fire
						// spawns about 59.4% of the time.
						if (MathUtils.random(0, 100) < 60) {
							Fire fire = new Fire();
							// The Fire sits on the target's anchor.
							fire.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y);
							// For example, a base damage of 40 gives the fire 30 damage.
							fire.setDamage(getAttackDamage() * 0.75F);
							
							Play.getCurrentPlay().addItemToMap(fire);
						}

						final ObjectEntity effectAttack = new ObjectEntity(120,
								120, BaseGame.assetLoader()
										.getTextureCommon("TEXTURE_EFFECT_ATTACK"));
						effectAttack.setObjectCenterByRate(0.5F, 0.5F);
						effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
						Play.getCurrentPlay().attachChild(effectAttack);

						// Frames 16–23 at 0.1 s take about 0.8 s. The effect then removes itself
						// from the play scene.
						effectAttack.startAnimation(16, 23, 0.1F,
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
										effectAttack.detachSelf();

									}
								});
					}
				});
	}

	private ObjectEntity createWaterEffect(final float X, final float Y) {
		final ObjectEntity effectWater = new ObjectEntity(180, 177, BaseGame
				.assetLoader().getTextureCommon("TEXTURE_SPELL_WATER"));
		effectWater.setObjectCenterByRate(0.5F, 0.27F);
		effectWater.setObjectPosition(X, Y);
		effectWater.setAlpha(0.8F);
		Play.getCurrentPlay().attachChild(effectWater);

		effectWater.startAnimation(0, 49, 0.02F, AnimationType.ONE_TIME, 1,
				new AnimationListener() {

					@Override
					public void onFrameChange(int currentTileIndex,
							int currentFrameIndex) {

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
		// Frames 43–57 play once. The optional finish callback then runs, and only after the full
		// death animation.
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
	public boolean isOwnConditionNotAttack(ObjectOnMap obj) {
		return obj.isEffectSlowSpeed(); // skip enemies that are already slowed
	}

	@Override
	public int iconTileIndex() {
		return 17;
	}

	@Override
	public int getUpgrade() {
		return 3;
	}
}
