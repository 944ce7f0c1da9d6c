/*
 * Stand-in for the Facebook SDK's callback manager: the LoginManager stand-in answers at once, so
 * no activity result carries a login.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
