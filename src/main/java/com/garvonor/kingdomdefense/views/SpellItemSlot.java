/*
 * Shows one spell item as a square icon cut from the shared icon texture, with a quantity label
 * beneath it, and builds a SpellItemModel whose range icon and range effect are fixed when the
 * slot is created, from the icon index and the user's level. The constructor places the label,
 * selects the tile, builds the model and then reads the stored count. reloadQuantity must be
 * called again whenever that count changes, because the label and the dimming are only refreshed
 * there. getQuantity reads the stored count afresh on each call.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.SpellItemModel;
import com.garvonor.kingdomdefense.model.SpellItemModel.IconIndex;
import com.garvonor.kingdomdefense.model.UserData;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;

public class SpellItemSlot extends ObjectEntity {
    /**
     * Used as both width and height of the slot.
     */
    public static float SIZE = 150;
    SpellItemModel model;
    TextEntity txtQuantity = new TextEntity("200", MyGdxGame.
            assetLoader().getFont("FONT_PLAY_ITEM_GOLD"));
    public SpellItemSlot(int iconIndex) {
        super(SIZE, SIZE, MyGdxGame.assetLoader()
                .getTextureCommon("TEXTURE_ICONS"));
        // Anchors the label at its left edge and vertical middle, then places it 50 units below
        // the slot's origin.
        txtQuantity.setObjectCenterByRate(0, 0.5f);
        txtQuantity.setObjectPosition(0, -50);
        attachChild(txtQuantity);
        setObjectCenterByRate(0.5f, 0.5f);
        setTileIndex(iconIndex);
        // createModel must come before reloadQuantity, which reads model.iconIndex.
        createModel(iconIndex);
        reloadQuantity();
    }

    private void createModel(int iconIndex) {
        model = new SpellItemModel();
        model.iconIndex = iconIndex;
        switch (iconIndex) {
            case IconIndex.ICE:
                model.rangeIconIndex = 24;
                // The effect grows with level; at level 5 this gives 2 + 5 * 0.2 = 3.0.
                model.rangeEffect =  2 + UserData.getInstance().getLevel() * 0.2f;
                break;
            case IconIndex.SPEED:
                model.rangeIconIndex = 25;
                model.rangeEffect =  1 + UserData.getInstance().getLevel() * 0.2f;
                break;
            case IconIndex.POISON:
                model.rangeIconIndex = 23;
                model.rangeEffect =  3 + UserData.getInstance().getLevel() * 0.2f;
                break;
            case IconIndex.FIRE:
                model.rangeIconIndex = 25;
                // Unlike the other cases, level scales this effect through division by 3 rather
                // than by a 0.2 factor.
                model.rangeEffect =  2 + UserData.getInstance().getLevel() / 3;
                break;
            case IconIndex.LIFE:
                model.rangeIconIndex = 25;
                model.rangeEffect =  0;
                break;
            // Any other icon index leaves rangeIconIndex and rangeEffect unset here.
            default:
        }
    }

    public void reloadQuantity() {
        int quan = UserData.getInstance().getSpellItemQuantity(model.iconIndex);
        txtQuantity.setText("x" + quan);
        // A count of zero or less fades the icon to 20% opacity, so 0 shows a faded "x0"; any
        // positive count restores full opacity.
        if (quan <= 0)
            setAlpha(0.2f);
        else
            setAlpha(1f);
    }

    public int getQuantity() {
        return UserData.getInstance().getSpellItemQuantity(model.iconIndex);
    }

    public SpellItemModel getModel() {
        return model;
    }
}
