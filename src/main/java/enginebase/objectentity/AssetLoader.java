/*
 * Keeps named registries of textures, fonts, sounds and music on top of a libGDX AssetManager.
 * Textures, and fonts built with FontBuilder.build, are only queued on the manager. Once the
 * manager reports completion, finishLoading lets each TextureCommon take its loaded texture and
 * replaces each queued font's null placeholder with the loaded BitmapFont. Fonts from loadFont or
 * buildImmediately, and all sounds and music, are created at once. Loading a key that already
 * exists, or looking up an absent one, throws MonteException.
 */
package enginebase.objectentity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AssetLoader {
    private AssetManager manager;

    private HashMap<String, TextureCommon> textures;
    private HashMap<String, BitmapFont> fonts;
    private HashMap<String, Sound> sounds;
    private HashMap<String, Music> musics;

    public static AssetLoader createAssetLoader() {
        return new AssetLoader();
    }

    /**
     * Registers FreeType loaders for internal files, so build can queue fonts under their key as
     * the asset name.
     */
    private AssetLoader() {
        manager = new AssetManager();
        manager.setLoader(BitmapFont.class, new FreetypeFontLoader(new InternalFileHandleResolver()));
        // FreetypeFontLoader loads its generator through the manager, so the generator needs its
        // own loader.
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(new InternalFileHandleResolver()));

        textures = new HashMap<String, TextureCommon>();
        fonts = new HashMap<String, BitmapFont>();
        sounds = new HashMap<String, Sound>();
        musics = new HashMap<String, Music>();
    }

    /**
     * Meant to run after the manager's update returns true. Fonts created at once are not manager
     * asset names, so isLoaded is false for them and their entry stays unchanged.
     */
    public void finishLoading() {
        Set<String> textureKeys = textures.keySet();
        for (String key : textureKeys) {
            textures.get(key).finishLoadAssets();
        }

        Set<String> fontKeys = fonts.keySet();
        for (String key : fontKeys) {
            if (manager.isLoaded(key)) {
                fonts.put(key, manager.get(key, BitmapFont.class));
            }
        }


    }

    // Texture methods
    public void loadTexture(String key, TextureCommon textureCommon) {
        // The duplicate check comes before queueing, so a rejected key never reaches the manager.
        if (textures.containsKey(key))
            throw new MonteException("Exception in loadTexture: key " + key + " has already exist");
        // Queued under the TextureCommon's assetsPath; the texture only becomes usable after
        // finishLoading.
        manager.load(textureCommon.assetsPath, Texture.class);
        textures.put(key, textureCommon);
    }

    // Font methods
    public void loadFont(String key, String fontPath, FreeTypeFontGenerator.FreeTypeFontParameter parameter) {
        if (fonts.containsKey(key)) throw new MonteException("Exception in loadFont: key " + key + " has already exist");
        // A generator is opened and disposed for each call; only the generated font is kept.
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal(fontPath));
        fonts.put(key, gen.generateFont(parameter));
        gen.dispose();
    }

    // Music methods

    public void loadMusic(String key, String path) {
        if (musics.containsKey(key)) throw new MonteException("Exception in loadMusic: key " + key + " has already exist");
        musics.put(key, Gdx.audio.newMusic(Gdx.files.internal(path)));
    }

    // Sound methods

    public void loadSound(String key, String path) {
        if (sounds.containsKey(key)) throw new MonteException("Exception in loadSound: key " + key + " has already exist");
        sounds.put(key, Gdx.audio.newSound(Gdx.files.internal(path)));
    }

    // Get Assets
    public TextureCommon getTextureCommon(String key) {
        if (!textures.containsKey(key)) throw new MonteException("Exception in getTextureCommon: key " + key + " not exist");
        return textures.get(key);
    }

    public Texture getTexture(String key) {
        if (!textures.containsKey(key)) throw new MonteException("Exception in getTexture: key " + key + " not exist");
        return textures.get(key).getTexture();
    }

    public BitmapFont getFont(String key) {
        // Between build and finishLoading the key exists with a null placeholder, so this returns
        // null instead of throwing.
        if (!fonts.containsKey(key)) throw new MonteException("Exception in getFont: key " + key + " not exist");
        return fonts.get(key);
    }

    public Music getMusic(String key) {
        if (!musics.containsKey(key)) throw new MonteException("Exception in getMusic: key " + key + " not exist");
        return musics.get(key);
    }

    public Sound getSound(String key) {
        if (!sounds.containsKey(key)) throw new MonteException("Exception in getSound: key " + key + " not exist");
        return sounds.get(key);
    }

    // Play Assets
    public void playSound(String key) {
        // An unknown key throws MonteException through getSound.
        getSound(key).play();
    }

    public void playMusic(String key) {
    }

    public void pauseMusic(String key) {
    }

    public AssetManager assetManager() {
        return manager;
    }

    // Auto dispose assets when finish game
    public void dispose() {
        /// Texture
        ArrayList<TextureCommon> txts = new ArrayList<TextureCommon>(textures.values());
        // Iterates a copied list of values and clears each map afterwards.
        for (TextureCommon textureCommon : txts) {
            textureCommon.dispose();
        }
        textures.clear();

        /// Font
        ArrayList<BitmapFont> fnt = new ArrayList<BitmapFont>(fonts.values());
        for (BitmapFont font : fnt) {
            // A font the manager loaded is freed once, with the manager below.
            if (!manager.containsAsset(font)) {
                font.dispose();
            }
        }
        fonts.clear();

        /// Sound

        ArrayList<Sound> snd = new ArrayList<Sound>(sounds.values());
        for (Sound sound: snd) {
            sound.dispose();
        }
        sounds.clear();

        /// Music
        ArrayList<Music> msk = new ArrayList<Music>(musics.values());
        for (Music music: msk) {
            music.dispose();
        }
        musics.clear();

        // Disposed last, so the containsAsset checks above can still consult it.
        manager.dispose();
    }

    /**
     * Frees only the named textures and skips unknown keys; a removed key can be registered again
     * with loadTexture.
     */
    public void dispose(String... keys) {
        for (String key : keys) {
            TextureCommon txt = textures.remove(key);
            if (txt != null)
                txt.dispose();
        }
    }

    /**
     * Rejects a key that is already registered. The returned builder collects settings through
     * chained setters and registers the font only when build or buildImmediately runs.
     */
    public FontBuilder buildFont(String key, String fontPath) {
        if (fonts.containsKey(key)) throw new MonteException("Exception in buildFont: key " + key + " has already exist");
        return new FontBuilder(key, fontPath);
    }
    /**
     * An inner class, so it writes directly into the enclosing loader's manager and font map.
     */
    public class FontBuilder {
        private String key, fontPath;
        private FreeTypeFontGenerator.FreeTypeFontParameter parameter;
        private FontBuilder(String key, String fontPath) {
            this.key = key;
            this.fontPath = fontPath;
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        }
        /**
         * The key itself is the manager asset name and the font file goes in fontFileName; the
         * null entry reserves the key until finishLoading fills it.
         */
        public void build() {
            FreetypeFontLoader.FreeTypeFontLoaderParameter freeTypeFontLoaderParameter
                    = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
            freeTypeFontLoaderParameter.fontParameters = parameter;
            freeTypeFontLoaderParameter.fontFileName = fontPath;
            manager.load(key, BitmapFont.class, freeTypeFontLoaderParameter);
            fonts.put(key, null);
        }

        public void buildImmediately() {
            FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal(fontPath));
            BitmapFont f = gen.generateFont(parameter);
            // Linear filtering smooths the glyph texture when it is drawn scaled.
            f.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            fonts.put(key, f);
            gen.dispose();
        }

        /**
         * Setters return the builder for chaining, e.g. buildFont(key,
         * path).setSize(32).setColor(Color.WHITE).build().
         */
        public FontBuilder setSize(int size) {
            parameter.size = size;
            return this;
        }
        public FontBuilder setColor(Color color) {
            parameter.color = color;
            return this;
        }
        public FontBuilder setBorder(Color color, float width) {
            parameter.borderColor = color;
            parameter.borderWidth = width;
            return this;
        }
        public FontBuilder setShadow(Color color, int offsetX, int offsetY) {
            parameter.shadowColor = color;
            parameter.shadowOffsetX = offsetX;
            parameter.shadowOffsetY = offsetY;
            return this;
        }
    }
}
