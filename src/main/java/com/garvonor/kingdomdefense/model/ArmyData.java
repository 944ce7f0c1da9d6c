/*
 * An empty class with no fields or methods.
 */
package com.garvonor.kingdomdefense.model;

public class ArmyData {
}
