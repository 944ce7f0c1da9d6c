/*
 * Defines a placeable spear unit that picks its sprite animation from its current state and
 * handles its own upgrades. Idle plays once, then a random 1–5 second delay picks either a plain
 * or a blinking idle, so the two listeners loop without end. A hit plays a sound, damages the
 * target and spawns a short-lived effect on the play screen. Once the upgrade counter has reached
 * 2, a further upgrade returns a new captain instead of this unit.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class SpearmanWhite extends ObjectOnMap {

	public static float W=160, H=143;

	public SpearmanWhite()
	{
		super(W, H,
				BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SPEARMAN_WHITE"));
		// The shadow reuses the body texture at a fixed tile with z-index -1. resortChildren
		// applies that order so the shadow is drawn beneath the body, and it shares the body's
		// anchor rate so the two line up.
		shadow = new ObjectEntity(W, H,
				BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SPEARMAN_WHITE"));
		shadow.setObjectCenterByRate(0.5f, 0.18f);
		shadow.setTileIndex(134);
		shadow.setZIndex(-1);
		attachChild(shadow);
		resortChildren();
		setObjectCenterByRate(0.5f, 0.18f);
		setCurrentState(ObjectState.IDLE);
	}
	/**
	 * Both idle animations share this listener. Each time one ends, it schedules a delay of 1–5
	 * whole seconds (the bounds are inclusive), so idle frames alternate with pauses until another
	 * animation replaces them.
	 */
	private AnimationListener idleListener= new AnimationListener() {
		
		@Override
		public void onFrameChange(int currentTile, int currentFrame) {
			
		}
		
		@Override
		public void onAnimationEnd(boolean isFinishAllLoop) {
			int randomSecond = MathUtils.random(1,5);
			setDelayModifier(randomSecond, delayIdleListener);
		}
	};
	
	private DelayModifierListener delayIdleListener= new DelayModifierListener() {
		
		@Override
		public void onDelayEnd() {
			// random(0,10) yields 11 values, so 0–4 picks the blink in 5 of 11 cases and the plain
			// idle otherwise.
			if(MathUtils.random(0,10)<5){
				animIdleBlink();
			} else {
				animIdle();
			}
		}
	};

	public void animIdle()
	{
		startAnimation(new int[] {45,46,47,48,49,50,51,52,53,54,55,56}, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
	}
	
	public void animIdleBlink()
	{
		// The sequence ends on tile 60 again, so the blink finishes on its opening frame.
		startAnimation(new int[] {60,61,62,63,64,65,66,67,68,69,70,71,60}, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
	}
	
	public void animTaunt()
	{
		// This cancels any pending idle delay so it cannot start an idle animation over the taunt.
		// When the taunt ends, onStateChanged restarts whatever animation the current state calls
		// for.
		stopDelayModifier();
		startAnimation(75, 92, 0.05f, AnimationType.ONE_TIME, 9999999, new AnimationListener() {

			@Override
			public void onFrameChange(int currentTile, int currentFrame) {}

			@Override
			public void onAnimationEnd(boolean isFinishAllLoop) {
				onStateChanged();
			}
		});
	}

	@Override
	public void onStateChanged() {
		// Other states start nothing here, so the running animation is left as it is.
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
	public void animAttack() {
		startAnimation(0, 11, 0.04f, AnimationType.LOOP, 9999999, attackListener);
	}

	@Override
	public int frameIndexAttack() {
		return 9;
	}

	@Override
	public void attackToTarget(ObjectOnMap targetObject) {
		MyGdxGame.assetLoader().playSound("SOUND_SWORD");
		targetObject.attacked(getAttackDamageAll(), AttackType.SLASH);
		
		// The effect is final so the listener can detach it after its single pass over tiles 0–7,
		// which removes it from the play screen.
		final ObjectEntity effectAttack = new ObjectEntity(70, 70, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
		effectAttack.setObjectCenterByRate(0.5f, 0.5f);
		// The effect is centred on the target's x and placed 30 units off its y.
		effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y+30);
		Play.getCurrentPlay().attachChild(effectAttack);
		effectAttack.startAnimation(0, 7, 0.1f, AnimationType.ONE_TIME, 1, new AnimationListener()
		{
			
			@Override
			public void onFrameChange(int currentTile, int currentFrame)
			{
			}
			
			@Override
			public void onAnimationEnd(boolean isFinishAllLoop)
			{
				effectAttack.detachSelf();
			}
		});
	}

	@Override
	public void animDead() {
		startAnimation(30, 44, 0.04f, AnimationType.ONE_TIME, 9999999, new AnimationListener() {

			@Override
			public void onFrameChange(int currentTile, int currentFrame) {}

			@Override
			public void onAnimationEnd(boolean isFinishAllLoop) {
				// The death callback is optional; without one, nothing follows the last frame
				// here.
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
		return 9;
	}

	@Override
	public int getUpgDialogType() {
		return 0;
	}








	@Override
	public ObjectOnMap upgradeUnit(int i){

		ObjectOnMap obj=this;
		// Below level 2 the unit upgrades in place. Damage is recomputed from the base attack, not
		// the current value, so both levels give 1.5×: an attack of 20 becomes 30. Past that, a
		// SpearmanCaptain is built on the same cell with 2.5× (50) and returned in place of this
		// unit.
		if(upgrade<2){
			upgrade++;
			attackDamage=baseArmyModel.attack*1.5f;
		}else {

			SpearmanCaptain captain=new SpearmanCaptain();
			captain.setCellIndex(getCellIndex());
			captain.setBaseArmyModel(baseArmyModel);
			captain.setAttackDamage(baseArmyModel.attack*2.5f);
			obj=captain;
		}

		return obj;
	}
}
