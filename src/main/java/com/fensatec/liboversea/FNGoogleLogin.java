/*
 * Runs Google One Tap sign-in, or binds a Google account, and sends the returned credential to the
 * server as a login or bind mission. init reads the client id from manifest meta-data and
 * registers channel 9 only when that id is present. initClient builds the static client and
 * request, and it must run before Login or Bind because StartLogin uses both. StartLogin launches
 * the sign-in intent, onActivityResult turns the credential into mission parameters, and
 * onLoginResult passes the server's answer to the static notifier. The isBind flag set by Login or
 * Bind decides which mission is queued.
 */
package com.fensatec.liboversea;

import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.login.FNLoginManager;
import com.fensatec.login.IFNChannelLogin;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.protocol.IFNActivityResult;
import com.fensatec.ui.FNActivityManager;
import com.fensatec.ui.FNActivityResultManager;
import com.fensatec.util.FNUtils;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.TreeMap;

/**
 * GoogleOauth登录处理
 */
public class FNGoogleLogin implements IFNChannelLogin, FNLoginHandler, IFNActivityResult {
    private static final String TAG = FNGoogleLogin.class.getSimpleName();
    private static SignInClient oneTapClient;
    private static BeginSignInRequest signInRequest;
    private static FNGoogleLogin instance;
    /**
     * Request code used to launch the One Tap intent. onActivityResult drops any result with a
     * different code.
     */
    private final static int REQ_ONE_TAP = 2000;  // Can be any integer unique to the Activity.
    private static FNLoginNotifier callback;
    /**
     * Static flag, cleared by init when no client id is configured. The gate in onActivityResult
     * reads it, and StartLogin sets it back to true.
     */
    private static boolean isEnabled = false;
    private static boolean isInited = false;
    /**
     * Per instance, while the notifier is static, so each instance keeps its own mode but shares
     * the receiver.
     */
    private boolean isBind = false;

    FNGoogleLogin(){
    }


    public static FNGoogleLogin getInstance() {
        if (null == instance) {
            instance = new FNGoogleLogin();
        }
        return instance;
    }

    public void init() {
        Log.d(TAG, "init");

        String clientId = FNUtils.getApplicationMetaData("FN_GOOGLE_CLIENTID");
        // Without a client id the channel is never registered, so Login and Bind cannot be reached
        // through FNLoginManager.
        if (TextUtils.isEmpty(clientId)) {
            Log.d(TAG, "FN_GOOGLE_CLIENTID is empty");
            isEnabled = false;
            return;
        }

        isEnabled = true;

        FNLoginManager.registerLoginChannel(9, this);
    }

    public void initClient() {
        if (!isEnabled) {
            Log.d(TAG, "initClient not enabled");
            return;
        }

        Log.d(TAG, "initClient");
        String clientId = FNUtils.getApplicationMetaData("FN_GOOGLE_CLIENTID");
        Log.d(TAG, "api key:" + clientId);
        // The client is bound to the game activity, while StartLogin attaches its listeners to
        // FNActivityManager's current activity.
        oneTapClient = Identity.getSignInClient(FNContext.getInstance().getGameActivity());
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(clientId)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                // Automatically sign in when exactly one credential is retrieved.
                .setAutoSelectEnabled(true)
                .build();
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    private void StartLogin() {
        // Forces the flag on so the isEnabled gate in onActivityResult lets this attempt's result
        // through.
        setEnabled(true);
        Log.d(TAG, "Google Login");
        // Registered before beginSignIn, so the result of the intent launched below is delivered
        // to onActivityResult.
        FNActivityResultManager.getInstance().setActivityResultHandler(this);
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(FNActivityManager.getInstance().getActivity(), new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {

                        Log.d(TAG, "Login success: " + result.getPendingIntent().getIntentSender().toString() + "," + 9);
                        try {
                            // Launches the One Tap UI tagged with REQ_ONE_TAP. Its outcome arrives
                            // through onActivityResult, not in this listener.
                            FNActivityManager.getInstance().getActivity().startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.d(TAG, "Login failed: " + e.getLocalizedMessage());
                            setEnabled(true);
                            if (callback != null) {
                                callback.onFailed("Login failed", e.getLocalizedMessage());
                            }

                        }
                    }
                })
                .addOnFailureListener(FNActivityManager.getInstance().getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // No saved credentials found or sign-in could not start.
                        Log.d(TAG, "Google Login failed: " + e.getLocalizedMessage());
                        setEnabled(true);

                        if (callback != null) {
                            // Failure to start sign-in goes straight to the notifier and no server
                            // mission is created.
                            callback.onFailed("Login failed", e.getLocalizedMessage());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "Google Login onActivityResult : " + requestCode + "," + resultCode + "," + REQ_ONE_TAP + "，" + isBind);

        if (!isEnabled || requestCode != REQ_ONE_TAP) {

            Log.d(TAG, "Google Login onActivityResult failed: " + requestCode + "," + REQ_ONE_TAP);
            return;
        }

        // Cleared before parsing, so this handler takes one result per StartLogin call.
        FNActivityResultManager.getInstance().emptyActivityResultHandler();
        setEnabled(true);
        try {
            // Google Sign In was successful, authenticate with your server
            SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
            String idToken = credential.getGoogleIdToken();
            String username = credential.getId();
            String password = credential.getPassword();
            TreeMap<String, String> param = new TreeMap<>();
            // The ID token goes in "code". The password is included as well and is null unless a
            // saved password was chosen.
            param.put("code", idToken);
            param.put("userName", username);
            param.put("password", password);

            if (isBind) {
                // Binding uses the same mission helper as the Facebook bind, tagged with channel
                // 9.
                FNMissions.addBindFacebookMission(9, param, this);
                Log.d(TAG, "bind success: " + 9);
            } else {
                FNMissions.addLoginMission(9, param, this);
                Log.i(TAG, "Login success: " + 9);
            }


        } catch (ApiException e) {

            Log.d(TAG, "Google Login onActivityResult failed: " + e.getLocalizedMessage());
            // The API status code is passed as ret. Any non-zero code reaches the notifier as
            // onFailed.
            onLoginResult(e.getStatusCode(), e.getLocalizedMessage());
        }
    }

    @Override
    public IFNChannelLogin getNewInstance() {
        return new FNGoogleLogin();
    }

    @Override
    public void Login(FNLoginNotifier loginNotifier) {
        Log.d(TAG, "Login");
        isBind = false;
        this.callback = loginNotifier;
        StartLogin();
    }

    @Override
    public void Bind(FNLoginNotifier loginNotifier) {
        Log.d(TAG, "Login");
        isBind = true;
        this.callback = loginNotifier;
        StartLogin();
    }

    @Override
    public void onLoginResult(int ret, String msg) {
        Log.d(TAG, "onLoginResult: " + ret + "," + msg);

        if (null == callback) {
            return;
        }

        // A ret of 0 means success and is reported with a null payload. Any other value is
        // reported as a failure with its code as a string.
        if (ret == 0) {
            callback.onSuccess(null);
        } else {
            callback.onFailed("" + ret, msg);
        }
    }
}
