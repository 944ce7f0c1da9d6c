/*
 * Holds three public int fields: an enemy code, a gate index and a quantity.
 */
package com.garvonor.kingdomdefense.builder;

public class EnemyCallerObject {
    public int enemyCode;
    public int gateIndex;
    public int quantity;

}
