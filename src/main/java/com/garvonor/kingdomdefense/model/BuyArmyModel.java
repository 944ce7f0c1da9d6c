package com.garvonor.kingdomdefense.model;

public class BuyArmyModel {
    /**
     * Name, desc and upgDesc default to "??", so an entry that was never filled shows that text
     * instead of being null.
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
     * Copies field by field, so a field added to this class must also be copied here or the clone
     * keeps Java's default for it.
     */
    public BuyArmyModel cloneToNew () {
        BuyArmyModel newnew = new BuyArmyModel();
        newnew.name = name;
        newnew.level = level;
        newnew.attack = attack;
        newnew.gold = gold;
        newnew.hitpoint = hitpoint;
        newnew.attackSpeed = attackSpeed;
        newnew.attackRange = attackRange;

        newnew.upgPlayCost0 = upgPlayCost0;
        newnew.upgPlayCost1 = upgPlayCost1;
        newnew.unlockStar = unlockStar;
        newnew.unlockGold = unlockGold;

        newnew.desc = desc;
        newnew.upgDesc = upgDesc;
        newnew.iconIndex = iconIndex;
        newnew.upgradeGold = upgradeGold;
        return newnew;
    }
}
