package com.garvonor.kingdomdefense.facebook;

import com.facebook.AccessToken;

/**
 * Receives login outcomes; failures arrive through the inherited OnErrorListener callbacks.
 */
public interface OnLoginListener extends OnErrorListener {

    /**
     * Called after a successful login, when an {@link AccessToken} is
     * available.
     *
     * @param accessToken The access token.
     */
    public void onLogin(AccessToken accessToken);

    /**
     * Called when a login is cancelled by the user.
     */
    public void onCancel();
}
