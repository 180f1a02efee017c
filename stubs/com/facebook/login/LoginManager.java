// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (sign-in service). As on a phone, login
// starts the Facebook sign-in screen for a result; the person's answer comes back as that activity result
// (through the app's onActivityResult and the CallbackManager). The sign-in screen's Intent has the action
// "com.facebook.login.LOGIN"; the result Intent carries the account in the extras "access_token",
// "user_id", "application_id" and "expires" (epoch ms, long), or is a cancel (RESULT_CANCELED) or an
// error (extra "error").
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    private static final String TAG = "FacebookLoginManager";
    /** Request code of the sign-in screen. */
    private static final int LOGIN_REQUEST_CODE = 64206;
    /** Action of the Intent that opens the sign-in screen; it carries EXTRA_PERMISSIONS. */
    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final String EXTRA_PERMISSIONS = "permissions";
    /** Result extras: the account the person signed in with. */
    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_APPLICATION_ID = "application_id";
    /** Expiry in epoch milliseconds (long). */
    private static final String EXTRA_EXPIRES = "expires";
    /** Result extra: an error message instead of an account. */
    private static final String EXTRA_ERROR = "error";

    private static LoginManager instance;
    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        Log.d(TAG, "logOut");
        currentAccessToken = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions:" + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (data.getStringExtra(EXTRA_ACCESS_TOKEN) == null || data.getStringExtra(EXTRA_USER_ID) == null) {
                callback.onError(new FacebookException("no access token in the login result"));
            } else {
                currentAccessToken = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN),
                        data.getStringExtra(EXTRA_APPLICATION_ID), data.getStringExtra(EXTRA_USER_ID),
                        new Date(data.getLongExtra(EXTRA_EXPIRES, 0L)));
                callback.onSuccess(new LoginResult(currentAccessToken));
            }
            return true;
        });
    }
}
