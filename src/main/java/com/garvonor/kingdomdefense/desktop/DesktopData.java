/*
 * Keeps the player's data in the desktop Preferences store, fetched from Gdx.app on each call
 * under the same name that Android uses. quitGame exits the application, and toasts become log
 * lines under the KingdomDefense tag. Every other service only logs a note naming itself, some
 * adding the item index or path they were asked for.
 */
package com.garvonor.kingdomdefense.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.garvonor.kingdomdefense.StoredData;
import com.garvonor.kingdomdefense.model.ShareObject;

/**
 * The desktop bridge: data in libGDX Preferences, messages in the log. Payment, ads, ranking,
 * rating and Facebook exist only on Android.
 */
public class DesktopData extends StoredData {
    static final String TAG = "KingdomDefense";

    @Override
    protected Preferences preferences() {
        return Gdx.app.getPreferences(PREFERENCES_NAME);
    }

    /**
     * Logs, for example, "Billing (item 23) is only on Android".
     */
    private void androidOnly(String service) {
        Gdx.app.log(TAG, service + " is only on Android");
    }

    @Override
    public void showAds(int numberOfAdsCallBack) {
        androidOnly("Ads");
    }

    @Override
    public void payment(int itemIndex) {
        androidOnly("Billing (item " + itemIndex + ")");
    }

    @Override
    public void openRating() {
        androidOnly("Rating in the store");
    }

    @Override
    public void gotoRanking() {
        androidOnly("The ranking");
    }

    @Override
    public void quitGame() {
        Gdx.app.exit();
    }

    @Override
    public void showToast(String message) {
        Gdx.app.log(TAG, message);
    }

    @Override
    public void shareFb(String link) {
        androidOnly("Facebook sharing of " + link);
    }

    @Override
    public void loginFacebook() {
        androidOnly("Facebook login");
    }

    @Override
    public void sendRanking(ShareObject shareObject) {
        androidOnly("The ranking");
    }
}
