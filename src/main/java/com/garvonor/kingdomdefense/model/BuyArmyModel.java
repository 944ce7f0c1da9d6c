/*
 * Public-field record of a purchasable army unit: combat stats, buy, unlock and upgrade costs,
 * text and icon index. cloneToNew gives a separate object, so stats can be changed on one copy
 * without touching the source record.
 */
package com.garvonor.kingdomdefense.model;

public class BuyArmyModel {
    /**
     * Starts as "??", as desc and upgDesc do, so unset text shows as that placeholder rather than
     * null.
     */
    public String name = "??";
    public int level;
    public float attack;
    public int gold;
    public float hitpoint;
    public float attackSpeed;
    public float attackRange;

    public int upgPlayCost0;
    public float upgPlayCost1;
    public int unlockStar;
    public int unlockGold;

    public String desc = "??";
    public String upgDesc = "??";
    public int iconIndex;
    public int upgradeGold;

    /**
     * Copies each field one by one; a field added to the class must also be added here, or clones
     * keep its default value.
     */
    public BuyArmyModel cloneToNew () {
        BuyArmyModel copy = new BuyArmyModel();
        copy.name = name;
        copy.level = level;
        copy.attack = attack;
        copy.gold = gold;
        copy.hitpoint = hitpoint;
        copy.attackSpeed = attackSpeed;
        copy.attackRange = attackRange;

        copy.upgPlayCost0 = upgPlayCost0;
        copy.upgPlayCost1 = upgPlayCost1;
        copy.unlockStar = unlockStar;
        copy.unlockGold = unlockGold;

        copy.desc = desc;
        copy.upgDesc = upgDesc;
        copy.iconIndex = iconIndex;
        copy.upgradeGold = upgradeGold;
        return copy;
    }
}
