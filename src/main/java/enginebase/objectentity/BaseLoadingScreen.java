/*
 * A loading screen that advances the asset manager's incremental loading from its update loop.
 * Each frame, after the base update, it steps the manager. Once every queued asset is loaded it
 * completes the loader's registries and notifies the listener; otherwise it passes the manager's
 * progress fraction to onLoadingProgress. Completion is checked on every frame, so finishLoading
 * and the listener run again on each later update while this screen stays active.
 */
package enginebase.objectentity;

import com.badlogic.gdx.Game;

public abstract class BaseLoadingScreen extends BaseGameScreen {
    public BaseLoadingScreen(Game game, LoadingAssetListener loadingAssetListener) {
        super(game);
        mLoadingAssetListener = loadingAssetListener;

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (assetLoader().assetManager().update()) { // Load some, will return true if done loading
            // if total 100% => finish
            BaseGame.assetLoader().finishLoading();
            if (mLoadingAssetListener != null) {
                mLoadingAssetListener.finishLoadingResource();
            }
        }
        else {
            // Display loading information
            onLoadingProgress(assetLoader().assetManager().getProgress());
        }
    }

    @Override
    public boolean onSceneTouch(int pointer, TouchEvent event) {
        // Touches are never consumed here.
        return false;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDispose() {
        
    }

    /**
     * Receives the manager's progress, a fraction from 0 to 1.
     */
    public abstract void onLoadingProgress(float process);

    public interface LoadingAssetListener {
        void finishLoadingResource();
    }

    LoadingAssetListener mLoadingAssetListener;
}
