/*
 * A 150 by 150 house sprite from the shared tower texture, anchored slightly higher, with its tile
 * chosen by season.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.ObjectEntity;

public class HouseYellow extends ObjectEntity{
	private static float WIDTH = 150;
	public HouseYellow(){
		super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_TOWER"));
		this.setObjectCenterByRate(.5f, 0.13f);
		// Tile 9 in winter, 7 otherwise.
		this.setTileIndex(Play.getCurrentPlay().season == Play.Season.WINTER?9:7);
	}
}
