/*
 * Turns parallel level-data arrays into per-turn groups of enemy spawns, and looks up the enemy
 * object, spawn count and gold cost for each numeric code. generateCallerByTurn drives the
 * process. For each non-zero enemy code it maps the raw turn to a row, the raw gate to an offset
 * and the quantity code to a count through generateQuantityFromTile. It also adds that code's gold
 * cost times the count to the shared static totalGold. The three constant tables hold per-type HP,
 * experience and gold, and getTotalExpByLevel gives the experience curve.
 */
package com.garvonor.kingdomdefense.builder;

import com.garvonor.kingdomdefense.object.enemy.Barbarian;
import com.garvonor.kingdomdefense.object.enemy.BaseEnemy;
import com.garvonor.kingdomdefense.object.enemy.CyclopBrown;
import com.garvonor.kingdomdefense.object.enemy.CyclopPurple;
import com.garvonor.kingdomdefense.object.enemy.Goblin;
import com.garvonor.kingdomdefense.object.enemy.GoblinCaptain;
import com.garvonor.kingdomdefense.object.enemy.NinjaBlack;
import com.garvonor.kingdomdefense.object.enemy.NinjaGreen;
import com.garvonor.kingdomdefense.object.enemy.OrgreKing;
import com.garvonor.kingdomdefense.object.enemy.OrgreQueen;
import com.garvonor.kingdomdefense.object.enemy.OrgreSoldier;
import com.garvonor.kingdomdefense.object.enemy.Pirate1;
import com.garvonor.kingdomdefense.object.enemy.Pirate3;
import com.garvonor.kingdomdefense.object.enemy.Skull;
import com.garvonor.kingdomdefense.object.enemy.SkullKing;
import com.garvonor.kingdomdefense.object.enemy.Viking;
import com.garvonor.kingdomdefense.object.enemy.Warrior;

import java.util.ArrayList;

public class EnemyCallerUtil {

    /**
     * Running gold sum over every call to generateCallerByTurn. This class only adds to it, so a
     * caller wanting one level's total must zero it first.
     */
    public static int totalGold = 0;

    /**
     * The four arrays are read in parallel by index, and the length of enemyCodeArray sets how
     * many entries are read, so the other three must be at least that long. Row r of the result
     * holds one turn's spawns in input order.
     */
    public static EnemyCallerObject[][] generateCallerByTurn(int[] enemyCodeArray, int[] turnIndexArray, int[] gateIndexArray, int[] quantityTypeArray) {
        int MIN_TURN = 171;
        int maxTurn = MIN_TURN;
        int tmpTurn;
        for (int turn : turnIndexArray) {
            tmpTurn = turn;
            // Raw turns above 192 count 5 lower, the same shift the rows get below. A largest raw
            // turn of 198 therefore gives maxTurn 193.
            if (tmpTurn > 192) {
                tmpTurn -= 5;
            }
            if (tmpTurn > maxTurn) {
                maxTurn = tmpTurn;
            }
        }
        // Row count is maxTurn minus 170, so maxTurn 193 gives 23 rows (0 to 22). Because maxTurn
        // starts at 171, there is always at least one row.
        ArrayList<EnemyCallerObject>[] resultTmp = new ArrayList[maxTurn - (MIN_TURN - 1)];
        for (int i = 0; i < enemyCodeArray.length; i++) {
            int enemyCode = enemyCodeArray[i];
            // Entries with code 0 produce no object and add no gold.
            if (enemyCode != 0) {
                // Offset from the first turn value; offsets over 21 (raw above 192, as for maxTurn)
                // drop by 5, so raw 192 lands in row 21 and raw 198 in row 22.
                int turn = turnIndexArray[i] - MIN_TURN;
                if (turn > 21) {
                    turn = turn - 5;
                }
                // A row is created on first use, and entries that fall in the same row keep their
                // input order.
                if (resultTmp[turn] == null) {
                    resultTmp[turn] = new ArrayList<>();
                }
                // Gate is stored as an offset from 190, so raw 191 becomes gate 1.
                int gateIndex = gateIndexArray[i] - 190;
                int quantity = generateQuantityFromTile(quantityTypeArray[i]);

                EnemyCallerObject object = new EnemyCallerObject();
                object.enemyCode = enemyCode;
                object.gateIndex = gateIndex;
                object.quantity = quantity;
                // Gold is weighted by count: quantity code 145 (count 5) with enemy code 104 (cost
                // 4) adds 20. Codes without a cost entry add 0.
                totalGold += getGoldCostByCode(enemyCode) * quantity;
                resultTmp[turn].add(object);
            }
        }
        EnemyCallerObject[][] result = new EnemyCallerObject[resultTmp.length][];

        for (int i = 0; i < resultTmp.length; i++) {
            result[i] = resultTmp[i].toArray(new EnemyCallerObject[resultTmp[i].size()]);
        }

        return result;
    }

