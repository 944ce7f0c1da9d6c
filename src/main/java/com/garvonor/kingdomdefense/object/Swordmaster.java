/*
 * Defines a sword unit that animates itself from its state and adds a ranged slash on each hit.
 * When its cell is set, it scans up to five cells left, right, up and down for road cells and
 * stores them in four lists. Each attack then launches one SlashSkill for every non-empty list,
 * each carrying a quarter of attackDamage along that direction. Idle alternates with random
 * delays, and an upgrade past level 2 swaps the unit for an evolved form.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

import java.util.ArrayList;

public class Swordmaster extends ObjectOnMap {

	public static float W=194, H=173;

	public Swordmaster()
	{
		super(W, H,
				BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SWORDMASTER"));
		shadow = new ObjectEntity(W, H,
				BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SWORDMASTER"));
		shadow.setObjectCenterByRate(0.56f, 0.18f);
		// Tile 112 of the body texture supplies the shadow image, anchored at the same 0.56 × 0.18
		// rate as the body.
		shadow.setTileIndex(112);
		shadow.setZIndex(-1);
		attachChild(shadow);
		resortChildren();
		setObjectCenterByRate(0.56f, 0.18f);
		setCurrentState(ObjectState.IDLE);
		// The four direction lists are created here because setCellIndex appends to them and
		// attackToTarget reads their sizes, so both need them non-null.
		cellRoadsControlTop=new ArrayList<Integer>();
		cellRoadsControlDown=new ArrayList<Integer>();
		cellRoadsControlLeft=new ArrayList<Integer>();
		cellRoadsControlRight=new ArrayList<Integer>();
	}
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
			// This is the same 5-in-11 choice between blinking and plain idle.
			if(MathUtils.random(0,10)<5){
				animIdleBlink();
			} else {
				animIdle();
			}
		}
	};

	public void animIdle()
	{
		startAnimation(1, 12, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
	}
	
	public void animIdleBlink()
	{
		startAnimation(new int[] {15,16,17,18,19,20,21,22,23,24,25,26,15}, 0.05f, AnimationType.ONE_TIME, 9999999, idleListener);
	}
	
	public void animTaunt()
	{
		stopDelayModifier();
		startAnimation(60, 77, 0.05f, AnimationType.ONE_TIME, 9999999, new AnimationListener() {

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
		startAnimation(29, 40, 0.04f, AnimationType.LOOP, 9999999, attackListener);
	}

	@Override
	public int frameIndexAttack() {
		return 9;
	}

	@Override
	public void attackToTarget(ObjectOnMap targetObject) {
		MyGdxGame.assetLoader().playSound("SOUND_SWORD");
		targetObject.attacked(getAttackDamageAll(), AttackType.SLASH);
		// The inclusive bounds give 101 values, so setHurt runs on 10 of them, just under 10%.
		if(MathUtils.random(0,100)<10){
			targetObject.setHurt();
		}
		
		// This effect is larger than the spearman's and plays tiles 32–39 of the effect texture.
		// It detaches itself once its single pass ends.
		final ObjectEntity effectAttack = new ObjectEntity(90, 90, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
		effectAttack.setObjectCenterByRate(0.5f, 0.5f);
		effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y+30);
		Play.getCurrentPlay().attachChild(effectAttack);
		effectAttack.startAnimation(32, 39, 0.1f, AnimationType.ONE_TIME, 1, new AnimationListener()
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
		Play play       =Play.getCurrentPlay();
		float[]tilePosX=play.tilePosX;
		float[]tilePosY=play.tilePosY;
		// Each slash carries a quarter of attackDamage, so 40 gives 10 per direction. This is
		// separate from getAttackDamageAll, which is used for the direct hit.
		float damagege=(attackDamage/4);
		if(cellRoadsControlRight.size()>0) {
			// Each skill gets its own copy of the direction list, so this unit's list stays as
			// built. The last argument marks the direction: 0 for the right list, 180 for left, 90
			// for top and -90 for down.
			SlashSkill ss1=new SlashSkill(new ArrayList<Integer>(cellRoadsControlRight),damagege,0);
			Play.getCurrentPlay().addItemToMap(ss1);
				// The skill is offset by 50 on both axes from the tile position of this unit's
				// cell.
				ss1.setObjectPosition(tilePosX[getCellIndex()]+50,tilePosY[getCellIndex()]+50);
			// Upgrade level 1 gives 8; any other level gives 10.
			ss1.setEffectNum(upgrade==1?8:10);
			ss1.moveToNextCell();

		}
		if(cellRoadsControlLeft.size()>0) {
			SlashSkill ss1=new SlashSkill(new ArrayList<Integer>(cellRoadsControlLeft),damagege,180);
			Play.getCurrentPlay().addItemToMap(ss1);
			ss1.setObjectPosition(tilePosX[getCellIndex()]+50,tilePosY[getCellIndex()]+50);
			ss1.setEffectNum(upgrade==1?8:10);
			ss1.moveToNextCell();

		}
		if(cellRoadsControlTop.size()>0) {
			SlashSkill ss1=new SlashSkill(new ArrayList<Integer>(cellRoadsControlTop),damagege,90);
			Play.getCurrentPlay().addItemToMap(ss1);
			ss1.setObjectPosition(tilePosX[getCellIndex()]+50,tilePosY[getCellIndex()]+50);
			ss1.setEffectNum(upgrade==1?8:10);
			ss1.moveToNextCell();

		}
		if(cellRoadsControlDown.size()>0) {
			SlashSkill ss1=new SlashSkill(new ArrayList<Integer>(cellRoadsControlDown),damagege,-90);
			Play.getCurrentPlay().addItemToMap(ss1);
			ss1.setObjectPosition(tilePosX[getCellIndex()]+50,tilePosY[getCellIndex()]+50);
			ss1.setEffectNum(upgrade==1?8:10);
			ss1.moveToNextCell();

		}
	}

	@Override
	public void animDead() {
		startAnimation(43, 57, 0.04f, AnimationType.ONE_TIME, 9999999, new AnimationListener() {

			@Override
			public void onFrameChange(int currentTile, int currentFrame) {}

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
		return 6;
	}

	@Override
	public int getUpgDialogType() {
		return 0;
	}


	ArrayList<Integer> cellRoadsControlTop;
	ArrayList<Integer> cellRoadsControlDown;
	ArrayList<Integer> cellRoadsControlLeft;
	ArrayList<Integer> cellRoadsControlRight;
	/**
	 * This is the number of cells scanned outward in each direction.
	 */
	private static int SKILL_SWORD_RANGE=5;

	// Collects road cells within sword range in each direction; map rows are 24 cells wide.
	@Override
	public void setCellIndex(int cellIndex) {
		super.setCellIndex(cellIndex);

		int[] roads=Play.getCurrentPlay().roadTile;

		// Entries are only appended, never cleared here, so each call adds to what earlier calls
		// collected.
		for(int i=1;i<=SKILL_SWORD_RANGE;i++){
			int cellRoadCheck=cellIndex-i;
			// Integer division gives the row, so the scan stops at the row's edge. In the first
			// row, a negative index still divides to 0 because division truncates toward zero. The
			// out-of-range access that follows is absorbed by the catch.
			if((cellRoadCheck)/Play.COL!=cellIndex/Play.COL){
				break;
			}
			try {
				// A cell joins the list if it is road, or if the cell just before it was road, so
				// the list reaches one cell past the end of a road. Example with road only at
				// cellIndex-1 and -2: i=1, 2 and 3 are added, i=4 is not, and i=5 is added only if
				// it is road itself.
				if (roads[cellRoadCheck] > 0||i>1&&roads[cellIndex-(i-1)]>0) {
					cellRoadsControlLeft.add(cellRoadCheck);
				}
			}catch (Exception ex){

			}
			// If neither of the two nearest cells qualified, the direction is dropped and farther
			// cells are never checked.
			if(i==2&&cellRoadsControlLeft.isEmpty()){
				break;
			}

		}
		for(int i=1;i<=SKILL_SWORD_RANGE;i++){
			int cellRoadCheck=cellIndex+i;
			if((cellRoadCheck)/Play.COL!=cellIndex/Play.COL){
				break;
			}
			try {
				if (roads[cellRoadCheck] > 0||i>1&&roads[cellIndex+i-1]>0) {
					cellRoadsControlRight.add(cellRoadCheck);
				}
			}catch (Exception ex){

			}
			if(i==2&&cellRoadsControlRight.isEmpty()){
				break;
			}

		}
		for(int i=1;i<=SKILL_SWORD_RANGE;i++){
			int cellRoadCheck=cellIndex-i*Play.COL;
			// Vertical steps move a whole row at a time, so only the array bounds limit this scan,
			// not a row test.
			if(cellRoadCheck<0){
				break;
			}
			try {
				if (roads[cellRoadCheck] > 0||i>1&&roads[cellIndex-((i-1)*Play.COL)]>0) {
					cellRoadsControlTop.add(cellRoadCheck);
				}
			}catch (Exception ex){

			}
			if(i==2&&cellRoadsControlTop.isEmpty()){
				break;
			}

		}
		for(int i=1;i<=SKILL_SWORD_RANGE;i++){
			int cellRoadCheck=cellIndex+i*Play.COL;
			// The scan stops past the bottom of the map, where the index reaches the length of the
			// road array.
			if(cellRoadCheck>=roads.length){
				break;
			}
			try {
				if (roads[cellRoadCheck] > 0||i>1&&roads[(i-1)*Play.COL+cellIndex]>0) {
					cellRoadsControlDown.add(cellRoadCheck);
				}
			}catch (Exception ex){

			}

			if(i==2&&cellRoadsControlDown.isEmpty()){
				break;
			}

		}
	}




	@Override
	public ObjectOnMap upgradeUnit(int i){

		ObjectOnMap obj=this;
		// Below level 2 the unit upgrades in place, and both levels set 1.5× the base attack.
		if(upgrade<2){
			upgrade++;
			attackDamage=baseArmyModel.attack*1.5f;
		}else {

			// The evolved unit is placed on the same cell and given +0.5 attack range and 3× the
			// base attack, so 20 gives 60. It is returned in place of this unit.
			SwordmasterEvolve evolved=new SwordmasterEvolve();
			evolved.setCellIndex(getCellIndex());
			evolved.setBaseArmyModel(baseArmyModel);
			evolved.setAttackRange(baseArmyModel.attackRange+0.5f);
			evolved.setAttackDamage(baseArmyModel.attack*3f);
			obj=evolved;
		}

		return obj;
	}
}
