/*
 * Draws a bar frame of width w by w/5 from tile 0 of the progress-bar texture. A fill sprite from
 * the same texture sits on top, and setProgress stretches it horizontally.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.ObjectEntity;

public class ProgressBar extends ObjectEntity {
    ObjectEntity progress;
    float progressNum;
    public ProgressBar(float objectWidth,int progressTile) {
        super(objectWidth,objectWidth/5f,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_PROGRESS_BAR")
        );
        setTileIndex(0);
        setObjectCenterByRate(0.5f,0.5f);
        // The fill is 375/400 of the frame width and 68% of its height. For w = 400 that gives 375
        // × 54.4.
        progress = new ObjectEntity(375*objectWidth/400,(objectWidth/5f)*68.0f/100,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_PROGRESS_BAR")
        );
        progress.setObjectCenterByRate(0.5f, 0.5f);
        progress.setRotationCenterByRate(0.0f, 0.0f);
        progress.setTileIndex(progressTile);
        attachChild(progress);
    }

    public void setProgress(float progressNum) {
        this.progressNum = progressNum;
        // Scales only the x axis, so 1.0 is the full fill width and 0.5 is half. The value is not
        // clamped.
        progress.setScale(progressNum,1.0f);
    }
}