    /**
     * Maps a quantity code to a spawn count. Codes 142 to 150 give 2 to 10, then steps of 2 up to
     * 20 at 155 and steps of 3 up to 29 at 158. After that come 30 at 159, steps of 5 from 35 to
     * 70, and steps of 10 from 80 to 100 at 170. Any other code, including 0, gives 1.
     */
    public static int generateQuantityFromTile(int row) {
        int i;
        switch (row) {
            case 142:
                i = 2;
                break;
            case 143:
                i = 3;
                break;
            case 144:
                i = 4;
                break;
            case 145:
                i = 5;
                break;
            case 146:
                i = 6;
                break;
            case 147:
                i = 7;
                break;
            case 148:
                i = 8;
                break;
            case 149:
                i = 9;
                break;
            case 150:
                i = 10;
                break;
            case 151:
                i = 12;
                break;
            case 152:
                i = 14;
                break;
            case 153:
                i = 16;
                break;
            case 154:
                i = 18;
                break;
            case 155:
                i = 20;
                break;
            case 156:
                i = 23;
                break;
            case 157:
                i = 26;
                break;
            case 158:
                i = 29;
                break;
            case 159:
                i = 30;
                break;
            case 160:
                i = 35;
                break;
            case 161:
                i = 40;
                break;
            case 162:
                i = 45;
                break;
            case 163:
                i = 50;
                break;
            case 164:
                i = 55;
                break;
            case 165:
                i = 60;
                break;
            case 166:
                i = 65;
                break;
            case 167:
                i = 70;
                break;
            case 168:
                i = 80;
                break;
            case 169:
                i = 90;
                break;
            case 170:
                i = 100;
                break;
            default:
                i = 1;
                break;
        }
        return i;
    }

    /**
     * Builds a new enemy for codes 101 to 116, one class per code. Any other code returns null, so
     * callers must check the result.
     */
    public static BaseEnemy generateEnemyByCode(int code) {
        BaseEnemy enemy;
        switch (code) {
            case 101: {
                enemy = new Pirate3();
                break;
            }
            case 102: {
                enemy = new Pirate1();
                break;
            }
            case 103: {
                enemy = new Warrior();
                break;
            }
            case 104: {
                enemy = new Viking();
                break;
            }
            case 105: {
                enemy = new Barbarian();
                break;
            }
            case 106: {
                enemy = new NinjaGreen();
                break;
            }
            case 107: {
                enemy = new NinjaBlack();
                break;
            }
            case 108: {
                enemy = new Skull();
                break;
            }
            case 109: {
                enemy = new SkullKing();
                break;
            }
            case 110: {
                enemy = new Goblin();
                break;
            }
            case 111: {
                enemy = new GoblinCaptain();
                break;
            }
            case 112: {
                enemy = new OrgreQueen();
                break;
            }
            case 113: {
                enemy = new OrgreKing();
                break;
            }
            case 114: {
                enemy = new OrgreSoldier();
                break;
            }
            case 115: {
                enemy = new CyclopPurple();
                break;
            }
            case 116: {
                enemy = new CyclopBrown();
                break;
            }
            default:
                enemy = null;
        }
        return enemy;
    }

