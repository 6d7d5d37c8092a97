// Stand-in for Twitter Kit's AccountService: verify_credentials answers the account in stub-accounts.properties.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AccountService {

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
        Properties account = new Properties();
        try (InputStream in = AccountService.class.getResourceAsStream("/stub-accounts.properties")) {
            account.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        User user = new User(Long.parseLong(account.getProperty("twitter.id")), account.getProperty("twitter.name"),
                account.getProperty("twitter.email"), account.getProperty("twitter.picture"));
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(user)));
    }
}
