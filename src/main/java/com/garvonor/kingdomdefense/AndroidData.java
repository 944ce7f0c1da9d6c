/*
 * Connects the game to Android. StoredData's saving goes into a private SharedPreferences file,
 * and the game's requests for ads, billing, rating, the ranking screen, toasts and Facebook become
 * Android calls. Billing runs in two steps. First, payment looks up the product for a shop index
 * and starts the purchase on the UI thread. Later, PaymentImpl reports a consumed purchase to
 * onConsumeFinished, which grants the item on the game's thread. Facebook and the payment helper
 * get activity results through onActivityResult. DEVICE_ID must be set before sendRanking runs,
 * because it keys the ranking entry.
 */
package com.garvonor.kingdomdefense;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.facebook.AccessToken;
import com.garvonor.kingdomdefense.ads.Ads;
import com.garvonor.kingdomdefense.facebook.OnLoginListener;
import com.garvonor.kingdomdefense.facebook.SessionManager;
import com.garvonor.kingdomdefense.model.ShareObject;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.payment.PaymentImpl;
import com.garvonor.kingdomdefense.payment.PaymentListener;
import com.garvonor.kingdomdefense.payment.util.Purchase;
import com.garvonor.kingdomdefense.utility.Utils;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The Android bridge: data in SharedPreferences, and the Android services the game asks for.
 */
public class AndroidData extends StoredData implements PaymentListener {
    /** This device's Android id; the ranking marks the player's own entry with it. */
    public static String DEVICE_ID;
    /**
     * Both Facebook login and screenshot sharing ask for this one permission only.
     */
    static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile");
    /** The shop's item indices (DialogItems) and the products they buy. */
    static final HashMap<Integer, String> SKUS = new HashMap<>();
    static {
        // Each product id is this prefix plus the item name that onConsumeFinished reads back
        // after the last dot.
        String prefix = "com.garvonor.kingdomdefense.";
        SKUS.put(23, prefix + "gold");
        SKUS.put(19, prefix + "life");
        SKUS.put(4, prefix + "level");
        SKUS.put(17, prefix + "fire");
        SKUS.put(10, prefix + "ice");
        SKUS.put(15, prefix + "atkspeed");
        SKUS.put(16, prefix + "poison");
        SKUS.put(12, prefix + "removeads");
    }

    final Activity activity;
    final Preferences preferences;
    final SessionManager sessionManager = new SessionManager();
    final PaymentImpl payment;

