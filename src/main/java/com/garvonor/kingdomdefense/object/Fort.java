/*
 * A 250 by 250 fort sprite from the common texture, anchored at rates 0.5 and 0.14 of its size.
 */
package com.garvonor.kingdomdefense.object;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.ObjectEntity;

public class Fort extends ObjectEntity{
	private static float WIDTH = 250;
	public Fort(){
		super(WIDTH, WIDTH, MyGdxGame.assetLoader().getTextureCommon("TEXTURE_FORT"));
		this.setObjectCenterByRate(0.5f, 0.14f);
	}
}
