/*
 * A slash projectile that moves cell by cell along a given list of map cells, hitting each living
 * enemy within 60 units at every stop. checkAttackEnemy supplies the enemy list and setEffectNum
 * sets the charges. Each hit spends a charge and lowers damage. The slash leaves the map once
 * fewer than half its charges remain or its path is used up.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;
import com.garvonor.kingdomdefense.utility.Utils;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

import java.util.ArrayList;

public class SlashSkill extends ObjectItem {
    private float damage;
    private static float WIDTH = 100, HEIGHT = 100;

    ArrayList<Integer> cellMove;

    public SlashSkill(ArrayList<Integer> cellMove, float damage, float degree) {
        super(WIDTH, HEIGHT, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_SPELL_BULLET"));

        setObjectCenterByRate(0.5f, 0.5f);
        setRotationCenterByRate(0.5f, 0.5f);

        setTileIndex(10);
        this.cellMove = cellMove;
        this.damage = damage;
        setRotation(degree);
    }

    private int effectNum;
    private int effectNumTotal;

    public void setEffectNum(int num) {
        // Each unit of num gives two charges; 12 or more switches to the stronger-looking tile 11.
        effectNum = num * 2;
        effectNumTotal = num * 2;
        if (num < 12) {
            setTileIndex(10);
        } else {
            setTileIndex(11);
        }
    }

    public void moveToNextCell() {
        if (enemiesAtk != null) {
            for (ObjectOnMap obj : enemiesAtk) {
                if (!obj.isDead() && Utils.calculateRange(getObjectPosition().x, getObjectPosition().y, obj.getObjectPosition().x, obj.getObjectPosition().y) <= 60) {
                    obj.attacked(this.damage, ObjectOnMap.AttackType.SLASH);
                    effectNum--;
                    // each hit weakens the slash
                    damage = damage * effectNum / (float) effectNumTotal;
                    final ObjectEntity effectAttack = new ObjectEntity(60, 60, BaseGame.assetLoader().getTextureCommon("TEXTURE_EFFECT_ATTACK"));
                    effectAttack.setObjectCenterByRate(0.5f, 0.5f);
                    effectAttack.setObjectPosition(obj.getObjectPosition().x, obj.getObjectPosition().y + 30);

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
                }
            }
        }
        // Integer half of the total: with 6 charges, the slash stops once 2 remain, so after 4
        // hits, counting all hits made at this cell.
        if (effectNum < effectNumTotal / 2) {
            Play.getCurrentPlay().removeItemOnMap(this);
        } else {
            Play play = Play.getCurrentPlay();
            float[] tilePosX = play.tilePosX;
            float[] tilePosY = play.tilePosY;

            // Consumes the head of the path, so the list must be non-empty on the first call;
            // later calls are guarded by the isEmpty check in onMoveEnd.
            int nextCell = cellMove.remove(0);
            // Adding 50 to the tile origin aims at the cell's centre.
            moveToAxis(50 + tilePosX[nextCell], 50 + tilePosY[nextCell], 1300, 1300, 0, new ObjectEntity.EntityMoveModifierListener() {
                @Override
                public void onMoveStart() {

                }

                @Override
                public void onMoveEnd() {
                    if (!cellMove.isEmpty()) {
                        moveToNextCell();
                    } else {
                        Play.getCurrentPlay().removeItemOnMap(SlashSkill.this);
                    }
                }
            });
        }

    }

    @Override
    public void onManageUpdate(float pSecondsElapsed) {
        super.onManageUpdate(pSecondsElapsed);
    }

    ArrayList<ObjectOnMap> enemiesAtk;

    @Override
    public void checkAttackEnemy(ArrayList<ObjectOnMap> enemies) {
        // Keeps a reference rather than a copy, so each cell stop sees the list as it is at that
        // moment.
        this.enemiesAtk = enemies;
    }


}
