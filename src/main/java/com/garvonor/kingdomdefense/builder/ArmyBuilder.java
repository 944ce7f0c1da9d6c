/*
 * Builds the eight purchasable army unit models from each unit's saved level, and writes those
 * levels back. The lazily created singleton runs initListArmy on construction: it parses the
 * stored JSON of levels, then for each unit sets fixed unlock costs, range and prices and derives
 * attack and upgrade gold from its level. Each model goes both into listArmy in display order and
 * into mapArmy by name, so both collections hold the same objects. saveArmyLevel serializes the
 * current level of each mapped unit as JSON with the same keys initListArmy reads.
 */
package com.garvonor.kingdomdefense.builder;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.BuyArmyModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyBuilder {
    /**
     * These names are both the mapArmy keys and the JSON keys of the saved levels, so changing one
     * stops saved data under the old name from being found.
     */
    public static final String NAME_SPEARMAN = "SPEARMAN";
    public static final String NAME_ARCHER = "ARCHER";
    public static final String NAME_KNIGHT = "KNIGHT";
    public static final String NAME_SOCERRESS = "SOCERRESS";
    public static final String NAME_WITCH = "WITCH";
    public static final String NAME_FAIRY = "FAIRY";
    public static final String NAME_SWORD_MASTER = "SWORD MASTER";
    public static final String NAME_WIZARD = "WIZARD";
    private static ArmyBuilder instance;
    /**
     * Units in the fixed order built below; getListArmy hands out this list itself, not a copy.
     */
    private ArrayList<BuyArmyModel> listArmy;
    private HashMap<String, BuyArmyModel> mapArmy;
    private JsonValue armyLevel;
    /**
     * Creates the instance, and so loads levels, only on the first call.
     */
    public static ArmyBuilder getInstance() {
        if (instance == null){
            instance = new ArmyBuilder();
        }
        return instance;
    }

    private ArmyBuilder() {
        initListArmy();
    }

    public ArrayList<BuyArmyModel> getListArmy() {
        return listArmy;
    }
    /**
     * Replaces both collections with fresh models, so references from an earlier call keep their
     * old values. attack and upgradeGold are computed only here; changing a model's level later
     * does not update them until the levels are saved and this method runs again.
     */
    public void initListArmy(){
        String data = MyGdxGame.dataInterface().loadArmyLevel();
        // Each unit name must appear as a key, since JsonValue.getInt(name) throws when the named
        // value is absent.
        armyLevel = new JsonReader().parse(data);
        listArmy = new ArrayList<BuyArmyModel>();
        mapArmy = new HashMap<String, BuyArmyModel>();
        // Gold added per level for the current unit; reassigned before each unit's formula.
        float INC_UPG;
        BuyArmyModel spearman = new BuyArmyModel();
        spearman.name = NAME_SPEARMAN;
        spearman.level = armyLevel.getInt(spearman.name);
        spearman.iconIndex = 9;
        spearman.unlockStar = 0;
        spearman.unlockGold = 0;
        spearman.desc = "Meelee army, cheap, low\nattack.";
        spearman.upgDesc="BASE ATTACK +1.";
        INC_UPG = 80;
        // Level 1 gives 10 attack and each level adds 1.5, e.g. level 5 gives 16.
        spearman.attack = 10+1.5f*(spearman.level-1);
        // Price grows by INC_UPG per level, with extra steps past levels 8, 16 and 24. Level 10:
        // 80+9*80=800, then +(10-8)*80 gives 960. Level 17: 1360, +9*80 gives 2080, +(17-16+1)*80
        // gives 2240.
        spearman.upgradeGold =(int)(INC_UPG+(spearman.level-1)*INC_UPG);
        if (spearman.level>8){
            spearman.upgradeGold =(int)(spearman.upgradeGold+(spearman.level-8)*INC_UPG);
        }
        if (spearman.level>16){
            spearman.upgradeGold =(int)(spearman.upgradeGold+(spearman.level-16+1)*INC_UPG);
        }
        if (spearman.level>24){
            spearman.upgradeGold =(int)(spearman.upgradeGold+(spearman.level-24+3)*INC_UPG);
        }
        spearman.attackRange = 1f;
        spearman.gold = 3;
        spearman.upgPlayCost0 = 3;
        listArmy.add(spearman);
        mapArmy.put(spearman.name, spearman);

        BuyArmyModel archer = new BuyArmyModel();
        archer.name = NAME_ARCHER;
        archer.level = armyLevel.getInt(archer.name);
        archer.iconIndex = 1;
        archer.unlockStar = 3;
        archer.unlockGold = 20;
        archer.desc = "Range army, low attack.";
        archer.upgDesc="BASE ATTACK +1";
        INC_UPG = 100;
        archer.attack = 5+1f*(archer.level-1);
        // The flat 20 lifts the archer's base price: level 1 costs 20+100=120.
        archer.upgradeGold =(int)(20+INC_UPG+(archer.level-1)*INC_UPG);
        if (archer.level>8){
            archer.upgradeGold =(int)(archer.upgradeGold+(archer.level-8)*INC_UPG);
        }
        if (archer.level>16){
            archer.upgradeGold =(int)(archer.upgradeGold+(archer.level-16+1)*INC_UPG);
        }
        if (archer.level>24){
            archer.upgradeGold =(int)(archer.upgradeGold+(archer.level-24+3)*INC_UPG);
        }
        archer.attackRange = 4f;
        archer.gold = 5;
        archer.upgPlayCost0 = 5;
        listArmy.add(archer);
        mapArmy.put(archer.name, archer);

        BuyArmyModel knight = new BuyArmyModel();
        knight.name = NAME_KNIGHT;
        knight.level = armyLevel.getInt(knight.name);
        knight.iconIndex = 2;
        knight.unlockStar = 9;
        knight.unlockGold = 60;
        knight.desc = "Heavy army, large damage.";
        knight.upgDesc="BASE ATTACK +3.";
        INC_UPG = 200;
        // Level 1 gives 30 attack and each level adds 3; the first upgrade costs 200 gold.
        knight.attack = 30+3f*(knight.level-1);
        knight.upgradeGold =(int)(INC_UPG+(knight.level-1)*INC_UPG);
        if (knight.level>8){
            knight.upgradeGold =(int)(knight.upgradeGold+(knight.level-8)*INC_UPG);
        }
        if (knight.level>16){
            knight.upgradeGold =(int)(knight.upgradeGold+(knight.level-16+1)*INC_UPG);
        }
        if (knight.level>24){
            knight.upgradeGold =(int)(knight.upgradeGold+(knight.level-24+3)*INC_UPG);
        }
        knight.attackRange = 1.1f;
        knight.gold = 15;
        knight.upgPlayCost0 = 15;
        listArmy.add(knight);
        mapArmy.put(knight.name, knight);

        BuyArmyModel witch = new BuyArmyModel();
        witch.name = NAME_WITCH;
        witch.level = armyLevel.getInt(witch.name);
        witch.iconIndex = 3;
        witch.unlockStar = 12;
        witch.unlockGold = 60;
        witch.desc = "Using ICE and FIRE magic\nfor fighting.";
        witch.upgDesc="BASE ATTACK +1.\nIncrease magic effect.";
        INC_UPG = 150;
        witch.attack = 10+1f*(witch.level-1);
        witch.upgradeGold =(int)(INC_UPG+(witch.level-1)*INC_UPG);
        if (witch.level>8){
            witch.upgradeGold =(int)(witch.upgradeGold+(witch.level-8)*INC_UPG);
        }
        if (witch.level>16){
            witch.upgradeGold =(int)(witch.upgradeGold+(witch.level-16+1)*INC_UPG);
        }
        if (witch.level>24){
            witch.upgradeGold =(int)(witch.upgradeGold+(witch.level-24+3)*INC_UPG);
        }
        witch.attackRange = 3f;
        witch.gold = 20;
        witch.upgPlayCost0 = 20;
        listArmy.add(witch);
        mapArmy.put(witch.name, witch);

        BuyArmyModel socerress = new BuyArmyModel();
        socerress.name = NAME_SOCERRESS;
        socerress.level = armyLevel.getInt(socerress.name);
        socerress.iconIndex = 4;
        socerress.unlockStar = 18;
        socerress.unlockGold = 100;
        socerress.upgDesc="Increase spell effect.";
        INC_UPG = 100;
        // Here attack is the multiplier embedded in desc: 1.4 plus 0.1 per level, so about 1.5 at
        // level 1.
        socerress.attack = 1.4f+0.1f*socerress.level;
        // Thresholds fall every 5 levels with growing offsets. Level 6: 100+5*100=600,
        // +(6-5+2)*100 gives 900. Level 11: 1100, +8*100 gives 1900, +(11-10+4)*100 gives 2400.
        socerress.upgradeGold =(int)(INC_UPG+(socerress.level-1)*INC_UPG);
        if (socerress.level>5){
            socerress.upgradeGold =(int)(socerress.upgradeGold+(socerress.level-5+2)*INC_UPG);
        }
        if (socerress.level>10){
            socerress.upgradeGold =(int)(socerress.upgradeGold+(socerress.level-10+4)*INC_UPG);
        }
        if (socerress.level>15){
            socerress.upgradeGold =(int)(socerress.upgradeGold+(socerress.level-15+6)*INC_UPG);
        }
        if (socerress.level>20){
            socerress.upgradeGold =(int)(socerress.upgradeGold+(socerress.level-20+8)*INC_UPG);
        }

        socerress.attackRange = 3f;
        socerress.gold = 12;
        socerress.upgPlayCost0 = 8;
        // Set after attack is computed because the text embeds that value.
        socerress.desc = "Cast spell speed up near by\nallies's attack x"+socerress.attack;
        listArmy.add(socerress);
        mapArmy.put(socerress.name, socerress);


        BuyArmyModel fairy = new BuyArmyModel();
        fairy.name = NAME_FAIRY;
        fairy.level = armyLevel.getInt(fairy.name);
        fairy.iconIndex = 5;
        fairy.unlockStar = 25;
        fairy.unlockGold = 130;
        // The gold spell factor is computed in double arithmetic from the level, e.g. level 1
        // gives 2.0.
        fairy.desc = "Cast gold spell x"+(2+0.15*(fairy.level-1))+".\nAnti invisible objects.";
        fairy.upgDesc="BASE ATTACK +1.";
        INC_UPG = 50;
        fairy.attack = 5+1f*(fairy.level-1);
        // A flat 120 is added: level 1 costs 50+120=170.
        fairy.upgradeGold =(int)(INC_UPG+(fairy.level-1)*INC_UPG+120);
        if (fairy.level>8){
            fairy.upgradeGold =(int)(fairy.upgradeGold+(fairy.level-8)*INC_UPG);
        }
        if (fairy.level>16){
            fairy.upgradeGold =(int)(fairy.upgradeGold+(fairy.level-16+1)*INC_UPG);
        }
        if (fairy.level>24){
            fairy.upgradeGold =(int)(fairy.upgradeGold+(fairy.level-24+3)*INC_UPG);
        }
        fairy.attackRange = 5f;
        fairy.gold = 8;
        listArmy.add(fairy);
        mapArmy.put(fairy.name, fairy);


        BuyArmyModel swordMaster = new BuyArmyModel();
        swordMaster.name = NAME_SWORD_MASTER;
        swordMaster.level = armyLevel.getInt(swordMaster.name);
        swordMaster.iconIndex = 6;
        swordMaster.unlockStar = 30;
        swordMaster.unlockGold = 400;
        swordMaster.desc = "Master of sword skill\nDo slash damage inline.";
        swordMaster.upgDesc="BASE ATTACK +8.";
        INC_UPG = 500;
        swordMaster.attack = 100+8f*(swordMaster.level-1);
        // Starts at a flat 600 instead of INC_UPG: level 9 costs 600+8*500=4600, then +(9-8)*500
        // gives 5100.
        swordMaster.upgradeGold =(int)(600+(swordMaster.level-1)*INC_UPG);
        if (swordMaster.level>8){
            swordMaster.upgradeGold =(int)(swordMaster.upgradeGold+(swordMaster.level-8)*INC_UPG);
        }
        if (swordMaster.level>16){
            swordMaster.upgradeGold =(int)(swordMaster.upgradeGold+(swordMaster.level-16+1)*INC_UPG);
        }
        if (swordMaster.level>24){
            swordMaster.upgradeGold =(int)(swordMaster.upgradeGold+(swordMaster.level-24+3)*INC_UPG);
        }
        swordMaster.attackRange = 1.5f;
        swordMaster.gold = 80;
        swordMaster.upgPlayCost0 = 80;
        listArmy.add(swordMaster);
        mapArmy.put(swordMaster.name, swordMaster);


        BuyArmyModel wizard = new BuyArmyModel();
        wizard.name = NAME_WIZARD;
        wizard.level = armyLevel.getInt(wizard.name);
        wizard.iconIndex = 7;
        wizard.unlockStar = 33;
        wizard.unlockGold = 500;
        wizard.desc = "Can do large, splash damage";
        wizard.upgDesc="BASE ATTACK +5,\nIncrease splash area";
        INC_UPG = 200*2;
        wizard.attack = 80+5f*(wizard.level-1);
        // Starts at 500 with 400 per level, so level 2 costs 900.
        wizard.upgradeGold =(int)(500+(wizard.level-1)*INC_UPG);
        if (wizard.level>8){
            wizard.upgradeGold =(int)(wizard.upgradeGold+(wizard.level-8)*INC_UPG);
        }
        if (wizard.level>16){
            wizard.upgradeGold =(int)(wizard.upgradeGold+(wizard.level-16+1)*INC_UPG);
        }
        if (wizard.level>24){
            wizard.upgradeGold =(int)(wizard.upgradeGold+(wizard.level-24+3)*INC_UPG);
        }
        wizard.attackRange = 5f;
        wizard.gold = 90;
        wizard.upgPlayCost0 = 80;
        listArmy.add(wizard);
        mapArmy.put(wizard.name, wizard);





    }
    /**
     * Writes all eight levels as one JSON object, e.g. {"SPEARMAN":1,"ARCHER":1,...}, through the
     * same data interface initListArmy reads; it relies on mapArmy holding every name, which
     * initListArmy ensures.
     */
    public void saveArmyLevel(){
        // The libGDX StringBuilder, named in full because java.lang.StringBuilder is visible by
        // default.
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        sb.append("{");
        sb.append("\"").append(NAME_SPEARMAN).append("\"").append(":").append(""+mapArmy.get(NAME_SPEARMAN).level).append(",");
        sb.append("\"").append(NAME_ARCHER).append("\"").append(":").append(""+mapArmy.get(NAME_ARCHER).level).append(",");
        sb.append("\"").append(NAME_KNIGHT).append("\"").append(":").append(""+mapArmy.get(NAME_KNIGHT).level).append(",");
        sb.append("\"").append(NAME_WITCH).append("\"").append(":").append(""+mapArmy.get(NAME_WITCH).level).append(",");
        sb.append("\"").append(NAME_SOCERRESS).append("\"").append(":").append(""+mapArmy.get(NAME_SOCERRESS).level).append(",");
        sb.append("\"").append(NAME_FAIRY).append("\"").append(":").append(""+mapArmy.get(NAME_FAIRY).level).append(",");
        sb.append("\"").append(NAME_SWORD_MASTER).append("\"").append(":").append(""+mapArmy.get(NAME_SWORD_MASTER).level).append(",");
        // The last entry has no trailing comma so the output stays valid JSON.
        sb.append("\"").append(NAME_WIZARD).append("\"").append(":").append(""+mapArmy.get(NAME_WIZARD).level);
        sb.append("}");
        MyGdxGame.dataInterface().saveArmyLevel(sb.toString());
    }
}
