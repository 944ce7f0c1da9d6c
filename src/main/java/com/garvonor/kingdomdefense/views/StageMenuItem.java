/*
 * A stage-select button that shows a stage number label with a star strip below it. setStarNum
 * chooses the button's tile set, the star strip frame and whether the button is enabled.
 * hideStarNum only hides the strip and leaves the button state as it is.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAnd;

public class StageMenuItem extends ButtonAnd {
    static final float SIZE = 210;
    TextEntity text;
    ObjectEntity stars;
    public int stageNum;
    int starsNum;

    public StageMenuItem() {
        super(SIZE, SIZE, 0, 1, 2, MyGdxGame.assetLoader()
                .getTextureCommon("TEXTURE_STAGE_SLOT"));
        setObjectCenterByRate(0.5f, 0.5f);
        text = new TextEntity("1", MyGdxGame.assetLoader()
                .getFont("FONT_STAGE_NUM"));
        text.setObjectCenterByRate(0.5f,0.5f);
        text.setObjectPosition(-3, 0);
        attachChild(text);

        stars = new ObjectEntity(220, 110, MyGdxGame.assetLoader()
                .getTextureCommon("TEXTURE_STAGE_STAR_BIG"));
        stars.setObjectCenterByRate(0.5f, 0.5f);
        stars.setObjectPosition(0, -90);
        attachChild(stars);
    }

    public void setText(String textContent) {
        text.setText(textContent);
    }

    /**
     * Zero stars uses tiles 9, 10, 2, and any other value uses 0, 1, 2. A negative count marks the
     * stage locked: star frame 0 and a disabled button. Counts of 0 or more select that star frame
     * and enable the button.
     */
    public void setStarNum(int starNum) {
        if (starNum == 0) {
            setTileIndex(9, 10, 2);
        }
        else {
            setTileIndex(0, 1, 2);
        }

        starsNum = starNum;
        if (starNum < 0) {
            stars.setTileIndex(0);
            setEnable(false);
            return;
        }
        stars.setTileIndex(starNum);
        setEnable(true);
    }

    public void hideStarNum() {
        stars.setVisible(false);
    }

}
