/*
 * Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd: one rewarded unit per
 * unit id (service in FullscreenAdUnit): displayed, video started, completed, user rewarded, hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAdUnit {
    private static final Map<String, MaxRewardedAd> units = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = units.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            units.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void play(final MaxAd ad) {
        final MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoStarted(ad);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoCompleted(ad);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onUserRewarded(ad, new MaxReward("", 0));
            }
        });
    }
}
