/*
 * Base for tower sprites that can seat one army unit as a child, with subclasses supplying the
 * seat offset, range bonus and highlight tiles.
 */
package com.garvonor.kingdomdefense.object;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextureCommon;

public abstract class TowerBase extends ObjectEntity {

    ObjectOnMap army;

    protected float heightSeat = 0;

    public TowerBase(float objectWidth, float objectHeight, TextureCommon texture) {
        super(objectWidth, objectHeight, texture);
    }

    /**
     * Links both ways: the unit learns its tower, is moved to the subclass slot offset, raised to
     * z-index 1 and attached as a child.
     */
    public void setArmy(ObjectOnMap army) {
        this.army = army;
        this.army.setSeatingTower(this);
        this.army.setObjectPosition(armySlotX(), armySlotY());
        this.army.setZIndex(1);
        attachChild(this.army);
    }

    /**
     * Needs a seated army because it dereferences the field; it detaches, disposes and unlinks the
     * unit, then clears the field so hasArmy returns false.
     */
    public void removeArmy() {
        detachChild(this.army);
        this.army.dispose();
        this.army.setSeatingTower(null);
        this.army = null;
    }

    public boolean hasArmy() {
        return this.army != null;
    }

    public ObjectOnMap getArmy() {
        return this.army;
    }

    public float getHeightSeat() {
        return heightSeat;
    }

    abstract public int armySlotX();
    abstract public int armySlotY();
    abstract public float atkRangeBonus();
    abstract public void highlight();
    abstract public void unhighlight();
}
