/*
 * Keeps one process-wide store of sprites, grouped by texture key. get hands back a previously
 * released sprite for that key, or a new sprite over the texture when none is waiting. release
 * resets the sprite's alpha, rotation and scale and files it under its own key for the next get.
 * The instance is created on first use.
 */
package enginebase.objectentity;

import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.HashMap;
import java.util.Vector;

public class SpritePool {

    private static SpritePool instance;
    private HashMap<String, Vector<SpritePoolObj>> poolMap = new HashMap<String, Vector<SpritePoolObj>>();

    public static SpritePool getInstance() {
        if (instance == null) {
            instance = new SpritePool();
        }
        return instance;
    }

    private SpritePool() {
    }

    public synchronized SpritePoolObj get(TextureCommon texture) {
        // The key includes the path and grid, so the same image sliced differently uses a separate
        // pool.
        Vector<SpritePoolObj> pool = poolMap.get(texture.getKeyString());
        if (pool == null) {
            pool = new Vector<SpritePoolObj>();
            poolMap.put(texture.getKeyString(), pool);
        }
        if (pool.isEmpty()) {
            // A new sprite joins the pool only once it is released.
            return new SpritePoolObj(texture.getKeyString(), new Sprite(texture.texture));
        } else {
            return pool.remove(0);
        }
    }

    public void release(SpritePoolObj sprite) {
        Vector<SpritePoolObj> pool = poolMap.get(sprite.getKey());
        if (pool == null) {
            pool = new Vector<SpritePoolObj>();
            poolMap.put(sprite.getKey(), pool);
        }

        // Resets what entities change on a sprite, so the next borrower starts at full alpha, no
        // rotation and scale 1.
        sprite.getSprite().setAlpha(1);
        sprite.getSprite().setRotation(0);
        sprite.getSprite().setScale(1, 1);
        pool.add(sprite);
    }
}
