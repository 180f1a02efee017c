/*
 * Signs a player in with Facebook, or binds a Facebook account, then hands the token to the server
 * as a login or bind mission. Login and Bind store the notifier and call doFacebookAuth, which
 * first tries the token cached by MKUtil and otherwise runs the Facebook SDK login. The SDK result
 * reaches the code through onActivityResult, which passes it to the CallbackManager created for
 * that attempt. The server's answer comes back through onLoginResult and goes to the notifier. The
 * notifier and the callback manager are static, so every instance shares them.
 */
package com.fensatec.liboversea;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fensatec.callback.IFNCallback;
import com.fensatec.login.FNLoginManager;
import com.fensatec.login.IFNChannelLogin;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.protocol.IFNActivityResult;
import com.fensatec.ui.FNActivityManager;
import com.fensatec.ui.FNActivityResultManager;
import com.fensatec.util.MKUtil;

import java.util.Arrays;
import java.util.TreeMap;

public class FNFacebookLogin implements IFNChannelLogin, FNLoginHandler, IFNActivityResult {

    private static final String TAG = FNFacebookLogin.class.getSimpleName();
    /**
     * Lazily created shared instance; objects from getNewInstance are separate but still share the
     * static fields below.
     */
    private static FNFacebookLogin instance;

    /**
     * Replaced on every SDK login attempt and null until the first one, so onActivityResult
     * ignores results that arrive before any attempt.
     */
    private static CallbackManager mFacebookCallbackManager;

    /**
     * Static, so the most recent Login or Bind call on any instance decides who receives results.
     */
    private static FNLoginNotifier callback;

    public void init() {
        Log.d(TAG, "init");
        // Channel id 6 is the same id this class passes with its login and bind missions.
        FNLoginManager.registerLoginChannel(6, this);
    }

    public static FNFacebookLogin getInstance() {
        if (null == instance) {
            instance = new FNFacebookLogin();
        }
        return instance;
    }

    /**
     * 获取Facebook token
     *
     * @param tokenCallback FNFbAccessToken的回调接口
     */
    private void getFacebookTokenByAuth(final IFNCallback<FNFbAccessToken> tokenCallback) {
        // A fresh manager per attempt, so the listener registered below is the only one attached
        // to what onActivityResult forwards.
        mFacebookCallbackManager = CallbackManager.Factory.create();

        //设置登录结果的回调
        FNActivityResultManager.getInstance().setActivityResultHandler(this);

        // Clears the current SDK session so the login flow runs again and returns a new token.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(FNActivityManager.getInstance().getActivity(), Arrays.asList("gaming_profile", "gaming_user_picture", "email"));
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 获取登录用户信息
                        Log.d(TAG, "Facebook onSuccess");
                        AccessToken accessToken = loginResult.getAccessToken();

                        // The id, token and expiry are saved under the keys that
                        // getfacebookTokenFromCache reads, so a later login can skip the SDK. The
                        // expiry is the decimal string of milliseconds since the epoch.
                        MKUtil.encode("facebook_id", accessToken.getUserId());
                        MKUtil.encode("facebook_token", accessToken.getToken());

                        Log.d(TAG, "fb_expire:" + accessToken.getExpires().getTime());
                        MKUtil.encode("facebook_expires", "" + accessToken.getExpires().getTime());

                        Log.d(TAG, "Facebook  loginResult   = [applicationid:" + accessToken.getApplicationId()
                                + ",userid:" + accessToken.getUserId() + ", expires:" + accessToken.getExpires());

                        // The cache is written even when no callback was given.
                        if (null == tokenCallback) {
                            return;
                        }

                        tokenCallback.onSuccess(new FNFbAccessToken(accessToken.getToken(), accessToken.getUserId(), accessToken.getExpires().getTime()));
                    }

