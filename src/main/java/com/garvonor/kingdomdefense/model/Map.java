/*
 * Wraps a MapModel and exposes its first three layer data arrays as ground, terrain and road tile
 * arrays. The tile size and the 15 by 24 grid constants sit beside them.
 */
package com.garvonor.kingdomdefense.model;

public class Map {
    MapModel mapModel;
    final int TILE_SIZE = 100;

    final int ROW = 15;
    final int COL = 24;

    float tilePosX[];
    float tilePosY[];
    boolean hasFreeSpace[];

    public int groundTile[];
    public int terrainTile[];
    public int roadTile[];

    public Map (MapModel mapModel) {
        this.mapModel = mapModel;
        // Layers are taken by position (0, 1, 2), so the MapModel must supply at least three
        // layers in that order.
        groundTile = mapModel.getLayers()[0].getData();
        terrainTile = mapModel.getLayers()[1].getData();
        roadTile = mapModel.getLayers()[2].getData();

    }
}
