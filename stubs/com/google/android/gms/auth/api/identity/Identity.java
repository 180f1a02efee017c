// Stand-in for Google Identity's com.google.android.gms.auth.api.identity.Identity (sign-in service).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
