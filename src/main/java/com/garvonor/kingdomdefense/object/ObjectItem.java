/*
 * Base for placed map items: a sprite with ally-contact and enemy hooks that do nothing unless
 * overridden, as Fire does.
 */
package com.garvonor.kingdomdefense.object;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextureCommon;

import java.util.ArrayList;

public class ObjectItem extends ObjectEntity{

	public ObjectItem(float objectWidth, float objectHeight,
			TextureCommon textureCommon) {
		super(objectWidth, objectHeight, textureCommon);
	}

	public void checkAllyContact(ArrayList<ObjectOnMap> allies){
		
	}
	public void checkAttackEnemy(ArrayList<ObjectOnMap> enemies){
		
	}

}
