/*
 * Process-wide store of the player's inventory and progress. The first getInstance call reads a
 * JSON string through MyGdxGame.dataInterface(), using a default for any missing key, then loads
 * the per-stage star array. The star total and the count of starred stages are derived from that
 * array. Setters and add methods change memory only: saveData writes the scalar values back as
 * JSON, and saveStageStar writes the stage array. Spell item counters are reached by icon code
 * through two switches over SpellItemModel.IconIndex.
 */
package com.garvonor.kingdomdefense.model;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;

public class UserData {

    private static UserData instance;

    private int stars;
    private int gold;
    private int life;
    private int fire;
    private int ice;
    private int speed;
    private int poison;
    private int exp;
    private int level;
    private int rateapp;
    private int itemgold;
    private int bomb;
    private int tower;

    /**
     * Counts level-ups since the last resetNotifyLevelUp; it is neither loaded nor saved, so it
     * lives only for the session.
     */
    private int notifyLevelUp;

    private boolean adsremoved;     // xoa quangcow
    private boolean guidelineshown; // da show huong dan nay chua

    /**
     * Stars earned per stage; the source of both stars and currentStage0.
     */
    private Integer stageStar[];
    /**
     * Number of stages whose star count is above zero.
     */
    private int currentStage0;

    /**
     * Created lazily, so the data interface must be ready before the first call, since the
     * constructor reads through it.
     */
    public static UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    private UserData() {
        // Order matters: loadStageStar runs second and overwrites the stars value read from JSON
        // with the stage total.
        loadData();
        loadStageStar();
    }

    private void loadData() {
        String data = MyGdxGame.dataInterface().loadUserData();
        JsonReader reader = new JsonReader();
        // Missing keys fall back to the second argument; life and level default to 1, all other
        // counters to 0 and both flags to false.
        JsonValue json = reader.parse(data);

        stars = json.getInt("stars", 0);
        gold = json.getInt("gold", 0);
        life = json.getInt("life", 1);
        level = json.getInt("level", 1);
        exp = json.getInt("exp", 0);
        fire = json.getInt("fire", 0);
        ice = json.getInt("ice", 0);
        speed = json.getInt("speed", 0);
        poison = json.getInt("poison", 0);
        rateapp = json.getInt("rateapp", 0);
        itemgold = json.getInt("itemgold", 0);
        bomb = json.getInt("bomb", 0);
        tower = json.getInt("tower", 0);
        adsremoved = json.getBoolean("adsremoved", false);
        guidelineshown = json.getBoolean("guidelineshown", false);
    }

    /**
     * Builds the JSON text by hand in the same key names loadData reads, so renaming a key must be
     * done in both places. notifyLevelUp and the stage array are not written here.
     */
    public void saveData() {
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        sb.append("{");
        sb.append("\"").append("stars").append("\"").append(":").append("" + stars).append(",");
        sb.append("\"").append("gold").append("\"").append(":").append("" + gold).append(",");
        sb.append("\"").append("life").append("\"").append(":").append("" + life).append(",");
        sb.append("\"").append("level").append("\"").append(":").append("" + level).append(",");
        sb.append("\"").append("fire").append("\"").append(":").append("" + fire).append(",");
        sb.append("\"").append("ice").append("\"").append(":").append("" + ice).append(",");
        sb.append("\"").append("speed").append("\"").append(":").append("" + speed).append(",");
        sb.append("\"").append("poison").append("\"").append(":").append("" + poison).append(",");
        sb.append("\"").append("rateapp").append("\"").append(":").append("" + rateapp).append(",");
        sb.append("\"").append("itemgold").append("\"").append(":").append("" + itemgold).append(",");
        sb.append("\"").append("bomb").append("\"").append(":").append("" + bomb).append(",");
        sb.append("\"").append("tower").append("\"").append(":").append("" + tower).append(",");
        // Booleans concatenate as true or false, which is valid JSON that getBoolean reads back.
        sb.append("\"").append("adsremoved").append("\"").append(":").append("" + adsremoved).append(",");
        sb.append("\"").append("guidelineshown").append("\"").append(":").append("" + guidelineshown).append(",");
        // Last pair, so it has no trailing comma; a key appended after it must add one.
        sb.append("\"").append("exp").append("\"").append(":").append("" + exp);
        sb.append("}");

        MyGdxGame.dataInterface().saveUserData(sb.toString());
    }

    /**
     * Writes the array first, then recomputes the totals so they match what was stored.
     */
    public void saveStageStar() {
        MyGdxGame.dataInterface().saveStageStar(stageStar);
        stars = 0;
        currentStage0 = 0;
        // Counts positive entries anywhere in the array: {3, 2, 0, 1} gives stars 6 and
        // currentStage0 3.
        for (Integer star : stageStar) {
            if (star > 0) {
                stars += star;
                currentStage0++;
            }
        }
    }