    public AndroidData(Activity activity) {
        this.activity = activity;
        // The desktop bridge uses the same PREFERENCES_NAME; here it names a SharedPreferences
        // file private to the app, wrapped so StoredData can use the libGDX Preferences calls.
        preferences = new AndroidPreferences(activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        sessionManager.setActivity(activity);
        payment = new PaymentImpl(activity);
        payment.setPlaymentListener(this);
        // PaymentImpl gets every product id in the map; which shop index maps to which id is kept
        // only here, in SKUS.
        payment.setSkus(new ArrayList<>(SKUS.values()));
    }

    @Override
    protected Preferences preferences() {
        return preferences;
    }

    /** Hands a finished Facebook login or purchase back to whoever asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sessionManager.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the Facebook session and the billing helper, with the request
        // code passed along unchanged.
        payment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void payment(final int itemIndex) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An index missing from SKUS looks up null, for example payment(5); index 23 buys
                // com.garvonor.kingdomdefense.gold.
                payment.buyManagedConsumable(SKUS.get(itemIndex));
            }
        });
    }

    /** Grants a paid item on the game's thread, saves it and shows it. */
    @Override
    public void onConsumeFinished(final Purchase purchase) {
        // Posted to the game's thread, so the UserData changes and the screen reload run between
        // frames, not on the thread that delivered the billing result.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                UserData userData = UserData.getInstance();
                // Takes the text after the last dot, so com.garvonor.kingdomdefense.gold gives
                // gold. A name matching none of the branches grants nothing, yet the data is still
                // saved and the screens reloaded.
                String item = purchase.getSku().substring(purchase.getSku().lastIndexOf('.') + 1);
                // Gold adds a flat 5000. The spell grants pass 10 for life and 20 for the others,
                // and their second argument matches the item's SKUS index (19 life, 17 fire, 10
                // ice, 15 atkspeed, 16 poison).
                if (item.equals("gold")) userData.addGold(5000);
                else if (item.equals("life")) userData.addSpellItemByCode(10, 19);
                else if (item.equals("level")) userData.levelUp();
                else if (item.equals("fire")) userData.addSpellItemByCode(20, 17);
                else if (item.equals("ice")) userData.addSpellItemByCode(20, 10);
                else if (item.equals("atkspeed")) userData.addSpellItemByCode(20, 15);
                else if (item.equals("poison")) userData.addSpellItemByCode(20, 16);
                else if (item.equals("removeads")) userData.removeAds();
                // The grant is saved through UserData before the screens reload to show it.
                userData.saveData();
                MyGdxGame.getInstance().reloadDataInScreens();
            }
        });
    }

    @Override
    public void onConsumeFail(Purchase purchase, int errorCode) {
    }

    @Override
    public void showAds(int numberOfAdsCallBack) {
        Ads.show(numberOfAdsCallBack);
    }

    @Override
    public void openRating() {
        String id = activity.getPackageName();
        try {
            // The market: scheme opens the store app; on a device where nothing handles it, the
            // same page opens over https instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    @Override
    public void gotoRanking() {
        activity.startActivity(new Intent(activity, RankingActivity.class));
    }

    @Override
    public void quitGame() {
        activity.finish();
    }

    @Override
    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Toast is made on the UI thread, since the message may come from the game's
                // thread.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared failure handling for both Facebook flows: exceptions and failures show as a toast
     * prefixed with Facebook:, while a cancel does nothing.
     */
    private abstract class Login implements OnLoginListener {
        @Override
        public void onException(Throwable throwable) {
            showToast("Facebook: " + throwable.getMessage());
        }

        @Override
        public void onFail(String reason) {
            showToast("Facebook: " + reason);
        }

        @Override
        public void onCancel() {
        }
    }

    /** Shares the screenshot at the given path, logging in to Facebook first when needed. */
    @Override
    public void shareFb(final String link) {
        sessionManager.login(new Login() {
            @Override
            public void onLogin(AccessToken accessToken) {
                try {
                    // The path must be a file that the FileProvider with authority
                    // <package>.fileprovider can serve; otherwise getUriForFile throws and the
                    // error shows as a toast.
                    Uri image = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(link));
                    // The read grant lets the app picked in the chooser open the content URI; the
                    // chooser offers any app that takes a PNG, not Facebook alone.
                    Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(share, "Share"));
                } catch (Exception e) {
                    onException(e);
                }
            }
        }, FACEBOOK_PERMISSIONS);
    }

    @Override
    public void loginFacebook() {
        sessionManager.login(new Login() {
            @Override
            public void onLogin(AccessToken accessToken) {
                showToast("Logged in to Facebook");
            }
        }, FACEBOOK_PERMISSIONS);
    }

    /** Fills in this player's standing and writes it as this device's entry of the ranking. */
    @Override
    public void sendRanking(ShareObject shareObject) {
        UserData userData = UserData.getInstance();
        shareObject.medal = userData.getStars();
        shareObject.stage = userData.getCurrentStage0();
        shareObject.level = userData.getLevel();
        // sort is computed from the three values just set, so it agrees with what the entry shows.
        shareObject.sort = Utils.generateSortByNum(shareObject.medal, shareObject.stage, shareObject.level);
        shareObject.android_id = DEVICE_ID;
        // Without a Facebook login the name stays whatever the caller put in shareObject.
        if (sessionManager.isLogin()) {
            shareObject.name = sessionManager.getAccessToken().getUserId();
        }
        // Keyed by device id, so each send replaces this device's one entry rather than adding
        // another.
        FirebaseDatabase.getInstance().getReference().child("ranking").child(DEVICE_ID).setValue(shareObject);
    }
}
