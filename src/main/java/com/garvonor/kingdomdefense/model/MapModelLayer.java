package com.garvonor.kingdomdefense.model;

/**
 * One layer of a stage map: a row-major grid of tile codes, or one entry per enemy group.
 */
public class MapModelLayer {
    int[] data;

    public int[] getData() {
        return data;
    }
}