                    //取消登录的回调
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Facebook onCancel");
                        if (null == tokenCallback) {
                            return;
                        }
                        tokenCallback.onCancel();
                    }

                    //登录失败回调
                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "Facebook onError:" + exception.getMessage());
                        if (null == tokenCallback) {
                            return;
                        }
                        // Every SDK error is reported with the fixed code -100 and the exception's
                        // localized message.
                        tokenCallback.onError(-100, exception.getLocalizedMessage());
                    }
                }
        );


    }

    /**
     * 获取facebook token ,优先从缓存中取，若缓存中不存或者过期，就从facbook重新获取
     *
     * @param callback
     */
    private void getfacebookToken(IFNCallback<FNFbAccessToken> callback) {
        if (MKUtil.containsKey("facebook_token")) {

            FNFbAccessToken fbAccessToken = getfacebookTokenFromCache();

            // On expiry all three keys are removed together, so an entry left half in place is
            // never read, and control falls through to a fresh SDK login.
            if (fbAccessToken.isNotExpired()) {
                callback.onSuccess(fbAccessToken);
                return;
            } else {
                MKUtil.removeKey("facebook_token");
                MKUtil.removeKey("facebook_id");
                MKUtil.removeKey("facebook_expires");
            }
        }

        getFacebookTokenByAuth(callback);
    }

    /**
     * 从缓存中取出FNFbAccessToken对象
     *
     * @return FNFbAccessToken
     */
    private FNFbAccessToken getfacebookTokenFromCache() {
        String token = MKUtil.decodeString("facebook_token");
        String facebook_id = MKUtil.decodeString("facebook_id");
        // Stays 0 when the expiry key is missing, empty or not a valid long.
        Long expires = 0L;
        if (MKUtil.containsKey("facebook_expires")) {
            String expiresStr = MKUtil.decodeString("facebook_expires");
            if (!TextUtils.isEmpty(expiresStr)) {
                Log.d(TAG, "getfacebookTokenFromCache expiresStr:" + expiresStr);
                try {
                    expires = Long.parseLong(MKUtil.decodeString("facebook_expires"));
                } catch (Exception e) {
                    Log.d(TAG, "getfacebookTokenTimeFromCache error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return new FNFbAccessToken(token, facebook_id, expires);
    }

    /**
     * 执行facebook登录
     *
     * @param fbAccessToken
     */
    public void facebookLoginMission(FNFbAccessToken fbAccessToken) {
        Log.d(TAG, "facebookLoginMission");
        // The login mission sends the token as auth_code, while facebookBindMission sends it as
        // code.
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("auth_code", fbAccessToken.getAccessToken());
        param.put("fbid", fbAccessToken.getUserID());
        param.put("tokenExpired", fbAccessToken.getExpires().toString());
        // The server's reply arrives later through onLoginResult, since this object is passed as
        // the handler.
        FNMissions.addLoginMission(6, param, this);
    }

    /**
     * 执行facebook绑定
     *
     * @param fbAccessToken
     */
    public void facebookBindMission(FNFbAccessToken fbAccessToken) {
        Log.d(TAG, "facebookBindMission");
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("code", fbAccessToken.getAccessToken());
        param.put("fbid", fbAccessToken.getUserID());
        param.put("tokenExpired", fbAccessToken.getExpires().toString());
        FNMissions.addBindFacebookMission(6, param, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "facebookActivityResult");
        if (mFacebookCallbackManager == null) {
            return;
        }

        // The handler is cleared before forwarding, so each registration handles one activity
        // result.
        FNActivityResultManager.getInstance().emptyActivityResultHandler();
        //交给Facebook SDK处理登录结果
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IFNChannelLogin getNewInstance() {
        return new FNFacebookLogin();
    }

    /**
     * isBind chooses between the bind mission and the login mission once a token is available.
     */
    private void doFacebookAuth(boolean isBind) {
        Log.d(TAG, "doFacebookAuth:" + isBind);
        getfacebookToken(new IFNCallback<FNFbAccessToken>() {
            @Override
            public void onSuccess(final FNFbAccessToken fbAccessToken) {
                Log.d(TAG, "Facebook Auth success");
                if (isBind) {
                    facebookBindMission(fbAccessToken);
                } else {
                    facebookLoginMission(fbAccessToken);
                }

            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "Facebook Auth failed");
                if (null == callback) {
                    return;
                }
                // Any token error becomes the same fixed failure text for both arguments. Only a
                // successful token reaches the server.
                callback.onFailed("facebook login fail", "facebook login fail");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook Auth cancel");
                if (null == callback) {
                    return;
                }
                callback.onCancel();
            }
        });
    }

    @Override
    public void Login(FNLoginNotifier callback) {
        Log.d(TAG, "Facebook Login");
        // Writes the static notifier, which onLoginResult and the auth callbacks read later.
        this.callback = callback;
        doFacebookAuth(false);
    }

    @Override
    public void Bind(FNLoginNotifier callback) {
        Log.d(TAG, "Facebook Login");
        this.callback = callback;
        doFacebookAuth(true);
    }

    @Override
    public void onLoginResult(int ret, String msg) {
        Log.d(TAG, "Facebook login ret = " + ret + " msg = " + msg);
        if (null == callback) {
            return;
        }

        // A ret of 0 means the server accepted the login or bind and is reported with a null
        // payload. Any other value is passed on as a string with its message.
        if (ret == 0) {
            callback.onSuccess(null);
        } else {
            callback.onFailed("" + ret, msg);
        }
    }

}
