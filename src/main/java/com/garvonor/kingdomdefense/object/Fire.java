/*
 * A timed map fire that steps down through four stages, damaging nearby enemies once per whole
 * second of its countdown and removing itself at zero. Each update lowers timeEffect; passing the
 * next stage threshold halves damage and switches the frame strip.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;
import com.garvonor.kingdomdefense.utility.Utils;

import java.util.ArrayList;

public class Fire extends ObjectItem{
	private static float WIDTH = 110;
	private static float HEIGHT = WIDTH*116/76f;
	private float damage;
	
	/**
	 * Seconds left when each stage begins: with scale 1 the fire lasts 14 s and changes stage at
	 * 10, 7 and 4 s left.
	 */
	private float[] fireLevelTime = new float[]{14,10,7,4};
	private int fireLevel;
	
	private float timeEffect;
	int oldTimeEffect;
	private float rangeEffect;
	
	private float scaleLevelTime;
	public Fire() {
		super(WIDTH, HEIGHT,MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_FIRE"));
		this.setObjectCenterByRate(.5f, .07f);
		fireLevel = 0;
		timeEffect = fireLevelTime[fireLevel];
		// One below the starting whole second, so the first hit lands as soon as the time left
		// drops under 14 s.
		oldTimeEffect = (int)timeEffect-1;
		// Hit radius: (110 + 20) / 2 = 65.
		rangeEffect = (WIDTH+20)/2;
		scaleLevelTime = 1;
		this.startAnimation(new int[]{0,1,2,3}, 0.2f, AnimationType.LOOP, 999999999, null);
	}
	public void scaleLevelTime(float rate){
		scaleLevelTime = rate;
		// Scales every threshold: rate 0.5 from stage 0 burns 7 s, changing at 5, 3.5 and 2 s.
		timeEffect = fireLevelTime[fireLevel]*scaleLevelTime;
		oldTimeEffect = (int)timeEffect-1;
	}
	public void setDamage(float damage){
		this.damage = damage;
	}
	public void setSizeRate(float rate){
		this.setObjectSize(HEIGHT*rate, WIDTH*rate);
	}
	private void decreaseFireLevel(){
		fireLevel++;
		damage = damage/2;
		// Stage n plays tiles 4n to 4n+3, e.g. stage 2 plays 8 to 11.
		this.startAnimation(new int[]{fireLevel*4+0,fireLevel*4+1,fireLevel*4+2,fireLevel*4+3}, 0.2f, AnimationType.LOOP, 999999999, null);
	}
	@Override
	public void onManageUpdate(float pSecondsElapsed) {
		super.onManageUpdate(pSecondsElapsed);
		timeEffect-=pSecondsElapsed;
		// The last stage has no next threshold, so it only waits for zero.
		if(fireLevel<fireLevelTime.length-1 && timeEffect<fireLevelTime[fireLevel+1]*scaleLevelTime){
			decreaseFireLevel();
		}else{
			if(timeEffect<=0){
				Play.getCurrentPlay().removeItemOnMap(this);
			}
		}
	}
	@Override
	public void checkAttackEnemy(ArrayList<ObjectOnMap> enemies) {
		// deal damage once each time the remaining time crosses a whole second
		if(oldTimeEffect>=(int)(timeEffect)){
			// Steps down one second per hit, so missed seconds after a long frame land one per
			// later call.
			oldTimeEffect--;
			for(ObjectOnMap enemy:enemies){
				if(Utils.calculateRange(this.getObjectPosition().x, this.getObjectPosition().y, enemy.getObjectPosition().x, enemy.getObjectPosition().y)<=rangeEffect){
					enemy.setEffectFired(3);
					enemy.attacked(damage,ObjectOnMap.AttackType.FIRE);
				}
			}
		}
	}
	
}
