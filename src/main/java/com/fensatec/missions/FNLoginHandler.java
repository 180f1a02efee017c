package com.fensatec.missions;

/**
 * Answer of a mission to the FN server: ret 0 means success, any other value is the server's (or
 * the mission's own, negative) error code. msg is the server's msg, or what the mission hands on
 * (the order id of a pay order, the friends list). Always called on the main thread.
 */
public interface FNLoginHandler {
    void onLoginResult(int ret, String msg);
}
