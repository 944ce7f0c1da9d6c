/*
 * Provides the shared logic for road enemies: scaling hitpoints and gold with level, walking a
 * list of road cells, and showing a timed hitpoint bar. Callers set the level (the constructor
 * already applies level 1), then call setRoad to place the enemy on the last cell, then startMove.
 * Movement steps from the end of the cell list toward index 0, one moveToAxis per cell, and
 * OnMoveEndListener reports reaching the end, death and the end of a 3 s post-death delay. Each
 * update sorts the enemy by its y position and hides the hitpoint bar when its timer runs out.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextureCommon;

import java.util.ArrayList;

public abstract class BaseEnemy extends ObjectOnMap {
    float speed;
    ArrayList<Integer> cellRoad;

    int roadLength;

    public abstract float baseHitpoint();

    public abstract float hitpointRaiseEachLevel();

    public abstract float baseGold();

    public abstract float goldRaiseEach3Level();

    public abstract float movementSpeed();

    public abstract int exp();

    public abstract int iconIndex();

    public abstract float rateHasBonus();

    private int level, gold;

    public void setLevel(int level) {
        this.level = level;
        speed = movementSpeed();
        // Each level past 1 adds two thirds of the base: a base of 90 at level 3 gives 90 + 60 × 2
        // = 210, and the bar is refilled.
        hitpoint = baseHitpoint() + 2f * baseHitpoint() / 3f * (level - 1);
        hitpointLeft = hitpoint;
        // Each level adds a tenth of base gold, truncated: a base of 20 at level 3 gives 20 + 2 ×
        // 2 = 24.
        gold = (int) (baseGold() + baseGold() / 10f * (level - 1));
    }


    public int getGold() {
        // Adds any bonus gold from getGoldBonus on top of the level-scaled amount.
        return gold + getGoldBonus();
    }


    public int getGoldBase() {
        return gold;
    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void makeColor() {

    }

    public interface OnMoveEndListener {
        public void onMoveToEndPoint(BaseEnemy enemy);

        public void onDead(BaseEnemy enemy);

        public void onFinishDead(BaseEnemy enemy);
    }

    OnMoveEndListener moveEndListener;

    public BaseEnemy(float objectWidth, float objectHeight, TextureCommon textureCommon) {
        super(objectWidth, objectHeight, textureCommon);

        hitpointbar.setObjectCenterByRate(0.5f, 0.5f);
        // Places the bar 30 units below the top of the tile and attaches it as a child so it moves
        // with the enemy.
        hitpointbar.setObjectPosition(0, tileHeight - 30);
        attachChild(hitpointbar);


        setLevel(1);
    }

    int currentPositionIndex;
    float[] posX, posY;

    public void setRoad(ArrayList<Integer> cellRoad, float[] posX, float[] posY, int TILE_SIZE) {
        this.cellRoad = cellRoad;
        this.posX = posX;
        this.posY = posY;
        this.TILE_SIZE = TILE_SIZE;

        roadLength = cellRoad.size();

        // Starts at the last cell of the list; the walk counts down to index 0.
        currentPositionIndex = cellRoad.size() - 1;

        int cellIndex = cellRoad.get(currentPositionIndex);
        // Targets a point half a tile in and a third of a tile up inside each cell; with an int
        // TILE_SIZE of 75 the offsets are 37 and 25.
        setObjectPosition(posX[cellIndex] + TILE_SIZE / 2, posY[cellIndex] + TILE_SIZE / 3);
    }


    int TILE_SIZE;

    public void startMove(OnMoveEndListener moveEndListener) {
        this.moveEndListener = moveEndListener;

        animMove();

        // Heads toward the next cell down the list before the first move.
        currentPositionIndex--;
        int cellIndex = cellRoad.get(currentPositionIndex);
        checkFlip((posX[cellIndex] + TILE_SIZE / 2));
        moveToAxis(posX[cellIndex] + TILE_SIZE / 2, posY[cellIndex] + TILE_SIZE / 3, speed, speed, 0, moveModifierListener);
    }

    ObjectEntity.EntityMoveModifierListener moveModifierListener = new ObjectEntity.EntityMoveModifierListener() {
        @Override
        public void onMoveStart() {

        }

        @Override
        public void onMoveEnd() {
            // Index 0 means the final cell has been reached; the listener is told and no further
            // move is queued.
            if (currentPositionIndex == 0) {
                if (moveEndListener != null) {
                    moveEndListener.onMoveToEndPoint(BaseEnemy.this);
                }
            } else {
                currentPositionIndex--;
                int cellIndex = cellRoad.get(currentPositionIndex);
                checkFlip((posX[cellIndex] + TILE_SIZE / 2));
                moveToAxis(posX[cellIndex] + TILE_SIZE / 2, posY[cellIndex] + TILE_SIZE / 3, speed, speed, 0, moveModifierListener);
            }
        }
    };

    private void checkFlip(float toX) {
        // An equal x leaves the facing unchanged.
        if (toX < getObjectPosition().x) {
            setFlipHorizontal(true);
        } else if (toX > getObjectPosition().x) {
            setFlipHorizontal(false);
        }
    }

    ObjectEntity hitpointbar = new ObjectEntity(60, 10, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_PLAY_HITPONT_BAR"));
    float timeVisibleHitpoint;

    @Override
    public void onManageUpdate(float delta) {
        super.onManageUpdate(delta);
        // Sets the z-index to the y position so enemies sort by how far up the map they stand.
        setZIndex((int) getObjectPosition().y);

        timeVisibleHitpoint -= delta;
        if (timeVisibleHitpoint <= 0) {
            hitpointbar.setVisible(false);
        }

    }


    @Override
    public void attacked(float damage, AttackType type) {
        // Further hits on a dead enemy are ignored, so the death steps below run once.
        if (isDead()) {
            return;
        }

        super.attacked(damage, type);

        if (isDead()) {
            hitpointbar.setVisible(false);
            timeVisibleHitpoint = 0;

            setCurrentState(ObjectState.DYING);

            // onDead is reported at once and onFinishDead three seconds later, after the death
            // animation has had time to play.
            if (moveEndListener != null) {
                moveEndListener.onDead(this);
            }

            setDelayModifier(3, new DelayModifierListener() {
                @Override
                public void onDelayEnd() {
                    if (moveEndListener != null) {
                        moveEndListener.onFinishDead(BaseEnemy.this);
                    }
                }
            });
        } else {
            // A surviving enemy shows its bar for at least 2 seconds.
            showHitpointBar(2, false);
        }
    }


    public void showHitpointBar(float timeSec, boolean overideAnyway) {
        // Maps remaining health to tiles 0–9 by truncation: 45 of 100 gives 450 / 100 = 4, and
        // full health gives 10, clamped to 9.
        int tileIndex = (int) (hitpointLeft * 10) / (int) hitpoint;
        if (tileIndex < 0) {
            tileIndex = 0;
        } else if (tileIndex > 9) {
            tileIndex = 9;
        }
        hitpointbar.setTileIndex(tileIndex);
        hitpointbar.setVisible(true);

        // The timer only grows unless forced: 1.2 s left and a request for 2 s sets 2, but 3 s
        // left and 2 s keeps 3.
        if (overideAnyway || !(timeSec < timeVisibleHitpoint)) {
            timeVisibleHitpoint = timeSec;
        }
    }

    public int getMoveRateRoad() {
        // Integer percent of the road covered: on a 10-cell road, index 9 gives 0 and index 0
        // gives 90.
        return 100 - (currentPositionIndex + 1) * 100 / roadLength;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (hitpointbar != null) {
            hitpointbar.dispose();
        }
    }
}
