package enginebase.objectentity;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A pooled sprite with the texture key of the pool it goes back to.
 */
public class SpritePoolObj {
    private final String key;
    private final Sprite sprite;

    public SpritePoolObj(String key, Sprite sprite) {
        this.key = key;
        this.sprite = sprite;
    }

    public String getKey() {
        return key;
    }

    public Sprite getSprite() {
        return sprite;
    }
}
