/*
 * Stand-in for an advertising service (ad services are not rebuilt): it shows no advert and
 * answers at once.
 */
package com.garvonor.kingdomdefense.ads;

import android.util.Log;

public class Ads {
    public static void show(int numberOfAds) {
        Log.i("Ads", "no advert shown (" + numberOfAds + " asked for)");
    }
}
