package com.garvonor.kingdomdefense.facebook;

/**
 * Notified once the Facebook logout call has been made.
 */
public interface OnLogoutListener {

    /**
     * Called after logout
     */
    public void onLogout();
}
