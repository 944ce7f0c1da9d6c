/*
 * Selectable slot that shows a unit's icon and gold cost. Its background tile is 5 when normal and
 * 6 when selected, switched by changeTileNormal and changeTileSelect. setBuyArmyModel binds a
 * model and refreshes the icon and price from it.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.BuyArmyModel;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;

public class CallArmySlot extends ObjectEntity {

    /**
     * Slot width; H is its height.
     */
    public static final float SIZE = 190f;
    public static final float H = 150f;
    ObjectEntity icon;
    TextEntity txtGold;
    BuyArmyModel buyArmyModel;

    public CallArmySlot() {
        super(SIZE, H, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_STAGE_SLOT"));
        setTileIndex(5);
        setObjectCenterByRate(0.5f, 0.5f);

        // The 170 x 170 icon is taller than the 150 slot and is anchored at 0.4 of its height at
        // the slot origin.
        icon = new ObjectEntity(170, 170, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        icon.setObjectCenterByRate(0.5f, 0.4f);
        icon.setObjectPosition(0, 0);
        icon.setTileIndex(0);
        attachChild(icon);

        {
            ObjectEntity iconGold = new ObjectEntity(50, 50, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
            iconGold.setObjectCenterByRate(0.5f, 0.5f);
            iconGold.setObjectPosition(60, -60);
            iconGold.setTileIndex(3);
            attachChild(iconGold);

            // Shows "200" until setBuyArmyModel is called; anchored at its right edge (rate 1), so
            // the number ends at x 33, left of the gold icon at x 60, whatever its length.
            txtGold = new TextEntity("200", MyGdxGame.assetLoader().getFont("FONT_PLAY_ITEM_GOLD"));
            txtGold.setObjectCenterByRate(1, 0.5f);
            txtGold.setObjectPosition(33, -60);
            attachChild(txtGold);
        }
    }

    public void changeTileSelect() {
        setTileIndex(6);
    }

    public void changeTileNormal() {
        setTileIndex(5);
    }

    /**
     * The model must not be null; only iconIndex and gold are shown.
     */
    public void setBuyArmyModel(BuyArmyModel buyArmyModel) {
        this.buyArmyModel = buyArmyModel;
        icon.setTileIndex(buyArmyModel.iconIndex);
        txtGold.setText(buyArmyModel.gold + "");
    }

}
