/*
 * A square 130-unit button drawn from the stage-slot texture. It shows an icon from the icons
 * texture at its centre and a name label 55 units below. Callers change the icon alone with
 * setIconTile, or the icon and label together with setInfo.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.model.ItemModel;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAnd;

public class ItemItem extends ButtonAnd {

    // CONFIGS
    static final float SIZE = 130.0f;
    // END CONFIGS

    ItemModel model;

    ObjectEntity icon;
    TextEntity txtName;

    public ItemItem(int normalTileIndex,int clickTileIndex) {
        super(SIZE,SIZE,
                normalTileIndex,clickTileIndex,
                2,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_STAGE_SLOT")
        );
        setObjectCenterByRate(0.5f,0.5f);
        // The icon is 30 smaller than the slot, leaving 15 units of slot visible on each side.
        icon = new ObjectEntity(SIZE-30,SIZE-30,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS")
        );
        icon.setObjectCenterByRate(0.5f,0.5f);
        setObjectPosition(0,0);
        attachChild(icon);

        txtName = new TextEntity("Name",MyGdxGame.assetLoader().getFont("FONT_ITEM_NAME"));
        txtName.setObjectCenterByRate(0.5f,0.5f);
        txtName.setObjectPosition(0,-55);
        attachChild(txtName);
    }

    public void setIconTile(int index) {
        icon.setTileIndex(index);
    }

    /**
     * Use this instead of setIconTile when the label must change along with the icon.
     */
    public void setInfo(int iconIndex,String name) {
        icon.setTileIndex(iconIndex);
        txtName.setText(name);
    }

}
