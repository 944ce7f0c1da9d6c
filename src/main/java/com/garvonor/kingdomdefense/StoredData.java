package com.garvonor.kingdomdefense;

import com.badlogic.gdx.Preferences;
import com.garvonor.kingdomdefense.builder.ArmyBuilder;

/**
 * The part of the platform bridge that keeps the player's data in a libGDX Preferences store,
 * which each platform hands in: a file on the desktop, SharedPreferences on Android.
 */
public abstract class StoredData implements MyGdxGame.LoadDataInterface {
    public static final String PREFERENCES_NAME = "kingdomdefense";
    static final int STAGE_COUNT = 105;
    static final String KEY_USER = "user", KEY_STARS = "stages", KEY_ARMY = "army";
    /** Only the spearman (unlockStar 0, unlockGold 0) is owned on a first run. */
    static final String FIRST_ARMY_LEVEL = "{\"" + ArmyBuilder.NAME_SPEARMAN + "\":1,\"" + ArmyBuilder.NAME_ARCHER + "\":0,\""
            + ArmyBuilder.NAME_KNIGHT + "\":0,\"" + ArmyBuilder.NAME_SOCERRESS + "\":0,\"" + ArmyBuilder.NAME_WITCH + "\":0,\""
            + ArmyBuilder.NAME_FAIRY + "\":0,\"" + ArmyBuilder.NAME_SWORD_MASTER + "\":0,\"" + ArmyBuilder.NAME_WIZARD + "\":0}";

    protected abstract Preferences preferences();

    private void save(String key, String value) {
        preferences().putString(key, value);
        preferences().flush();
    }

    @Override
    public String loadUserData() {
        return preferences().getString(KEY_USER, "{}");
    }

    @Override
    public void saveUserData(String data) {
        save(KEY_USER, data);
    }

    /**
     * A first run opens stage 1 (0 stars) and locks the rest (-1).
     */
    @Override
    public Integer[] loadStageStar() {
        Integer[] stars = new Integer[STAGE_COUNT];
        String[] saved = preferences().getString(KEY_STARS, "0").split(",");
        for (int i = 0; i < STAGE_COUNT; i++) {
            stars[i] = i < saved.length ? Integer.parseInt(saved[i]) : -1;
        }
        return stars;
    }

    @Override
    public void saveStageStar(Integer[] array) {
        StringBuilder sb = new StringBuilder();
        for (Integer star : array) {
            sb.append(sb.length() == 0 ? "" : ",").append(star);
        }
        save(KEY_STARS, sb.toString());
    }

    @Override
    public String loadArmyLevel() {
        return preferences().getString(KEY_ARMY, FIRST_ARMY_LEVEL);
    }

    @Override
    public void saveArmyLevel(String data) {
        save(KEY_ARMY, data);
    }
}