    public void loadStageStar() {
        stageStar = MyGdxGame.dataInterface().loadStageStar();

        stars = 0;
        currentStage0 = 0;
        for (Integer star : stageStar) {
            if (star > 0) {
                stars += star;
                currentStage0++;
            }
        }
    }

    public int getStars() {
        return stars;
    }

    public int getGold() {
        return gold;
    }

    public int getLife() {
        return life;
    }

    public int getLevel() {
        return level;
    }

    public int getExp() {
        return exp;
    }

    public int getFire() {
        return fire;
    }

    public int getIce() {
        return ice;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPoison() {
        return poison;
    }

    public int getItemgold() {
        return itemgold;
    }

    public int getBomb() {
        return bomb;
    }

    public int getTower() {
        return tower;
    }

    /**
     * A code not in IconIndex falls through every case and yields 0.
     */
    public int getSpellItemQuantity (int iconCode) {
        int quantity = 0;
        switch (iconCode) {
            case SpellItemModel.IconIndex.TOWER:
                quantity = getTower();
                break;
            case SpellItemModel.IconIndex.BOMB:
                quantity = getBomb();
                break;
            case SpellItemModel.IconIndex.LIFE:
                quantity = getLife();
                break;
            case SpellItemModel.IconIndex.FIRE:
                quantity = getFire();
                break;
            case SpellItemModel.IconIndex.ICE:
                quantity = getIce();
                break;
            case SpellItemModel.IconIndex.POISON:
                quantity = getPoison();
                break;
            case SpellItemModel.IconIndex.SPEED:
                quantity = getSpeed();
                break;
            case SpellItemModel.IconIndex.ITEMGOLD:
                quantity = getItemgold();
                break;
        }
        return quantity;
    }

    /**
     * An unknown code changes nothing. Unlike addGold and addLife, counters here are not clamped,
     * so a negative quantity can take them below zero.
     */
    public void addSpellItemByCode(int quantity, int iconCode) {
        switch (iconCode) {
            case SpellItemModel.IconIndex.TOWER:
                tower += quantity;
                break;
            case SpellItemModel.IconIndex.BOMB:
                bomb += quantity;
                break;
            case SpellItemModel.IconIndex.LIFE:
                life += quantity;
                break;
            case SpellItemModel.IconIndex.FIRE:
                fire += quantity;
                break;
            case SpellItemModel.IconIndex.ICE:
                ice += quantity;
                break;
            case SpellItemModel.IconIndex.POISON:
                poison += quantity;
                break;
            case SpellItemModel.IconIndex.SPEED:
                speed += quantity;
                break;
            case SpellItemModel.IconIndex.ITEMGOLD:
                itemgold += quantity;
                break;
        }
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * Clamps at zero: gold 50 plus -80 becomes 0, not -30.
     */
    public void addGold(int goldAdded) {
        gold += goldAdded;
        if (gold < 0) gold = 0;
    }

    public void addLife(int lifeAdd) {
        life += lifeAdd;
        if (life < 0) life = 0;
    }

    /**
     * Returns the held array itself, so edits made through it are what saveStageStar later writes.
     */
    public Integer[] getStageStar() {
        return stageStar;
    }

    /**
     * Same value as getStars, since both return stars.
     */
    public int getTotalStageStar () {
        return stars;
    }

    public int getCurrentStage0 () {
        return currentStage0;
    }

    /**
     * The threshold comes from the current level and is reread on each recursive call. With a
     * threshold of 100, exp 80 plus 50 reaches 130: level rises, exp resets to 0, and the
     * remaining 30 is added against the next level's threshold. An exact hit leaves exp at 0 with
     * no recursion.
     */
    public void addExp (int exp) {
        this.exp += exp;
        int maxExp = EnemyCallerUtil.getTotalExpByLevel(level);
        if (this.exp >= maxExp) {
            level ++;
            notifyLevelUp ++;
            int remain = this.exp - maxExp;
            this.exp = 0;
            if (remain > 0) {
                addExp(remain);
            }
        }
    }

    /**
     * Any exp already held is discarded, not carried over.
     */
    public void levelUp () {
        level ++;
        notifyLevelUp ++;
        exp = 0;
    }

    public int getRateApp() {
        return rateapp;
    }

    public void setRateApp(int rate) {
        this.rateapp = rate;
    }

    public int getNotifyLevelUp() {
        return notifyLevelUp;
    }

    public void resetNotifyLevelUp() {
        notifyLevelUp = 0;
    }

    public void removeAds() {
        adsremoved = true;
    }

    public boolean isAdsRemoved() {
        return adsremoved;
    }

    public boolean isGuidelineshown() {
        return guidelineshown;
    }

    public void guideLineShown() {
        guidelineshown = true;
    }
}
