/*
 * Describes an image cut into a grid of columns by rows equal tiles, plus the pixel rectangle and
 * TextureRegion of each tile. The constructor records only the path and grid. The tables exist
 * only after finishLoadAssets or loadAssetsImmediately loads the texture and runs init. keyString
 * names the path and grid together, and SpritePool groups its sprites by it.
 */
package enginebase.objectentity;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureCommon {
	public String assetsPath;
	Texture texture;
	int rows, columns;
	private float widthEach, heightEach;
	private TextureRegion[] regions;
	private int[][] tileXYWH;
	private String keyString;

	public TextureCommon(String assetsPath, int columns, int rows) {
		this.assetsPath = assetsPath;
		this.columns = columns;
		this.rows = rows;
		// Path plus grid, so two slicings of one image get different keys.
		keyString = assetsPath + "&&" + columns + "&&" + rows;
	}

	private void init() {
		// Integer division: a 100-pixel-wide image with 3 columns gives 33-pixel tiles, and the
		// last pixel column falls in no tile.
		widthEach = texture.getWidth() / columns;
		heightEach = texture.getHeight() / rows;
		tileXYWH = new int[columns * rows][];
		for (int index = 0; index < tileXYWH.length; index++) {
			tileXYWH[index] = createTileXYWH(index);
		}
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		regions = new TextureRegion[columns * rows];
		for (int i = 0; i < regions.length; i++) {
			regions[i] = new TextureRegion(texture, tileXYWH[i][0], tileXYWH[i][1], tileXYWH[i][2], tileXYWH[i][3]);
		}
	}

	public Texture getTexture() {
		return texture;
	}

	/**
	 * The asset manager must already have finished loading this path.
	 */
	public void finishLoadAssets() {
		texture = BaseGame.assetLoader().assetManager().get(assetsPath, Texture.class);
		init();
	}

	public void loadAssetsImmediately() {
		texture = new Texture(assetsPath);
		init();
	}

	/**
	 * Tiles are numbered row by row from the image's top-left. With 4 columns of 64x64 tiles,
	 * index 5 is row 1, column 1: (64, 64, 64, 64).
	 */
	private int[] createTileXYWH(int index) {
		int row = index / columns;
		int column = index % columns;
		return new int[] { (int) (column * widthEach), (int) (row * heightEach), (int) widthEach, (int) heightEach };
	}

	/**
	 * Valid only after loading, for indexes below getTileNums.
	 */
	public TextureRegion getTextureRegion(int index) {
		return regions[index];
	}

	public int[] getTileXYWH(int index) {
		return tileXYWH[index];
	}

	public int getTileNums() {
		return tileXYWH.length;
	}

	/**
	 * A texture from the shared asset manager is unloaded there, which frees it once no other
	 * slicing of the same image holds it.
	 */
	public void dispose() {
		if (BaseGame.assetLoader().assetManager().containsAsset(texture)) {
			BaseGame.assetLoader().assetManager().unload(assetsPath);
		} else {
			texture.dispose();
		}
	}

	public String getKeyString() {
		return keyString;
	}
}