    /**
     * Several codes share a cost (101, 103, 108 and 110 cost 1), and unknown codes cost 0. Each
     * cost equals the EnemyGold constant for the type generateEnemyByCode builds from that code;
     * for example, 115 builds CyclopPurple and costs 60, like CYCLOPS_PURPLE.
     */
    public static int getGoldCostByCode(int code) {
        int gold;
        switch (code) {
            case 101:
            case 103:
            case 108:
            case 110:
                gold = 1;
                break;
            case 102:
                gold = 2;
                break;
            case 104: {
                gold = 4;
                break;
            }
            case 105: {
                gold = 6;
                break;
            }
            case 106: {
                gold = 2;
                break;
            }
            case 107: {
                gold = 2;
                break;
            }
            case 109: {
                gold = 5;
                break;
            }
            case 111: {
                gold = 2;
                break;
            }
            case 112: {
                gold = 20;
                break;
            }
            case 113: {
                gold = 30;
                break;
            }
            case 114: {
                gold = 10;
                break;
            }
            case 115: {
                gold = 60;
                break;
            }
            case 116: {
                gold = 70;
                break;
            }
            default:
                gold = 0;
        }
        return gold;
    }

    /**
     * Scales level to the power 1.8 by 10000 and truncates, so level 0 gives 0, level 1 gives
     * 10000 and level 2 gives 34822. From level 917 the double exceeds int range and the cast
     * yields Integer.MAX_VALUE.
     */
    public static int getTotalExpByLevel(int level) {
        return (int) (10000 * Math.pow(level, 1.8));
    }

    /**
     * Interface fields are implicitly public static final, and this class never reads these HP
     * values.
     */
    public interface EnemyHp {
        float PIRATE = 180f;
        float WARRIOR = 440f;
        float ORGRE_SOLDIER = 18000f;
        float NINJA_GREEN = 720f;
        float NINJA_BLACK = 580f;
        float SKULL = 380f;
        float GOBLIN = 230f;
        float GOBLIN_CAPTAIN = 580f;
        float PIRATE_CAPTAIN = 700f;
        float VIKING = 2500f;
        float BABARIAN = 9000f;
        float CYCLOPS_PURPLE = 80000f;
        float CYCLOPS_BROWN = 150000f;
        float ORGRE_QUEEN = 30000f;
        float ORGRE_KING = 40000f;
        float SKULL_KING = 3500f;
    }

    /**
     * Types with under 1000 HP in EnemyHp get exactly a tenth of it as exp (PIRATE: 180 HP, 18
     * exp). Tougher types such as VIKING (2500 HP, 130 exp) do not follow that ratio.
     */
    public interface EnemyExp {
        int PIRATE = 18;
        int WARRIOR = 44;
        int ORGRE_SOLDIER = 700;
        int NINJA_GREEN = 72;
        int NINJA_BLACK = 58;
        int SKULL = 38;
        int GOBLIN = 23;
        int GOBLIN_CAPTAIN = 58;
        int PIRATE_CAPTAIN = 70;
        int VIKING = 130;
        int BABARIAN = 400;
        int CYCLOPS_PURPLE = 2500;
        int CYCLOPS_BROWN = 5000;
        int ORGRE_QUEEN = 1000;
        int ORGRE_KING = 1500;
        int SKULL_KING = 180;
    }

    /**
     * Same numbers that getGoldCostByCode returns by code.
     */
    public interface EnemyGold {
        int PIRATE = 1;
        int WARRIOR = 1;
        int ORGRE_SOLDIER = 10;
        int NINJA_GREEN = 2;
        int NINJA_BLACK = 2;
        int SKULL = 1;
        int GOBLIN = 1;
        int GOBLIN_CAPTAIN = 2;
        int PIRATE_CAPTAIN = 2;
        int VIKING = 4;
        int BABARIAN = 6;
        int CYCLOPS_PURPLE = 60;
        int CYCLOPS_BROWN = 70;
        int ORGRE_QUEEN = 20;
        int ORGRE_KING = 30;
        int SKULL_KING = 5;
    }
}
