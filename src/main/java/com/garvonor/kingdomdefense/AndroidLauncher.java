/*
 * Starts the game inside an Android activity. onCreate reads the Android id into DEVICE_ID, then
 * builds the bridge and registers it before the game object is created and libGDX starts. Results
 * from other activities go on to the bridge. The back key is posted to the game's thread, so the
 * game handles it between frames rather than on the UI thread.
 */
package com.garvonor.kingdomdefense;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Starts the game on Android with the Android bridge.
 */
public class AndroidLauncher extends AndroidApplication {
    AndroidData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidData.DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        data = new AndroidData(this);
        MyGdxGame.setDataInterface(data);
        initialize(new MyGdxGame(), new AndroidApplicationConfiguration());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        data.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.getInstance().eventBackPressed();
            }
        });
    }
}
