package com.fensatec.callback;

/**
 * Answer of FNSdk.onPermission: onPassPermission when every permission is granted,
 * onAgreePermission when any is refused.
 */
public interface PermissionCheckCallBack {
    void onPassPermission();

    void onAgreePermission();
}
