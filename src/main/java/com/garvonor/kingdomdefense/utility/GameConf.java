/*
 * Compile-time switches for test runs and debug shortcuts, such as revealing maps, items and
 * spells, adding lives, gold or stars, or resetting gold in a fight; every flag here is false.
 */
package com.garvonor.kingdomdefense.utility;

public class GameConf {
    public static final boolean IS_RUN_TEST_CALL_ARMY = false;
    public static final boolean IS_RUN_TEST_MAP = false;

    public static final boolean SHOW_ALL_MAP = false;
    public static final boolean SHOW_ALL_ITEM_SPELL = false;
    public static final boolean SHOW_WIN_SCREEN_AT_FIRST = false;
    public static final boolean ADD_1000_LIFE = false;
    public static final boolean ADD_2000_GOLD = false;
    public static final boolean ADD_100_STAR_LEVEL = false;
    public static final boolean RESET_ALL_GOLD_WHEN_FIGHT = false;
}
