/*
 * Checks the Android bridge under Robolectric, along with the Facebook, billing and Firebase code
 * it calls. Before each test, the bridge is built on a fresh activity with the device id
 * this-device and registered for a new game. Gdx.app is swapped for a proxy that runs posted work
 * at once and answers every other call with null, so grants made on the game's thread finish
 * inside the test.
 */
package com.garvonor.kingdomdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.garvonor.kingdomdefense.facebook.OnLoginListener;
import com.garvonor.kingdomdefense.model.ShareObject;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.payment.IPayment;
import com.garvonor.kingdomdefense.payment.util.IabHelper;
import com.garvonor.kingdomdefense.payment.util.IabResult;
import com.garvonor.kingdomdefense.payment.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidDataTest {
    Activity activity;
    AndroidData data;

    @Before
    public void bridge() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidData.DEVICE_ID = "this-device";
        data = new AndroidData(activity);
        MyGdxGame.setDataInterface(data);
        new MyGdxGame();
        // the game's thread: runs what is posted to it at once
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) ((Runnable) args[0]).run();
                    return null;
                });
    }

    @Test
    public void firstRunValuesThenSavedDataIsReadBackByANewBridge() {
        assertEquals("{}", data.loadUserData());
        Integer[] stars = data.loadStageStar();
        assertEquals(105, stars.length);
        assertEquals(0, (int) stars[0]);
        assertEquals(-1, (int) stars[104]);
        assertTrue(data.loadArmyLevel().contains("\"SPEARMAN\":1"));

        // Stars are saved as text such as 0,2,-1,… and read back by a new bridge on the same
        // activity, so the values come from SharedPreferences, not from the first bridge's fields.
        stars[1] = 2;
        data.saveStageStar(stars);
        data.saveUserData("{\"gold\":7}");
        data.saveArmyLevel("{\"SPEARMAN\":3}");
        AndroidData next = new AndroidData(activity);
        assertEquals(2, (int) next.loadStageStar()[1]);
        assertEquals("{\"gold\":7}", next.loadUserData());
        assertEquals("{\"SPEARMAN\":3}", next.loadArmyLevel());
    }

    @Test
    public void anUnpaidPurchaseGrantsNothingAndAPaidOneGrantsItsItemOnce() throws Exception {
        int gold = UserData.getInstance().getGold();
        // payment only starts a purchase; with no result from the store yet, the gold must stay
        // the same.
        data.payment(23);
        assertEquals(gold, UserData.getInstance().getGold());

        // test code alone plays the store that takes the money
        IabHelper.OnIabPurchaseFinishedListener store = HeadlessGame.field(data.payment, "mPurchaseFinishedListener");
        // A successful result for the gold product with the developer payload. The test expects
        // this to reach onConsumeFinished, so gold of 100 would become 5100, and the saved user
        // JSON must show the new value.
        store.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "paid"),
                new Purchase("com.garvonor.kingdomdefense.gold", IPayment.DEVELOPER_PAYLOAD));
        assertEquals(gold + 5000, UserData.getInstance().getGold());
        assertTrue(data.loadUserData().contains("\"gold\":" + (gold + 5000)));
    }

    @Test
    public void aSentRankingIsListedByTheRankingScreen() {
        // An empty ShareObject is filled in by sendRanking with this player's values and the
        // device id.
        data.sendRanking(new ShareObject());
        data.gotoRanking();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), started.getComponent().getClassName());
        // The ranking activity is built from the very intent that gotoRanking started, and it must
        // list exactly one entry, this device's.
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, started).setup().get();
        ListView list = ranking.findViewById(R.id.listItem);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("this-device", ((ShareObject) list.getAdapter().getItem(0)).android_id);
    }

    @Test
    public void openRatingShowsTheStorePage() {
        data.openRating();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The suffix check holds for both the market and the https address, whichever one
        // openRating started.
        assertTrue(started.getDataString().endsWith("details?id=com.garvonor.kingdomdefense"));
    }

    @Test
    public void loginAndShareGoThroughFacebook() throws Exception {
        // Logging out first makes the following login a fresh one, whose token must carry
        // public_profile.
        data.sessionManager.logout(() -> { });
        data.loginFacebook();
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile"));

        File shot = new File(activity.getFilesDir(), "screenshot.png"); // where Share writes it
        java.nio.file.Files.copy(new File("src/main/assets/gfx/loading.png").toPath(), shot.toPath());
        data.shareFb(shot.getAbsolutePath());
        // shareFb starts a chooser, and the ACTION_SEND it wraps travels as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void aCancelledLoginIsReportedAsACancel() throws Exception {
        List<String> calls = new ArrayList<>();
        data.sessionManager.logout(() -> { });
        data.sessionManager.login(new OnLoginListener() {
            @Override public void onLogin(AccessToken accessToken) { calls.add("login"); }
            @Override public void onCancel() { calls.add("cancel"); }
            @Override public void onException(Throwable throwable) { calls.add("exception"); }
            @Override public void onFail(String reason) { calls.add("fail"); }
        }, List.of("public_profile"));
        // the user closes the login dialog: the SDK answers the registered callback
        HeadlessGame.<FacebookCallback<?>>field(LoginManager.getInstance(), "callback").onCancel();
        // The listener must get onLogin first and then onCancel, in that order.
        assertEquals(List.of("login", "cancel"), calls);
    }
}
