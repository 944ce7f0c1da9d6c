/*
 * A melee map unit whose sprite and shadow child share one texture. Idle repeats itself: a
 * one-time idle or blink run, a random pause, then another run; taunt, attack and death animations
 * take over from it, and taunt hands back to onStateChanged when it ends. Each attack deals slash
 * damage and leaves a short effect on the scene, and upgrades raise damage twice before producing
 * a KnightGolden.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class KnightDark extends ObjectOnMap{
	public static float W = 219;
	public static float H = 160;
	public KnightDark() {
		super(W,H,BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_KNIGHT_DARK"));
		shadow = new ObjectEntity(W,H,BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_KNIGHT_DARK"));
		shadow.setObjectCenterByRate(0.53f, 0.1f);
		// Tile 112 is the shadow frame; z index -1 with the resort below places it before the
		// other children.
		shadow.setTileIndex(112);
		shadow.setZIndex(-1);
		this.attachChild(shadow);
		this.resortChildren();
		this.setObjectCenterByRate(0.53f, 0.1f);
		this.setCurrentState(ObjectState.IDLE);
	}
	private AnimationListener idleListener = new AnimationListener() {
		
		@Override
		public void onFrameChange(int currentTile, int currentFrame) {
			
		}
		
		@Override
		public void onAnimationEnd(boolean isFinishAllLoop) {
			// Pause of 1 to 5 whole seconds, both ends included, before the next idle run.
			int randomSecond = MathUtils.random(1, 5);
			setDelayModifier(randomSecond, delayIdleListener);
		}
	};
	private DelayModifierListener delayIdleListener = new DelayModifierListener() {
		
		@Override
		public void onDelayEnd() {
			// random(0, 10) gives 11 values and 0 to 4 pick the blink, so about 5 runs in 11
			// blink.
			if (MathUtils.random(0, 10)<5){
				animIdleBlink();
			}else{
				animIdle();
			}
		}
	};
	public void animIdle() {
		this.startAnimation(1, 12, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
	}
	public void animIdleBlink(){
		this.startAnimation(new int[]{15,16,17,18,19,20,21,22,23,24,25,26,15}, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
	}
	@Override
	public float animHurt() {
		return 0;
	}
	public void animTaunt(){
		// Cancels any pending idle pause so it cannot start an idle run over the taunt.
		stopDelayModifier();
		this.startAnimation(60,77,0.05f,AnimationType.ONE_TIME,9999999,new AnimationListener() {
			
			@Override
			public void onFrameChange(int currentTile, int currentFrame) {
				
			}
			
			@Override
			public void onAnimationEnd(boolean isFinishAllLoop) {
				// Restarts the animation that fits the knight's current state.
				KnightDark.this.onStateChanged();
			}
		});
	}
	@Override
	public void onStateChanged() {
		switch (currentState) {
		case IDLE:
			this.animIdle();
			break;
		case ATTACKING_1:
			this.animAttack();
			break;
		case DYING:
			this.animDead();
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
		this.startAnimation(29, 40, 0.04f, AnimationType.LOOP, 9999999, attackListener);
	}
	@Override
	public int frameIndexAttack() {
		return 9;
	}
	@Override
	public void attackToTarget(ObjectOnMap targetObject) {
		MyGdxGame.assetLoader().playSound("SOUND_SWORD");
		targetObject.attacked(getAttackDamageAll(),AttackType.SLASH);
		final ObjectEntity effectAttack = new ObjectEntity(100, 100, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
		effectAttack.setObjectCenterByRate(.5f, .5f);
		// Placed 30 units above the target and attached to the play scene, not to the knight.
		effectAttack.setObjectPosition(targetObject.getObjectPosition().x,targetObject.getObjectPosition().y+30);
		Play.getCurrentPlay().attachChild(effectAttack);
		// Frames 0 to 7 at 0.1 s, so the effect detaches itself after about 0.8 s.
		effectAttack.startAnimation(0, 7, 0.1f, AnimationType.ONE_TIME, 1, new AnimationListener() {
			
			@Override
			public void onFrameChange(int currentTile, int currentFrame) {
				
			}
			
			@Override
			public void onAnimationEnd(boolean isFinishAllLoop) {
				effectAttack.detachSelf();
			}
		});
	}
	@Override
	public void animDead() {
		this.startAnimation(43, 57, 0.04f, AnimationType.ONE_TIME, 9999999, new AnimationListener() {
			
			@Override
			public void onFrameChange(int currentTile, int currentFrame) {
			}
			
			@Override
			public void onAnimationEnd(boolean isFinishAllLoop) {
				if(animDeadFinishListener!=null){
					animDeadFinishListener.run();
				}
			}
		});
	}
	@Override
	public void animMove() {
		
	}
	@Override
	public int iconTileIndex() {
		return 2;
	}
	@Override
	public ObjectOnMap upgradeUnit(int level) {
		ObjectOnMap instance = this;
		// The first two upgrades both set damage to 1.5 times base attack without compounding:
		// base 10 gives 15 after either.
		if(upgrade<2){
			upgrade++;
			attackDamage = baseArmyModel.attack*1.5f;
		}else{
			// last upgrade turns this knight into a golden one
			KnightGolden knightGolden = new KnightGolden();
			knightGolden.setCellIndex(getCellIndex());
			knightGolden.setBaseArmyModel(baseArmyModel);
			knightGolden.setAttackDamage(baseArmyModel.attack*2.5f);
			instance = knightGolden;
		}
		return instance;
	}
	@Override
	public int getUpgDialogType() {
		return 0;
	}
}
