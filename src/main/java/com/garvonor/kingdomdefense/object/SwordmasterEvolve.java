/*
 * Defines an upgraded sword unit that stands in one map cell, loops idle animations while waiting,
 * and on each attack hits its target directly and also launches slash skills along nearby road
 * cells. setCellIndex fills four direction lists of road cell indices. attackToTarget copies each
 * non-empty list into a SlashSkill travelling at 0, 180, 90 or -90 degrees. The idle loop is
 * carried by two listeners that hand off to each other, and animTaunt breaks into that loop before
 * returning to whatever currentState asks for.
 */
package com.garvonor.kingdomdefense.object;

import com.badlogic.gdx.math.MathUtils;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

import java.util.ArrayList;

public class SwordmasterEvolve extends ObjectOnMap {

    public static float W = 213;
    public static float H = 190;

    /**
     * Number of cells scanned outward in each direction by setCellIndex, so each direction list
     * holds at most 5 cells.
     */
    private static int SKILL_SWORD_RANGE = 5;

    /**
     * After each one-shot idle clip, waits a random whole 1 to 5 seconds (MathUtils.random is
     * inclusive on ints), then hands control to delayIdleListener, which starts another idle clip
     * with this same listener, so the loop keeps itself going.
     */
    private ObjectEntity.AnimationListener idleListener = new ObjectEntity.AnimationListener() {
        @Override
        public void onFrameChange(int currentTile, int currentFrame) {

        }

        @Override
        public void onAnimationEnd(boolean isFinishAllLoop) {
            int randomSecond = MathUtils.random(1, 5);
            setDelayModifier(randomSecond, delayIdleListener);
        }
    };

    /**
     * random(0, 10) yields 11 values and 5 of them are below 5, so the blink plays with chance
     * 5/11 and the plain idle otherwise.
     */
    private ObjectEntity.DelayModifierListener delayIdleListener = new ObjectEntity.DelayModifierListener() {
        @Override
        public void onDelayEnd() {
            if (MathUtils.random(0, 10) < 5) animIdleBlink();
            else animIdle();
        }
    };

    /**
     * Filled by setCellIndex and read by attackToTarget; they start empty, so no slashes fire
     * until a cell has been set.
     */
    ArrayList<Integer> cellRoadsControlTop;
    ArrayList<Integer> cellRoadsControlDown;
    ArrayList<Integer> cellRoadsControlLeft;
    ArrayList<Integer> cellRoadsControlRight;

    public SwordmasterEvolve() {
        super(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SWORDMASTER_UPG"));

        // The shadow uses tile 112 of the same texture with the same anchor rate as the body, and
        // z-index -1 plus resortChildren draws it behind the body.
        shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon("TEXTURE_CHAR_SWORDMASTER_UPG"));
        shadow.setObjectCenterByRate(0.56f, 0.18f);
        shadow.setTileIndex(112);
        shadow.setZIndex(-1);
        attachChild(shadow);
        resortChildren();

        setObjectCenterByRate(0.56f, 0.18f);
        setCurrentState(ObjectState.IDLE);
        cellRoadsControlTop = new ArrayList<Integer>();
        cellRoadsControlDown = new ArrayList<Integer>();
        cellRoadsControlLeft = new ArrayList<Integer>();
        cellRoadsControlRight = new ArrayList<Integer>();
    }

