/*
 * A 150 by 150 house sprite cut from the shared tower texture, its tile chosen by the current
 * play's season.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.screens.Play;

import enginebase.objectentity.ObjectEntity;

public class HouseWood extends ObjectEntity{
	private static float WIDTH = 150;
	public HouseWood(){
		super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_TOWER"));
		this.setObjectCenterByRate(.5f, 0.1f);
		// Tile 8 in winter, 6 in any other season.
		this.setTileIndex(Play.getCurrentPlay().season == Play.Season.WINTER?8:6);
	}
}
