/*
 * Abstract base for units on the map, holding hitpoints, attack stats, a current target and timed
 * status effects (dark, fire, poison, slow or speed buff, gold, invisibility, stun).
 * checkAttackEnemy keeps or picks a target and switches the state to ATTACKING_1 or IDLE. The
 * attack animation's listener then calls attackToTarget on the frame given by frameIndexAttack.
 * Damage comes in through attacked, which applies the fire and dark multipliers and marks the unit
 * dead. onManageUpdate counts down each effect timer and ends it on expiry, with poison dealing
 * damage every frame. While seated on a tower, the unit's position and range come from that tower.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.graphics.Color;
import com.garvonor.kingdomdefense.model.BuyArmyModel;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.PositionModel;
import enginebase.objectentity.TextureCommon;

import java.util.ArrayList;

public abstract class ObjectOnMap extends ObjectEntity {
    /**
     * While non-null, the tower replaces this unit's position and adds its range bonus.
     */
    private TowerBase seatingTower = null;
    protected float hitpoint = 7.0f;
    /**
     * Initialised from hitpoint at construction (7), so a subclass that changes hitpoint
     * afterwards leaves hitpointLeft at 7 unless it sets it too.
     */
    protected float hitpointLeft = hitpoint;
    /**
     * Radius in map units, set to half of the map range converted from attackRange;
     * setAttackRangeOnMap can overwrite it directly.
     */
    protected float attackRangeOnMap;
    protected float attackRange;
    protected float attackDamage;
    private int cellIndex;
    protected float attackDamageBonus;

    protected ObjectState currentState;

    public enum ObjectState {
        IDLE,
        ATTACKING_1,
        ATTACKING_2,
        ATTACKING_3,
        MOVING,
        DYING,
        TAUNT
    }

    public enum AttackType {SLASH, PIECE, FIRE, ICE, ETERNAL_ICE, DARK, POISON, FAIRY}

    public ObjectOnMap(float objectWidth, float objectHeight, TextureCommon textureCommon) {
        super(objectWidth, objectHeight, textureCommon);
    }

    /**
     * onStateChanged runs only on a real change, after currentState already holds the new value,
     * so repeated IDLE calls from checkAttackEnemy do not retrigger it.
     */
    public void setCurrentState(ObjectState state) {
        boolean isStateChanged = false;
        if(currentState != state) {
            isStateChanged = true;
        }

        currentState = state;
        if(isStateChanged)
            onStateChanged();

    }

    public ObjectState getCurrentState() {
        return currentState;
    }

    public abstract void animDead();

    public abstract void animMove();

    public abstract int iconTileIndex();

    public abstract void animAttack();

    public abstract float animHurt();

    protected ObjectEntity shadow;
    protected ObjectEntity effectAnimator;
    protected ObjectEntity effectCasting;

    /**
     * The model reference is kept for getModel and getUpgradeCost. For example, if the range
     * conversion gives 200, the on-map radius becomes 100.
     */
    public void setBaseArmyModel(BuyArmyModel baseArmyModel) {
        this.baseArmyModel = baseArmyModel;
        attackRange = baseArmyModel.attackRange;
        attackRangeOnMap = Play.calculateMapRangeByArmyRange(attackRange) / 2.0f;
        attackDamage = baseArmyModel.attack;
        goldCost = baseArmyModel.gold;
    }

    public BuyArmyModel getModel(){
        return baseArmyModel;
    }

    public abstract int frameIndexAttack();

    public void evolve() {
    };

    public void setSeatingTower(TowerBase tower) { seatingTower = tower; }

    public TowerBase getSeatingTower() { return seatingTower; }

    public float getHeightSeat(){ return seatingTower == null ? 0: seatingTower.armySlotY();}

    @Override
    public PositionModel getObjectPosition() {
        if (seatingTower == null) {
            return super.getObjectPosition();
        } else
            return seatingTower.getObjectPosition();
    }

    /**
     * Chosen by checkAttackEnemy and consumed by attackListener, which may clear it.
     */
    protected ObjectOnMap targetObject = null;

    public float getAttackDamage() {
        return attackDamage;
    }

    public void setAttackDamage(float attackDamage) {
        this.attackDamage = attackDamage;
    }

    public float getAttackRange() {
        return attackRange;
    }

    public void setAttackRange(float attackRange) {
        this.attackRange = attackRange;
        attackRangeOnMap = Play.calculateMapRangeByArmyRange(attackRange) / 2.0f;
    }

    /**
     * The tower bonus is added on every call, not stored, so it follows whichever tower currently
     * seats the unit.
     */
    public float getAttackRangeOnMap() {
        if(seatingTower == null)
            return attackRangeOnMap;
        return attackRangeOnMap + seatingTower.atkRangeBonus();
    }

    public void setAttackRangeOnMap(float rangeOnMap) {
        attackRangeOnMap = rangeOnMap;
    }

    public void onStartAttackAction() {
    }

    public abstract void attackToTarget(ObjectOnMap targetObject);

    protected BuyArmyModel baseArmyModel;

    /**
     * On the attack frame, a hit lands only if the target is visible or this unit can attack
     * invisible objects; otherwise the target is dropped and the next checkAttackEnemy picks
     * again. Each landed hit increments attackingTime, which lowers the sell refund. Frame 1 calls
     * onStartAttackAction, but only when it is not also the attack frame.
     */
    protected ObjectEntity.AnimationListener attackListener = new AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {
            if (currentFrame == ObjectOnMap.this.frameIndexAttack()) {
                if (targetObject != null) {
                    //Kiem tra xem doi tuong bi tan hinh?
                    if(targetObject.isInvisible() && !canAttackInvisibleObj()){
                        targetObject = null;
                    }else {
                        attackingTime ++;
                        attackToTarget(targetObject);
                    }
                }
            } else if(currentFrame == 1){
                onStartAttackAction();
            }
        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {

        }
    };

    public void checkAllyContact(ArrayList<ObjectOnMap> listAllyCanContact){

    }

    public boolean isOwnConditionNotAttack(ObjectOnMap targetObject){
        return false;
    }

    /**
     * Steps in order: drop a target excluded by the own condition; keep a living in-range target
     * and only turn to face it; otherwise scan. The scan takes the first eligible enemy that is
     * not excluded and keeps the first excluded one as a fallback. For example, [A excluded, B
     * allowed] picks B, and [A excluded, C excluded] picks A. With no candidate at all the state
     * becomes IDLE.
     */
    public void checkAttackEnemy(ArrayList<ObjectOnMap> listEnemyInGame) {
        if(targetObject != null && isOwnConditionNotAttack(targetObject))
            targetObject = null;
        boolean isFoundTarget = false;
        // A kept target is not rechecked for invisibility here; attackListener handles that case.
        if (targetObject == null || targetObject.isDead() || !isTargetInRange(targetObject)) {
            targetObject = null;
            ObjectOnMap tmpObj = null;
            for (ObjectOnMap obj : listEnemyInGame) {
                if(obj.isInvisible() && !canAttackInvisibleObj())
                    continue;
                if (isTargetInRange(obj) && !obj.isDead()) {
                    // Targets excluded by the own condition are only kept as a fallback
                    if(isOwnConditionNotAttack(obj)){
                        if(tmpObj == null)
                            tmpObj = obj;
                    }else {
                        targetObject = obj;
                        isFoundTarget = true;
                        break;
                    }
                }
            }
            if (isFoundTarget) {
                // Faces right only when the target is strictly to the right; an equal x leaves the
                // unit flipped.
                if (targetObject.getObjectPosition().x > this.getObjectPosition().x)
                    setFlipHorizontal(false);
                else
                    setFlipHorizontal(true);

                stopDelayModifier();
                setCurrentState(ObjectState.ATTACKING_1);
            } else {
                if(tmpObj != null){
                    targetObject = tmpObj;
                    if (targetObject.getObjectPosition().x > this.getObjectPosition().x)
                        setFlipHorizontal(false);
                    else
                        setFlipHorizontal(true);

                    stopDelayModifier();
                    setCurrentState(ObjectState.ATTACKING_1);
                }else {
                    setCurrentState(ObjectState.IDLE);
                }
            }
        } else {
            if (targetObject.getObjectPosition().x > this.getObjectPosition().x)
                setFlipHorizontal(false);
            else
                setFlipHorizontal(true);
        }
    }

    /**
     * Uses the strict Euclidean distance, so a target exactly on the radius is out of range. For
     * example, an offset of (3, 4) is in range only if the range exceeds 5.
     */
    public boolean isTargetInRange(ObjectOnMap targetObject) {
        float thisX = this.getObjectPosition().x;
        float thisY = this.getObjectPosition().y;
        float targetX = targetObject.getObjectPosition().x;
        float targetY = targetObject.getObjectPosition().y;
        float rangeX = thisX - targetX;
        float rangeY = thisY - targetY;
        return Math.sqrt(rangeX * rangeX + rangeY * rangeY) < getAttackRangeOnMap();
    }

    boolean isDead = false;
    protected Runnable animDeadFinishListener;

    public boolean isDead() {
        return isDead;
    }

    public void setDead(boolean isDead){
        this.isDead = isDead;
    }

    public abstract void makeColor();

    public void setAnimDeadFinishListener(Runnable runnable){
        animDeadFinishListener = runnable;
    }

    /**
     * ETERNAL_ICE damage doubles while burning, and the dark multiplier then applies to any type
     * except DARK. For example, 10 ice damage on a burning, darkened target at rate 1.5 gives 30.
     * hitpointLeft is not clamped and is still reduced after death. On death, endEffectSlowSpeed
     * restores normal speeds.
     */
    public void attacked(float damage, ObjectOnMap.AttackType attackType) {
        float damageNow = damage;
        if(attackType == ObjectOnMap.AttackType.ETERNAL_ICE){
            if(fireTime > 0){
                damageNow *= 2;
            }
        }
        if(isEffectDark() && attackType != ObjectOnMap.AttackType.DARK){
            damageNow = damageNow * darkRate;
        }
        hitpointLeft -= damageNow;
        if(hitpointLeft <= 0){
            isDead = true;
            endEffectSlowSpeed();
        }
    }

    public float getHitpoint() {
        return hitpoint;
    }

    public float getHitpointLeft() {
        return hitpointLeft;
    }

    @Override
    public void setFlipHorizontal(boolean isFlipHorizontal) {
        super.setFlipHorizontal(isFlipHorizontal);
        if(shadow != null)
            shadow.setFlipHorizontal(isFlipHorizontal);
    }

    protected float darkTime = 0, darkRate = 1;
    private float stunTime, poisonDamageEachSecond, poisonTime, fireTime, invisibleTime = 0;
    protected float visibleTime = 2;
    /**
     * Priority is dark, then fire, then poison, then slow or buff. Gold is not checked here, so
     * when nothing above is active the tint is removed even during a gold effect.
     */
    private void checkEffectsTintColor(){
        if(darkTime > 0){
            setTintColor(Color.BLACK, 0.7f);
        }else if(fireTime > 0){
            setTintColor(Color.RED, 0.5f);
        }else if(poisonTime > 0){
            setTintColor(Color.GREEN, 0.5f);
        }else if(slowSpeedTime > 0){
            // The timer is shared with buffAnimSpeed: a rate above 1 is a buff, tinted red.
            setTintColor(slowSpeedRate > 1 ? Color.RED : Color.BLUE, 0.5f);
        }else {
            removeTintColor();
        }
    }

    /**
     * Timers advance only while alive, decreasing by the frame time in seconds, and each end
     * handler runs on the frame the timer reaches zero or below.
     */
    public void onManageUpdate(float frameTime) {
        super.onManageUpdate(frameTime);
        if(!isDead()) {
            if (slowSpeedTime > 0) {
                slowSpeedTime -= frameTime;
                if (slowSpeedTime <= 0) {
                    endEffectSlowSpeed();
                }
            }

            if (stunTime > 0) {
                stunTime -= frameTime;
                if (stunTime <= 0) {
                    // Ending a stun restarts movement and the move animation paused by setHurt.
                    resumeMove();
                    animMove();
                }
            }

            if (poisonTime > 0) {
                poisonTime -= frameTime;
                // Damage scales with frame time, for example 6 per second over a 0.016 s frame
                // gives 0.096. It is applied before the expiry check, so the last frame still
                // hurts. Being POISON rather than DARK, it is amplified by darkness.
                attacked(poisonDamageEachSecond* frameTime, ObjectOnMap.AttackType.POISON);

                if (poisonTime <= 0) {
                    endEffectPoison();
                }
            }

            if (fireTime > 0) {
                fireTime -= frameTime;
                if (fireTime <= 0) {
                    // Only the tint is refreshed; fireTime is already at or below zero, so
                    // isEffectFire is false.
                    endEffectFired();
                }
            }

            if (goldTime > 0) {
                goldTime -= frameTime;
                if (goldTime <= 0) {
                    endEffectGold();
                }
            }

            if (invisibleTime > 0) {
                invisibleTime -= frameTime;
                if (invisibleTime <= 0) {
                    setAlpha(1);
                }
            }

            if (darkTime > 0) {
                darkTime -= frameTime;
                if (darkTime <= 0) {
                    endEffectDark();
                }
            }
        }

    }

    /**
     * Duration and rate each keep the larger value independently. For example, an active (2 s,
     * 1.5) hit by (5 s, 1.2) becomes (5 s, 1.5).
     */
    public void setEffectDark(float darkTime, float darkRate){
        if(!isDead()) {
            if (this.darkTime < darkTime)
                this.darkTime = darkTime;
            if (this.darkRate < darkRate)
                this.darkRate = darkRate;
            setTintColor(Color.BLACK, 0.7f);
        }
    }

    public void endEffectDark(){
        darkTime = 0;
        darkRate = 1;
        checkEffectsTintColor();
    }

    public float getEffectDark(){
        return darkRate;
    }

    public boolean isEffectDark(){
        return darkTime > 0;
    }

    public void setEffectInvisible(float invisibleTime) {
        if(!isDead()) {
            this.invisibleTime = invisibleTime;
            setAlpha(0.3f);
        }
    }

    public boolean isInvisible() {
        return invisibleTime > 0;
    }

    /**
     * Clears invisibility at once and records visibleTime.
     */
    public void endEffectInvisible(float visibleTime){
        this.visibleTime = visibleTime;
        invisibleTime = 0;
        setAlpha(1);
    }

    /**
     * Shared by slows and buffs: below 1 slows, above 1 speeds up, and 1 is normal.
     */
    private float slowSpeedTime = 0;
    private float slowSpeedRate = 1;

    /**
     * The rate is replaced only by a lower value, which also overrides an active buff. The
     * duration keeps the longer value. For example, from rate 1, a slow of 0.5 applies; a later
     * 0.7 leaves 0.5 but can extend the time.
     */
    public void setEffectSlowSpeed(float slowTime, float slowRate) {
        if(!isDead()) {
            if (slowSpeedRate > slowRate){
                slowSpeedRate = slowRate;
                setTintColor(Color.BLUE, 0.5f);
                setMoveModifierScaleSpeed(slowRate);
                setAnimationScaleSpeed(slowRate);
            }
            if (slowSpeedTime < slowTime)
                slowSpeedTime = slowTime;
        }
    }

    /**
     * The tint check runs before the timer and rate are cleared, so it still sees them; when
     * called from attacked on death, an active slow can still choose the tint.
     */
    public void endEffectSlowSpeed(){
        checkEffectsTintColor();
        setMoveModifierScaleSpeed(1);
        setAnimationScaleSpeed(1);
        slowSpeedTime = 0;
        slowSpeedRate = 1;
    }

    public boolean isEffectSlowSpeed(){
        return slowSpeedTime > 0;
    }

    public float getEffectSlowSpeed(){
        return slowSpeedRate;
    }

    private int goldBonus = 0;
    private float goldTime = 0;

    /**
     * The duration is replaced by one at least as long. The bonus is set only when none is held,
     * and setGoldBonusInc can overwrite it.
     */
    public void setEffectGold(int goldBonus, float goldTime){
        if(!isDead()) {
            if (goldTime >= this.goldTime) {
                this.goldTime = goldTime;
                setTintColor(Color.GOLD, 0.5f);
            }
            if (this.goldBonus == 0) {
                this.goldBonus = goldBonus;
            }
        }
    }

    public void endEffectGold(){
        goldBonus = 0;
        goldTime = 0;
        checkEffectsTintColor();
    }

    public boolean isEffectGold(){
        return goldTime > 0;
    }

    public int getGoldBonus(){
        return goldBonus;
    }

    public void setGoldBonusInc(int gb){
        goldBonus = gb;
    }

    public int getEffectGold(){
        return goldBonus;
    }

    /**
     * The stun lasts as long as the hurt animation reported by animHurt; movement stays paused
     * until onManageUpdate counts it down.
     */
    public void setHurt() {
        if(!isDead()) {
            stunTime = animHurt();
            pauseMove();
        }
    }

    /**
     * Shares the timer and rate with setEffectSlowSpeed but only raises the rate, so a buff
     * overrides an active slow and vice versa.
     */
    public void buffAnimSpeed(float buffTime, float buffRate) {
        if(!isDead()) {
            if (slowSpeedRate < buffRate) {
                slowSpeedRate = buffRate;
                setTintColor(Color.RED, 0.5f);
                setMoveModifierScaleSpeed(buffRate);
                setAnimationScaleSpeed(buffRate);
            }
            if (slowSpeedTime < buffTime)
                slowSpeedTime = buffTime;
        }
    }

    /**
     * A stronger dose replaces the rate, and an equal or weaker one adds a third of itself. For
     * example, 3/s then 6/s gives 6, then another 3/s gives 7.
     */
    public void setEffectPoison(float poisonTime, float poisonDamageEachSecond) {
        if(!isDead()) {
            if (this.poisonTime < poisonTime)
                this.poisonTime = poisonTime;
            if (this.poisonDamageEachSecond < poisonDamageEachSecond)
                this.poisonDamageEachSecond = poisonDamageEachSecond;
            else this.poisonDamageEachSecond += poisonDamageEachSecond/3;
            setTintColor(Color.GREEN, 0.5f);
        }
    }

    public void endEffectPoison(){
        checkEffectsTintColor();
        poisonDamageEachSecond = 0;
        poisonTime = 0;
    }

    public boolean isPoisoned() {
        return poisonTime > 0;
    }

    public float getEffectPoison(){
        return poisonDamageEachSecond;
    }

    public void setEffectFired(float firedTime) {
        if(!isDead()) {
            if (fireTime < firedTime)
                fireTime = firedTime;
            setTintColor(Color.RED, 0.5f);
        }
    }

    public void endEffectFired(){
        checkEffectsTintColor();
    }

    public boolean isEffectFire(){
        return fireTime > 0;
    }

    @Override
    public void dispose() {
        if(shadow != null)
            shadow.dispose();
        if(effectAnimator != null)
            effectAnimator.dispose();
        if(effectCasting != null)
            effectCasting.dispose();
    }

    protected int upgrade = 1;

    public int getUpgrade(){
        return upgrade;
    }

    public int getUpgradeCost(int upgradePhase){
        // Integer division on upgPlayCost0: two thirds at upgrade 1, otherwise seven quarters. For
        // example, 90 gives 60 or 157.
        return getUpgrade() == 1 ? baseArmyModel.upgPlayCost0 * 2 / 3 : baseArmyModel.upgPlayCost0 * 7 / 4;
    }

    public ObjectOnMap upgradeUnit(int upgradePhase){
        return this;
    }

    public int getUpgDialogType(){
        return 0;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }

    public abstract void onStateChanged();

    /**
     * Base damage plus any bonus; getAttackDamage returns the base alone.
     */
    public float getAttackDamageAll() {
        return attackDamage + attackDamageBonus;
    }

    protected int goldCost;

    public int getGoldCost(){
        return goldCost;
    }
    private int attackingTime = 0;
    /**
     * Refund depends on hits landed: full before any, half after one, a third after two or more.
     * For example, a cost of 100 gives 100, 50 or 33.
     */
    public int getGoldSelled(){
        if(attackingTime == 0)
            return goldCost;
        if(attackingTime < 2)
            return goldCost/2;
        return goldCost / 3;
    }

    /**
     * Defaults to false, so invisible enemies are skipped in targeting and dropped by
     * attackListener.
     */
    public boolean canAttackInvisibleObj(){
        return false;
    }
}
