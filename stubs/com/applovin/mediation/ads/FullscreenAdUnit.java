/*
 * Part of the AppLovin MAX stand-in (com.applovin.mediation.ads): the ad service behind
 * MaxInterstitialAd and MaxRewardedAd. A load runs an auction among the mediated networks and
 * answers on the main looper: the highest bid wins and its eCPM / 1000 is the impression's USD
 * revenue; with no active network connection the load fails (NO_NETWORK). Showing a loaded ad
 * plays it through the listener in the order a played ad does, and uses it up.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.Random;

abstract class FullscreenAdUnit {
    private static final String TAG = "MaxAdService";
    /** Mediated networks and the eCPM range (USD) each bids in. */
    private static final String[] NETWORKS = {"AppLovin", "AdMob", "Unity Ads"};
    private static final double[][] ECPM = {{2.0, 12.0}, {1.0, 15.0}, {0.5, 10.0}};
    private static final Random random = new Random();

    protected final String adUnitId;
    protected final MaxAdFormat format;
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected MaxAdListener listener;
    private Ad loaded;

    FullscreenAdUnit(String adUnitId, Activity activity, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void loadAd() {
        Log.d(TAG, "load " + format.getLabel() + " " + adUnitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!AppLovinSdk.isNetworkAvailable()) {
                    loaded = null;
                    Log.d(TAG, "load failed " + adUnitId + ": no network");
                    listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network"));
                    return;
                }
                loaded = auction();
                Log.d(TAG, "loaded " + adUnitId + " from " + loaded.network + ", revenue " + loaded.revenue);
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        final Ad ad = loaded;
        if (ad == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdDisplayFailed(null, new MaxError(MaxError.AD_NOT_READY, "Ad not ready"));
                }
            });
            return;
        }
        loaded = null;
        Log.d(TAG, "show " + adUnitId + " from " + ad.network);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
            }
        });
        play(ad);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdHidden(ad);
            }
        });
    }

    /** Posts what happens between display and hide. */
    protected void play(MaxAd ad) {
    }

    private Ad auction() {
        int winner = 0;
        double best = -1;
        for (int i = 0; i < NETWORKS.length; i++) {
            double bid = ECPM[i][0] + random.nextDouble() * (ECPM[i][1] - ECPM[i][0]);
            if (bid > best) {
                best = bid;
                winner = i;
            }
        }
        return new Ad(format, adUnitId, NETWORKS[winner], best / 1000.0);
    }

    private static class Ad implements MaxAd {
        final MaxAdFormat format;
        final String unitId;
        final String network;
        final double revenue;

        Ad(MaxAdFormat format, String unitId, String network, double revenue) {
            this.format = format;
            this.unitId = unitId;
            this.network = network;
            this.revenue = revenue;
        }

        public MaxAdFormat getFormat() { return format; }

        public String getAdUnitId() { return unitId; }

        public double getRevenue() { return revenue; }

        public String getNetworkName() { return network; }

        /** showAd() was called without a placement. */
        public String getPlacement() { return null; }

        public String getDspName() { return null; }

        public Object getNativeAd() { return null; }
    }
}
