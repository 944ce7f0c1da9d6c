/*
 * Wraps the Facebook SDK login flow for one activity and relays the outcome to the app's listener
 * interfaces. The constructor registers one shared LoginCallback with LoginManager through a
 * CallbackManager, so results arrive only once the host activity forwards onActivityResult here.
 * setActivity must be called before any login that reaches the SDK, since mActivity is assigned
 * only there. login either answers at once from an unexpired current token, or stores the listener
 * in the callback and requests read permissions.
 */
package com.garvonor.kingdomdefense.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A class used to manage the Facebook session status.
 */
public class SessionManager {

    private static final String TAG_ = "kdlog";
    private static final Class<?> TAG = SessionManager.class;

    /**
     * Held weakly so this manager does not keep the activity alive; get() returns null once the
     * activity is collected.
     */
    private WeakReference<Activity> mActivity;

    private final LoginCallback mLoginCallback = new LoginCallback();
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();
    private final LoginManager mLoginManager = LoginManager.getInstance();

    public SessionManager() {
        mLoginManager.registerCallback(mCallbackManager, mLoginCallback);
    }

    /**
     * Passes the activity result to the Facebook SDK so it can dispatch it
     * to the registered login callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Use this method to login to Facebook with the given read permissions.
     */
    public void login(OnLoginListener onLoginListener, List<String> readPermissions) {
        if (onLoginListener != null) {
            // A current, unexpired token is reported at once, with no SDK round trip and no change
            // to the stored listener. A null listener does nothing at all.
            if (isLogin()) {
                LoginResult loginResult = createLastLoginResult();
                onLoginListener.onLogin(loginResult.getAccessToken());
            } else {
                loginImpl(onLoginListener, readPermissions);
            }
        }
    }

    private void loginImpl(OnLoginListener onLoginListener,
                           List<String> readPermissions) {
        // Each login replaces the callback's listener, so only the most recent caller hears the
        // result.
        mLoginCallback.loginListener = onLoginListener;
        requestReadPermissions(readPermissions);
    }

    /**
     * Called directly, this reuses whatever listener the last login stored, or none.
     */
    public void requestReadPermissions(List<String> readPermissions) {
        mLoginManager.logInWithReadPermissions(mActivity.get(), readPermissions);
    }

    /**
     * Builds a login result from the current access token.
     */
    private LoginResult createLastLoginResult() {
        // Reads the current token three times; login calls this only after isLogin has found that
        // token non-null and unexpired.
        return new LoginResult(getAccessToken(), getAccessToken().getPermissions(),
                getAccessToken().getDeclinedPermissions());
    }

    /**
     * Send logout request to Facebook
     */
    public void logout(OnLogoutListener onLogoutListener) {
        // A null listener means no logout request is made.
        if (onLogoutListener != null) {
            mLoginManager.logOut();
            onLogoutListener.onLogout();
        }
    }

    public boolean isLogin() {
        AccessToken accessToken = getAccessToken();
        return ((accessToken != null) && !accessToken.isExpired());
    }

    /**
     * Current available access token means that current user has login
     */
    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public void setActivity(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Inner class bound to this manager. SDK errors reach the listener's onException, never
     * onFail.
     */
    public class LoginCallback implements FacebookCallback<LoginResult> {
        public OnLoginListener loginListener;
        boolean doOnLogin = false;

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("HIHIFACEBOOK", "HIHIFACEBOOK lib onLoginSuccess");
            if (loginListener != null) {
                loginListener.onLogin(loginResult.getAccessToken());
            }
        }

        @Override
        public void onCancel() {
            Log.d("HIHIFACEBOOK", "HIHIFACEBOOK lib onCancel");
            if (loginListener != null) {
                loginListener.onCancel();
            }
        }

        @Override
        public void onError(FacebookException e) {
            Log.d("HIHIFACEBOOK", "HIHIFACEBOOK lib FacebookException=" + e.getMessage());
            if (loginListener != null) {
                loginListener.onException(e);
            }
        }
    }
}
