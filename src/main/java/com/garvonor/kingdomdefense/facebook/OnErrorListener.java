package com.garvonor.kingdomdefense.facebook;

/**
 * Error callbacks shared by login listeners; OnLoginListener extends this interface.
 */
public interface OnErrorListener {

    /**
     * Called when an exception is thrown.
     */
    public void onException(Throwable throwable);

    /**
     * Called when there is a failure with the Facebook SDK.
     */
    public void onFail(String reason);
}
