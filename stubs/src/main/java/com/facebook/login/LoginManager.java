// Stand-in for the Facebook SDK's LoginManager: sign-in succeeds at once, answered through the registered CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The sign-in screen's result, delivered after the caller has registered its callback.
        new Handler(Looper.getMainLooper()).post(() ->
                callbackManager.onActivityResult(CallbackManager.LOGIN_REQUEST, Activity.RESULT_OK, null));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.loginCallback = callback;
    }
}
