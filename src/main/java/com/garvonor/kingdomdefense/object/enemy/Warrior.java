/*
 * Defines one enemy type with fixed stats, timed sprite animations and a shadow sprite attached as
 * a child drawn behind the body. Gold, hit points and experience come from EnemyCallerUtil
 * constants, while speed, level scaling and bonus rate are fixed numbers returned to BaseEnemy.
 * State changes matter only for DYING, which halts motion and delays and then plays the death
 * frames. Flipping is forwarded to the shadow so both sprites face the same way.
 */
package com.garvonor.kingdomdefense.object.enemy;

import com.garvonor.kingdomdefense.builder.EnemyCallerUtil;
import com.garvonor.kingdomdefense.object.ObjectOnMap;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.ObjectEntity;

public class Warrior extends BaseEnemy {

   /**
    * Frame size shared by the body and its shadow, since both are built from the same texture.
    */
   public static float W = 202;
   public static float H = 143;
   

   /**
    * Hurt frames 21 to 32 played once, ending on tile 1.
    */
   final int[] HURT_TILES = {21,22,23,24,25,26,27,28,29,30,31,32,1};
   final float HURT_DURATION_EACH = 0.05f;

   private ObjectEntity shadow;
   
   public Warrior() {
      super(W, H, BaseGame.assetLoader().getTextureCommon(
            "TEXTURE_CHAR_WARRIOR"));

      // The shadow reuses the body texture at tile 50 with the same center rate, so it lines up
      // under the body; its Z index of -1 and the resort below order it behind.
      shadow = new ObjectEntity(W, H, BaseGame.assetLoader().getTextureCommon(
            "TEXTURE_CHAR_WARRIOR"));
      shadow.setObjectCenterByRate(0.47f, 0.14f);
      shadow.setTileIndex(50);
      shadow.setZIndex(-1);
      
      this.attachChild(shadow);
      resortChildren();
      
      this.setObjectCenterByRate(0.47f, 0.14f);
   }
   
   @Override
   public void onStateChanged() {
      switch(currentState) {
      case DYING:
         // Movement and pending delays are stopped first so nothing moves or re-triggers the body
         // while the one-time death frames play.
         stopMove();
         stopDelayModifier();
         
         animDead();
         break;
      default:
         break;
      }
   }

   @Override
   public int iconIndex() {
      return 2;
   }

   @Override
   public int exp() {
      return EnemyCallerUtil.EnemyExp.WARRIOR;
   }

   @Override
   public float movementSpeed() {
      return 200;
   }

   @Override
   public float baseGold() {
      return EnemyCallerUtil.EnemyGold.WARRIOR;
   }

   @Override
   public float baseHitpoint() {
      return EnemyCallerUtil.EnemyHp.WARRIOR;
   }

   @Override
   public float goldRaiseEach3Level() {
      return 1f;
   }

   @Override
   public float hitpointRaiseEachLevel() {
      return 4;
   }

   @Override
   public float rateHasBonus() {
      return 0.5f;
   }

   @Override
   public int iconTileIndex() {
      return 30;
   }

   @Override
   public void animMove() {
      // Loops frames 1 to 18 at 0.015 seconds each.
      startAnimation(1, 18, 0.015f, ObjectEntity.AnimationType.LOOP, 9999999, null);
   }

   @Override
   public void setFlipHorizontal(boolean isFlipHorizontal) {
      // The shadow is flipped too, otherwise it would face the other way after a direction change.
      shadow.setFlipHorizontal(isFlipHorizontal);
      super.setFlipHorizontal(isFlipHorizontal);
   }

   @Override
   public float animHurt() {
      startAnimation(HURT_TILES, HURT_DURATION_EACH, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
      
      // Duration covers one frame period more than the frames themselves: (13 + 1) * 0.05 = 0.7
      // seconds, against 0.65 for the 13 frames.
      return (HURT_TILES.length + 1) * HURT_DURATION_EACH;
   }

   @Override
   public void animAttack() {
   }

   @Override
   public int frameIndexAttack() {
      return 0;
   }

   @Override
   public void attackToTarget(ObjectOnMap targetObject) {
      
   }

   @Override
   public void animDead() {
      // Death frames 35 to 49 at 0.04 seconds each, played once.
      startAnimation(35, 49, 0.04f, ObjectEntity.AnimationType.ONE_TIME, 9999999, null);
   }

}
