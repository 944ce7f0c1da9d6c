/*
 * Shows one spell item: an icon tile with a quantity label at its lower right, a name above and a
 * description below. createModel builds a SpellItemModel for an icon index, filling in name,
 * description, range tile and a range effect that depends on the player's level, then loads the
 * quantity. The quantity is read from the UserData singleton on each call, and the item is dimmed
 * to 20% alpha when the count is zero or less. createModel must run before reloadQuantity,
 * getQuantity or getModel, because all three read model.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.SpellItemModel;
import com.garvonor.kingdomdefense.model.SpellItemModel.IconIndex;
import com.garvonor.kingdomdefense.model.UserData;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;

public class SpellItemItem extends ObjectEntity {


    /**
     * Public and non-final, so it can be changed elsewhere; a change affects only items
     * constructed afterwards.
     */
    public static float SIZE = 150.0f;
    SpellItemModel model;

    /**
     * A field initializer runs after super(...) and before the constructor body, so this label
     * already exists when the body positions it.
     */
    TextEntity txtQuantity = new TextEntity("200",MyGdxGame.assetLoader().getFont("FONT_PLAY_ITEM_GOLD"));
    TextEntity txtName,txtDesc;

    public SpellItemItem() {
        super(SIZE,SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS")
        );
        txtQuantity.setObjectCenterByRate(0.0f,0.5f);
        txtQuantity.setObjectPosition(50.0f,-50.0f);
        attachChild(txtQuantity);
        setObjectCenterByRate(0.5f,0.5f);

        txtName = new TextEntity("HIHI",MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        txtName.setObjectCenterByRate(0.5f,0.5f);
        txtName.setObjectPosition(0.0f,110f);
        attachChild(txtName);

        txtDesc = new TextEntity("HIHI",MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_DESC"));
        // Uses vertical rate 1.0 instead of 0.5, so adding lines with \n does not move the
        // anchored edge away from y = -110.
        txtDesc.setObjectCenterByRate(0.5f,1.0f);
        txtDesc.setObjectPosition(0.0f,-110f);
        attachChild(txtDesc);
    }

    public void createModel(int iconIndex) {
        model = new SpellItemModel();
        model.iconIndex = iconIndex;
        // An index that matches no case leaves name, desc and the range fields as a new
        // SpellItemModel holds them, but the tile is still set and the quantity still loaded.
        switch (iconIndex) {
            case IconIndex.ITEMGOLD:
                model.name = "Add Gold";
                model.desc = "Add 200 gold to playing\nstage only.";
                model.rangeIconIndex = 25;
                // For example, level 5 gives 5 * 0.2 + 1 = 2.0.
                model.rangeEffect = UserData.getInstance().getLevel()*0.2f+1.0f;
                break;

            case IconIndex.TOWER:
                model.name = "Tower";
                model.desc = "Build a tower.";
                model.rangeIconIndex = 25;
                model.rangeEffect = UserData.getInstance().getLevel()*0.2f+1.0f;
                break;

            case IconIndex.BOMB:
                model.name = "Bomb Magic";
                model.desc = "Cast Bomb in an area.\nDamage enemy's hitpoint.";
                model.rangeIconIndex = 25;
                model.rangeEffect = UserData.getInstance().getLevel()*0.2f+1.0f;
                break;

            case IconIndex.FIRE:
                model.name = "Fire Magic";
                model.desc = "Cast spell Fire in an area.\nBurn enemies' hitpoint.";
                model.rangeIconIndex = 25;
                model.rangeEffect = UserData.getInstance().getLevel()/3+2;
                break;

            case IconIndex.POISON:
                model.name = "Poison Magic";
                model.desc = "Cast Poison in an area.\nBurn enemies' hitpoint.";
                model.rangeIconIndex = 23;
                // At level 5 this is 3 + 1 = 4.0.
                model.rangeEffect = 3.0f+UserData.getInstance().getLevel()*0.2f;
                break;

            case IconIndex.SPEED:
                model.name = "Speed-up Magic";
                model.desc = "Cast Speed in an area.\nRaise allies' attach speed.";
                model.rangeIconIndex = 25;
                model.rangeEffect = UserData.getInstance().getLevel()*0.2f+1.0f;
                break;

            case IconIndex.ICE:
                model.name = "Ice Magic";
                model.desc = "Cast spell Ice in an area.\nSlow down the enemies.";
                model.rangeIconIndex = 24;
                // At level 5 this is 2 + 1 = 3.0.
                model.rangeEffect = 2.0f+UserData.getInstance().getLevel()*0.2f;
                break;
            case IconIndex.LIFE:
                model.name = "Life";
                model.desc = "Add 1 life.";
                model.rangeIconIndex = 25;
                // Life has no area, so its range effect is 0.
                model.rangeEffect = 0.0f;
                break;
        }
        setTileIndex(iconIndex);
        txtName.setText(model.name);
        txtDesc.setText(model.desc);
        reloadQuantity();
    }

    /**
     * Must be called again after UserData's count changes, because the label does not update
     * itself.
     */
    public void reloadQuantity() {
        int quan = UserData.getInstance().getSpellItemQuantity(model.iconIndex);
        txtQuantity.setText("x"+quan);
        // Zero and negative counts both dim the item; any positive count restores full opacity.
        if(quan<=0) {
            setAlpha(0.2f);
        } else {
            setAlpha(1.0f);
        }
    }

    /**
     * Reads UserData directly on each call, so it can differ from the label if reloadQuantity has
     * not run since the count changed.
     */
    public int getQuantity(){
        return UserData.getInstance().getSpellItemQuantity(model.iconIndex);
    }

    public SpellItemModel getModel(){
        return model;
    }

}
