/*
 * Asks Android to show the game's store listing, built from the game activity's package name, and
 * tells the callback whether any app took the request. Success only means that an activity was
 * started, so it carries an empty map and says nothing of whether the player left a review.
 */
package com.fensatec.liboversea;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.callback.IFNCallback;
import com.fensatec.protocol.IFNReview;

import java.util.HashMap;
import java.util.Map;

/**
 * Review opens the app's page in the Play Store app, or in the browser when the store is missing.
 */
public class FNGooglePlayReview implements IFNReview {
    private static final String Tag = FNGooglePlayReview.class.getSimpleName();

    @Override
    public void Review(IFNCallback<Map> callback) {
        Activity activity = FNContext.getInstance().getGameActivity();
        String packageName = activity.getPackageName();
        Log.d(Tag, "Review: " + packageName);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                // Reached only when neither the market: URI nor the web URL found an app to handle
                // it; the return keeps onSuccess from also being called.
                callback.onError(-1, e.getMessage());
                return;
            }
        }
        callback.onSuccess(new HashMap<>());
    }
}