    public void animIdle() {
        startAnimation(1, 12, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    public void animIdleBlink() {
        startAnimation(new int[]{15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 15}, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, idleListener);
    }

    /**
     * Cancels any pending idle delay so delayIdleListener cannot start an idle clip over the
     * taunt; when frames 60 to 77 finish, onStateChanged restarts the animation for the current
     * state.
     */
    public void animTaunt() {
        stopDelayModifier();
        startAnimation(60, 77, 0.05f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {

            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                onStateChanged();
            }
        });
    }

    /**
     * States other than IDLE, ATTACKING_1 and DYING leave the running animation untouched.
     */
    @Override
    public void onStateChanged() {
        switch (currentState) {
            case IDLE:
                animIdle();
                break;
            case ATTACKING_1:
                animAttack();
                break;
            case DYING:
                animDead();
                break;
        }
    }

    @Override
    public void makeColor() {
        animTaunt();
    }

    @Override
    public void animAttack() {
        startAnimation(29, 40, 0.04f, ObjectEntity.AnimationType.LOOP, 9999999, attackListener);
    }

    @Override
    public int frameIndexAttack() {
        return 9;
    }

    @Override
    public void attackToTarget(ObjectOnMap targetObject) {
        MyGdxGame.assetLoader().playSound("SOUND_SWORD");
        targetObject.attacked(getAttackDamageAll(), AttackType.SLASH);
        // random(0, 100) has 101 outcomes and 10 of them pass, so the hurt state is applied on
        // about 9.9% of hits.
        if (MathUtils.random(0, 100) < 10) targetObject.setHurt();

        // The 90x90 hit effect sits 30 pixels above the target on the play screen and detaches
        // itself after one run of frames 32 to 39.
        final ObjectEntity effectAttack = new ObjectEntity(90, 90, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
        effectAttack.setObjectCenterByRate(0.5f, 0.5f);
        effectAttack.setObjectPosition(targetObject.getObjectPosition().x, targetObject.getObjectPosition().y + 30);
        Play.getCurrentPlay().attachChild(effectAttack);
        effectAttack.startAnimation(32, 39, 0.1f, ObjectEntity.AnimationType.ONE_TIME, 1, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {
            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                effectAttack.detachSelf();
            }
        });

        Play play = Play.getCurrentPlay();
        float[] tilePosX = play.tilePosX;
        float[] tilePosY = play.tilePosY;

        // Each slash carries a quarter of the base attackDamage, while the direct hit uses
        // getAttackDamageAll(); for example attackDamage 40 gives 10 per slash.
        float slashDamage = attackDamage / 4;

        // One slash per non-empty direction, started 50 pixels right and up from this cell's tile
        // position; it gets a copy of the list, so whatever the skill does with its path leaves
        // the stored cells unchanged for the next attack.
        if (cellRoadsControlRight.size() > 0) {
            SlashSkill ss1 = new SlashSkill(new ArrayList<Integer>(cellRoadsControlRight), slashDamage, 0);
            Play.getCurrentPlay().addItemToMap(ss1);
            ss1.setObjectPosition(tilePosX[getCellIndex()] + 50, tilePosY[getCellIndex()] + 50);
            ss1.setEffectNum(15);
            ss1.moveToNextCell();
        }

        if (cellRoadsControlLeft.size() > 0) {
            SlashSkill ss1 = new SlashSkill(new ArrayList<Integer>(cellRoadsControlLeft), slashDamage, 180);
            Play.getCurrentPlay().addItemToMap(ss1);
            ss1.setObjectPosition(tilePosX[getCellIndex()] + 50, tilePosY[getCellIndex()] + 50);
            ss1.setEffectNum(15);
            ss1.moveToNextCell();
        }
        if (cellRoadsControlTop.size() > 0) {
            SlashSkill ss1 = new SlashSkill(new ArrayList<Integer>(cellRoadsControlTop), slashDamage, 90);
            Play.getCurrentPlay().addItemToMap(ss1);
            ss1.setObjectPosition(tilePosX[getCellIndex()] + 50, tilePosY[getCellIndex()] + 50);
            ss1.setEffectNum(15);
            ss1.moveToNextCell();
        }
        if (cellRoadsControlDown.size() > 0) {
            SlashSkill ss1 = new SlashSkill(new ArrayList<Integer>(cellRoadsControlDown), slashDamage, -90);
            Play.getCurrentPlay().addItemToMap(ss1);
            ss1.setObjectPosition(tilePosX[getCellIndex()] + 50, tilePosY[getCellIndex()] + 50);
            ss1.setEffectNum(15);
            ss1.moveToNextCell();
        }
    }

    @Override
    public void animDead() {
        startAnimation(43, 57, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, new ObjectEntity.AnimationListener() {
            @Override
            public void onFrameChange(int currentTile, int currentFrame) {
            }

            @Override
            public void onAnimationEnd(boolean isFinishAllLoop) {
                if (animDeadFinishListener != null) animDeadFinishListener.run();
            }
        });
    }

    @Override
    public float animHurt() {
        return 0;
    }

    @Override
    public void animMove() {
    }

    @Override
    public int iconTileIndex() {
        return 19;
    }

    @Override
    public int getUpgrade() {
        return 3;
    }

    /**
     * A cell joins a list if it is a road or the cell just before it in that direction is a road,
     * so each list reaches one cell past a road. For example, with roads only at c+1 and c+3, the
     * right scan adds c+1 (road), c+2 (after c+1), c+3 (road) and c+4 (after c+3), then skips c+5
     * because neither c+5 nor c+4 is a road.
     */
    @Override
    public void setCellIndex(int cellIndex) {
        super.setCellIndex(cellIndex);
        int [] roads = Play.getCurrentPlay().roadTile;

        // Collect the road cells within sword range in each direction (rows are 24 cells wide)
        for (int i = 1; i <= SKILL_SWORD_RANGE; i++) {
            int cellRoadCheck = cellIndex - i;
            // Integer division gives the row, so stepping left past the row start changes it and
            // ends the scan. In row 0 a negative index still divides to 0, so the read throws and
            // the catch below skips that cell.
            if (cellRoadCheck / Play.COL != (cellIndex / Play.COL)) break;
            try {
                if (roads[cellRoadCheck] > 0 || (i > 1 && roads[cellIndex - (i-1)] > 0)) cellRoadsControlLeft.add(cellRoadCheck);
            } catch (Exception ignored) {}
            // When neither of the first two cells qualified, cells further out are not examined at
            // all.
            if (i == 2 && cellRoadsControlLeft.isEmpty()) break;
        }

        for (int i = 1; i <= SKILL_SWORD_RANGE; i++) {
            int cellRoadCheck = cellIndex + i;
            if (cellRoadCheck / Play.COL != (cellIndex / Play.COL)) break;
            try {
                if (roads[cellRoadCheck] > 0 || (i > 1 && roads[cellIndex + i - 1] > 0)) cellRoadsControlRight.add(cellRoadCheck);
            } catch (Exception ignored) {}
            if (i == 2 && cellRoadsControlRight.isEmpty()) break;
        }

        for (int i = 1; i <= SKILL_SWORD_RANGE; i++) {
            int cellRoadCheck = cellIndex - i * Play.COL;
            // Going above row 0 gives negative indices, which end the upward scan; the downward
            // scan stops at roads.length instead.
            if (cellRoadCheck < 0) break;
            try {
                if (roads[cellRoadCheck] > 0 || (i > 1 && roads[cellIndex - (i-1) * Play.COL] > 0)) cellRoadsControlTop.add(cellRoadCheck);
            } catch (Exception ignored) {}
            if (i == 2 && cellRoadsControlTop.isEmpty()) break;
        }

        for (int i = 1; i <= SKILL_SWORD_RANGE; i++) {
            int cellRoadCheck = cellIndex + i * Play.COL;
            if (cellRoadCheck >= roads.length) break;
            try {
                if (roads[cellRoadCheck] > 0 || (i > 1 && roads[(i-1) * Play.COL + cellIndex] > 0)) cellRoadsControlDown.add(cellRoadCheck);
            } catch (Exception ignored) {}
            if (i == 2 && cellRoadsControlDown.isEmpty()) break;
        }
    }
}
