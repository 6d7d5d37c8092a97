// Stand-in for the Facebook SDK's CallbackManager: hands the sign-in result to the registered login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int LOGIN_REQUEST = 0xface;

    // Set by LoginManager.registerCallback.
    public FacebookCallback<LoginResult> loginCallback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            loginCallback.onSuccess(new LoginResult(new AccessToken()));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
