package enginebase.objectentity;

import com.badlogic.gdx.Game;

/**
 * The asset loader and the current game are static, so both getters return null until create has
 * run.
 */
public abstract class BaseGame extends Game {
    private BaseLoadingScreen loadingScreen;
    private static AssetLoader assetLoader;
    private static BaseGame currentGame;

    @Override
    public void create() {
        currentGame = this;
        // The loader must exist before loadAssets registers into it.
        assetLoader = AssetLoader.createAssetLoader();
        loadAssets();


        // Created after loadAssets, so the loading screen polls a manager that already holds the
        // queue.
        loadingScreen = createLoadingScreen();
        setScreen(loadingScreen);
    }

    public BaseLoadingScreen getLoadingScreen() {
        return loadingScreen;
    }

    public static BaseGame getCurrentGame() {
        return currentGame;
    }

    /** define in this method which assets should be loaded.
     * <p> Must be put into the asset loader returned by {@link BaseGame#assetLoader()}</p>*/
    public abstract void loadAssets();

    /** called after loading all assets.
     * <p> Never be manually called.</p>*/
    public abstract void finishLoadingResource();

    /** This method will be called to create the loading screen.
     * <p> Never be manually called.</p>
     * <p> Executed directly after {@link BaseGame#loadAssets()}</p>*/
    public abstract BaseLoadingScreen createLoadingScreen();

    /** This method should be implemented by developer to start an entry game screen. */
    public abstract void startGameScreen();

    @Override
    public void dispose() {
        // Hides the current screen, then releases everything registered in the loader.
        super.dispose();
        assetLoader.dispose();
    }

    public static AssetLoader assetLoader() {
        return assetLoader;
    }
}
