/*
 * Static state is shared by all instances: the channel table, filled by registerLoginChannel and
 * read under its own lock, and the single login view. Login keeps the caller's notifier in an
 * instance field that its callbacks read later, so a second Login on the same instance redirects
 * the answer of the first; getNewInstance gives each call its own instance. On success the
 * purchase view status is refreshed, the status-change notifier is told, a new user triggers the
 * registration broadcast, and only then is the caller answered.
 */
package com.fensatec.login;

import android.util.Log;

import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.liboversea.view.OverseasLoginView;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginStatusChangeNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.purchase.FNPurchaseViewManager;
import com.fensatec.user.FNUserinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a login or bind through the channel registered for its type. Guest login (type 1) is the
 * manager's own: a login mission with the device id. A successful login is answered with the user
 * built from FNUserinfo.
 */
public class FNLoginManager {
    private static final String Tag = "FNLoginManager";
    private static final int GUEST = 1;

    /**
     * Keyed by login type; registering a type again replaces its channel.
     */
    private static final Map<Integer, IFNChannelLogin> channels = new HashMap<>();
    private static OverseasLoginView loginView;

    private FNLoginNotifier notifier;

    public static FNLoginManager getNewInstance() {
        return new FNLoginManager();
    }

    public static void registerLoginChannel(int type, IFNChannelLogin channel) {
        Log.d(Tag, "registerLoginChannel:" + type);
        synchronized (channels) {
            channels.put(type, channel);
        }
    }

    public static void registerLoginView(OverseasLoginView view) {
        Log.d(Tag, "registerLoginView");
        loginView = view;
    }

    private static IFNChannelLogin getChannel(int type) {
        synchronized (channels) {
            return channels.get(type);
        }
    }

    /**
     * The buttons are unblocked before showing, because an earlier success leaves them blocked.
     */
    public void LoginByView(FNLoginNotifier notifier) {
        Log.d(Tag, "LoginByView");
        if (loginView == null) {
            notifier.onFailed("-1", "no login view");
            return;
        }
        loginView.enableClick();
        loginView.showView(notifier);
    }

    public void Login(int type, FNLoginNotifier notifier) {
        Log.d(Tag, "Login:" + type);
        this.notifier = notifier;
        // Guest is handled here even when a channel is registered for type 1.
        if (type == GUEST) {
            guestLogin();
            return;
        }
        IFNChannelLogin channel = getChannel(type);
        if (channel == null) {
            notifier.onFailed("-1", "login type not supported:" + type);
            return;
        }
        // The userinfo the channel reports is ignored; onLoginSuccess builds the answer from
        // FNUserinfo instead.
        channel.getNewInstance().Login(new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo userinfo) {
                onLoginSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                FNLoginManager.this.notifier.onFailed(code, msg);
            }

            @Override
            public void onCancel() {
                FNLoginManager.this.notifier.onCancel();
            }
        });
    }

    /**
     * Unlike Login, Bind keeps the notifier in the closure rather than the field and skips
     * onLoginSuccess, so it does no status refresh, no status-change notice and no registration
     * broadcast.
     */
    public void Bind(int type, FNLoginNotifier notifier) {
        Log.d(Tag, "Bind:" + type);
        IFNChannelLogin channel = getChannel(type);
        if (channel == null) {
            notifier.onFailed("-1", "bind type not supported:" + type);
            return;
        }
        channel.getNewInstance().Bind(new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo userinfo) {
                notifier.onSuccess(buildUserinfo());
            }

            @Override
            public void onFailed(String code, String msg) {
                notifier.onFailed(code, msg);
            }

            @Override
            public void onCancel() {
                notifier.onCancel();
            }
        });
    }

    private void guestLogin() {
        Map<String, String> param = new HashMap<>();
        param.put("deviceid", FNUserinfo.getInstance().FnDeviceId);
        FNMissions.addLoginMission(GUEST, param, new FNLoginHandler() {
            @Override
            public void onLoginResult(int ret, String msg) {
                Log.d(Tag, "guest login ret = " + ret + " msg = " + msg);
                if (ret == 0) {
                    onLoginSuccess();
                } else {
                    // A non-zero ret becomes the string code: ret 3 gives "3".
                    notifier.onFailed("" + ret, msg);
                }
            }
        });
    }

    /**
     * Reads the four fields at call time, so later changes to FNUserinfo's fields do not show in
     * the result.
     */
    private static FNLoginUserinfo buildUserinfo() {
        FNUserinfo user = FNUserinfo.getInstance();
        FNLoginUserinfo info = new FNLoginUserinfo();
        info.Uid = user.FnUid;
        info.Token = user.Token;
        info.LoginType = user.LoginType;
        info.Nick = user.Nick;
        return info;
    }

    private void onLoginSuccess() {
        FNLoginUserinfo info = buildUserinfo();
        Log.d(Tag, "onLoginSuccess:" + info);
        FNPurchaseViewManager.getInstance().refreshStatus();
        FNLoginStatusChangeNotifier statusNotifier = FNNotifierMgr.getStatusChangeNotifier();
        if (statusNotifier != null) {
            statusNotifier.onLoginStatusChange(info);
        }
        // The registration broadcast goes out before the caller's notifier hears of the success.
        if (FNUserinfo.getInstance().IsNewUser) {
            FNLifecycleBroadcast.getInstance().onRegistration();
        }
        notifier.onSuccess(info);
    }
}
