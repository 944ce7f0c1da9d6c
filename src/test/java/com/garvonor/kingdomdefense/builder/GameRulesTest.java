/*
 * Checks rules that need no running screen. It covers how four parallel enemy layers become
 * per-turn lists of callers, and how a map read by libgdx's Json yields its enemy kinds and count.
 * It also covers how stored army levels become upgrade prices and how the ranking sort key is
 * packed. The upgrade test installs a data bridge with fixed levels before initListArmy reads
 * them.
 */
package com.garvonor.kingdomdefense.builder;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Json;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.desktop.DesktopData;
import com.garvonor.kingdomdefense.model.MapModel;
import com.garvonor.kingdomdefense.model.MapModelLayer;
import com.garvonor.kingdomdefense.utility.Utils;

import org.junit.Test;

import java.util.List;

public class GameRulesTest {

    @Test
    public void enemyLayersDecodeIntoTurnsGatesAndQuantities() {
        // The arrays are codes, turns, gates and quantities, index by index. Turn values 171 and
        // 172 give two turns. Code 0 drops index 1, so turn 0 holds indexes 0 and 2. Index 2 (gate
        // 192, quantity 150) decodes to gate 2 and ten enemies. Index 3, alone in turn 172, has
        // quantity 170, which decodes to 100.
        EnemyCallerObject[][] turns = EnemyCallerUtil.generateCallerByTurn(
                new int[]{101, 0, 110, 103}, new int[]{171, 171, 171, 172}, new int[]{191, 191, 192, 191},
                new int[]{0, 0, 150, 170});
        assertEquals(2, turns.length);
        assertEquals(2, turns[0].length);                 // code 0 is an empty entry
        assertEquals(1, turns[0][0].quantity);            // not a quantity tile: one enemy
        assertEquals(10, turns[0][1].quantity);
        assertEquals(2, turns[0][1].gateIndex);
        assertEquals(100, turns[1][0].quantity);

        // raw turns run 171..192 into rows 0..21, then skip five values: 198 is row 22
        int[] rawTurns = new int[23];
        for (int row = 0; row < 23; row++) rawTurns[row] = row < 22 ? 171 + row : 198;
        int[] one = new int[23];
        java.util.Arrays.fill(one, 101);
        turns = EnemyCallerUtil.generateCallerByTurn(one, rawTurns, one, one);
        // Each row holding exactly one caller shows that no two raw values, the 198 included,
        // share a row.
        for (EnemyCallerObject[] row : turns) assertEquals(1, row.length);
    }

    @Test
    public void stageDialogFiguresComeFromTheEnemyLayers() {
        Json json = new Json();
        json.setElementType(MapModel.class, "layers", MapModelLayer.class);
        // Layers 3 to 6 hold codes, gates, turns and quantities; the first three layers are empty.
        MapModel map = json.fromJson(MapModel.class, "{level:2,layers:[{data:[]},{data:[]},{data:[]},"
                + "{data:[110,101,110,0]},{data:[191,191,191,191]},{data:[171,171,172,172]},{data:[142,0,150,0]}]}");
        assertEquals(List.of(110, 101), map.generateEnemyCodes());
        // Adds the enemies of each non-empty code cell: quantity 142 decodes to 2, an empty
        // quantity to 1, and 150 to 10, which makes 13.
        assertEquals(1 * 2 + 1 + 1 * 10, map.generateEnemyGold());
        assertEquals(2, map.getLevel());
    }

    @Test
    public void upgradeCostsRiseByTiers() {
        MyGdxGame.setDataInterface(new DesktopData() {
            @Override
            public String loadArmyLevel() {
                return "{\"SPEARMAN\":17,\"ARCHER\":1,\"KNIGHT\":9,\"SOCERRESS\":0,\"WITCH\":0,\"FAIRY\":0,\"SWORD MASTER\":0,\"WIZARD\":0}";
            }
        });
        ArmyBuilder.getInstance().initListArmy();
        List<com.garvonor.kingdomdefense.model.BuyArmyModel> army = ArmyBuilder.getInstance().getListArmy();
        // A spearman at level 17 costs 1360 + 720 + 160 = 2240, an archer at 1 costs 120, and a
        // knight at 9 costs 2000.
        assertEquals(80 * 17 + 9 * 80 + 2 * 80, army.get(0).upgradeGold);
        assertEquals(120, army.get(1).upgradeGold);
        assertEquals(200 * 9 + 200, army.get(2).upgradeGold);
    }

    @Test
    public void rankingSortKeyOrdersMedalThenStageThenLevel() {
        // The key is medal times 100000 plus stage times 100 plus level, so 2, 15, 3 give 201503.
        // Stage 1200 is held to 999, giving 99907.
        assertEquals(201503, Utils.generateSortByNum(2, 15, 3));
        assertEquals(99907, Utils.generateSortByNum(0, 1200, 7));
    }
}
