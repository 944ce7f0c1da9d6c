package com.garvonor.kingdomdefense.model;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;

import java.util.ArrayList;

/**
 * A stage map as read from map/&lt;n&gt;.json: layers 0 ground, 1 terrain, 2 road, then the parallel
 * enemy lists 3 codes, 4 gates, 5 turns, 6 quantities, and the enemies' level.
 */
public class MapModel {
    MapModelLayer[] layers;
    int level;

    public MapModelLayer[] getLayers() {
        return layers;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The distinct enemy codes in the order they first appear; 0 marks an empty entry.
     */
    public ArrayList<Integer> generateEnemyCodes() {
        ArrayList<Integer> codes = new ArrayList<Integer>();
        for (int code : layers[3].getData()) {
            if (code != 0 && !codes.contains(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    /**
     * The gold that all the stage's enemies are worth: each group's gold per enemy times its
     * quantity.
     */
    public int generateEnemyGold() {
        int[] codes = layers[3].getData();
        int[] quantities = layers[6].getData();
        int gold = 0;
        for (int i = 0; i < codes.length; i++) {
            gold += EnemyCallerUtil.getGoldCostByCode(codes[i]) * EnemyCallerUtil.generateQuantityFromTile(quantities[i]);
        }
        return gold;
    }
}
