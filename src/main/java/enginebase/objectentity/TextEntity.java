/*
 * Draws a string with a BitmapFont at the entity's position, offset by its center. setText
 * measures the string through a GlyphLayout into tileWidth and tileHeight. It then reapplies the
 * last center rates so the anchor follows the new size. The entity ignores scaling and never
 * reports touches.
 */
package enginebase.objectentity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextEntity extends IEntity {

	BitmapFont bitmapFont;
	GlyphLayout layout;
	String content;
	float alpha = 1;
	/**
	 * Last rates passed to setObjectCenterByRate; both start at 0, the bottom-left corner.
	 */
	float rateWidth, rateHeight;

	public TextEntity(String initContent, BitmapFont bitmapFont) {
		this.bitmapFont = bitmapFont;
		this.layout = new GlyphLayout();
		setText(initContent);
	}

	public void setText(String text) {
		// Null becomes a single space so the layout always has text to measure.
		content = text == null ? " " : text;
		try {
			layout.setText(bitmapFont, content);
			tileWidth = layout.width;
			tileHeight = layout.height;
			// Re-anchors with the stored rates, so centered text stays centered after the string
			// changes length.
			setObjectCenterByRate(rateWidth, rateHeight);
		} catch (Exception e) {
		}
	}

	@Override
	public void setObjectCenterByRate(float rateWidth, float rateHeight) {
		// super reads the new tileWidth and tileHeight, and the rates are kept for the next
		// setText.
		super.setObjectCenterByRate(rateWidth, rateHeight);
		this.rateWidth = rateWidth;
		this.rateHeight = rateHeight;
	}

	@Override
	public void draw(SpriteBatch batch) {
		// the font is drawn from its top-left corner
		float x, y;
		if (parentObj == null) {
			x = objectPosition.x - objectCenter.x;
			y = objectPosition.y - objectCenter.y + tileHeight;
		} else {
			PositionModel paPo = parentObj.getObjectPositionInScene();
			x = paPo.x + objectPosition.x - objectCenter.x;
			y = paPo.y + objectPosition.y - objectCenter.y + tileHeight;
		}
		// Font color is state held by the font object, so it is set before every draw.
		bitmapFont.setColor(1, 1, 1, alpha);
		bitmapFont.draw(batch, content, x, y);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setScale(float scaleX, float scaleY) {

	}

	@Override
	public boolean isEventInside(float touchX, float touchY) {
		return false;
	}
	@Override
	public void update(float delta) {
		super.update(delta);
	}
}
