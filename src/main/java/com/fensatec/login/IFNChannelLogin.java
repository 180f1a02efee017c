package com.fensatec.login;

import com.fensatec.notifier.FNLoginNotifier;

/**
 * A sign-in channel (Facebook, Google, ...). It answers onSuccess(null) once the FN server accepted the
 * login or bind; FNLoginManager then builds the user for the caller.
 */
public interface IFNChannelLogin {
    IFNChannelLogin getNewInstance();

    void Login(FNLoginNotifier callback);

    void Bind(FNLoginNotifier callback);
}
