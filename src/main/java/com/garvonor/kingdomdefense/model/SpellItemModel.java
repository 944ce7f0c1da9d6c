/*
 * Text and icon data for one spell item. IconIndex defines the numeric codes that UserData
 * switches on to pick a stock counter.
 */
package com.garvonor.kingdomdefense.model;

public class SpellItemModel {
    public String name;
    public String desc;
    public float rangeEffect;
    public int rangeIconIndex;
    public int iconIndex;

    /**
     * The values act as case labels elsewhere, so they must stay distinct constants or those
     * switches no longer compile.
     */
    public static interface IconIndex {
        public final static int TOWER = 32;
        public final static int BOMB = 28;
        public final static int LIFE = 19;
        public final static int FIRE = 17;
        public final static int ICE = 10;
        public final static int POISON = 16;
        public final static int SPEED = 15;
        public final static int ITEMGOLD = 1;
    }
}
