/*
 * Adds a TextEntity label as a child of the button. Both the button and the label set their centre
 * at half their size. setText changes only the label's content.
 */
package enginebase.objectentity.controls;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import enginebase.objectentity.TextEntity;
import enginebase.objectentity.TextureCommon;

/**
 * A ButtonAnd with a text label centred on it.
 */
public class ButtonAndText extends ButtonAnd {
    TextEntity text;

    public ButtonAndText(float width, float height, int tileNormal, int tilePressed, int tileDisabled,
                         TextureCommon texture, String content, BitmapFont font) {
        super(width, height, tileNormal, tilePressed, tileDisabled, texture);
        setObjectCenterByRate(0.5f, 0.5f);
        text = new TextEntity(content, font);
        text.setObjectCenterByRate(0.5f, 0.5f);
        attachChild(text);
    }

    public void setText(String content) {
        text.setText(content);
    }
}
