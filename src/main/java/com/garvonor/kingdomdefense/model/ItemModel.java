/*
 * Plain holder for an item's text labels and its cash and gold costs.
 */
package com.garvonor.kingdomdefense.model;

public class ItemModel {
    public String contentInfo;
    public String smallName;
    public int costCash;
    public int costGold;
}
