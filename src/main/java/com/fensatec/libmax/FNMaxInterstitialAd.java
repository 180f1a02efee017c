/*
 * Keeps one MAX interstitial ad, whose unit id comes from the FN_MAX_INTER manifest metadata,
 * loaded and ready, and reports what happens to it. init creates the ad on the game activity the
 * first time it runs and reloads the ad on later calls. showAd records the caller's scene and
 * shows the ad only if it is ready. The listener reloads after a close or a display failure,
 * retries failed loads with a growing delay, and forwards events to the FNNotifierMgr ad notifier,
 * revenue to FNLifecycleBroadcast, and reports carrying the stored scene to FNMissions and
 * FNDataMissions.
 */
package com.fensatec.libmax;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fensatec.FNContext;
import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.missions.FNDataMissions;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.util.FNUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FNMaxInterstitialAd {
    private static FNMaxInterstitialAd smInstance;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive load failures since the last successful load and sets the retry delay. It
     * is reset in onAdLoaded.
     */
    private int retryAttempt = 0;
    /**
     * Holds the scene from the latest showAd call. The click and close reports read it, and it
     * keeps its old value until showAd is called again.
     */
    private String scene;

    public static FNMaxInterstitialAd getInstance()
    {
        if(null == smInstance)
        {
            synchronized (FNContext.class)
            {
                if(null == smInstance)
                {
                    smInstance = new FNMaxInterstitialAd();
                }
            }
        }
        return smInstance;
    }

    private static String Tag = "FNMaxInterstitialAd";

    public void init()
    {
        // When the ad already exists, init only requests a fresh load, so it can be called
        // repeatedly, for example from FNMaxProvider.onLoadAd.
        if(null != interstitialAd)
        {
            interstitialAd.loadAd();
            return;
        }

        Log.d(Tag,"init Max InterstitialAd:" + FNUtils.getApplicationMetaData("FN_MAX_INTER"));

        // Without a unit id no ad object is made, and every later showAd returns without showing
        // anything.
        if (TextUtils.isEmpty(FNUtils.getApplicationMetaData("FN_MAX_INTER"))){
            Log.d(Tag,"FN_MAX_INTER is empty");
            return;
        }

        interstitialAd = new MaxInterstitialAd(FNUtils.getApplicationMetaData("FN_MAX_INTER"), FNContext.getInstance().getGameActivity());
        interstitialAd.setListener(maxAdListener);
        interstitialAd.loadAd();
    }

    /**
     * The scene is stored before the null check, so it is replaced even when no ad exists. If the
     * ad is not ready, nothing is shown and no notifier callback fires.
     */
    public void showAd(String scene) {
        this.scene = scene;
        if(null == interstitialAd) {
            return;
        }

        if(interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

            // Reset retry attempt
            retryAttempt = 0;
            Log.d(Tag, "onAdLoaded");
            if(null != FNNotifierMgr.getAdNoti())
            {
                FNNotifierMgr.getAdNoti().onLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            // Interstitial ad failed to load
            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

            retryAttempt++;
            // Worked values: the first failure waits 2^1 = 2 s (2000 ms), the third waits 8000 ms,
            // and the sixth and every later failure stay at 2^6 = 64000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            // The no-argument Handler posts to the looper of the thread running this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
            Log.d(Tag, "onAdLoadFailed");
            if(null != FNNotifierMgr.getAdNoti())
            {
                FNNotifierMgr.getAdNoti().onLoadFail();
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Log.d(Tag, "onAdDisplayed");
            FNNotifierMgr.getAdNoti().onPlayStart();

            // The revenue is rounded to the nearest int for this report, so 0.004 is reported as
            // 0.
            FNMissions.addAdVideoPlayStartReportMission(maxAd.getFormat().getLabel().toLowerCase(Locale.ROOT)
                    ,maxAd.getAdUnitId()
                    ,(int) Math.round(maxAd.getRevenue())
                    ,maxAd.getNetworkName().toLowerCase(Locale.ROOT));
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            // Interstitial ad is hidden. Pre-load the next ad.
            interstitialAd.loadAd();
            Log.d(Tag, "onAdHidden" + maxAd.getRevenue());
            FNNotifierMgr.getAdNoti().onAdClosed(true);
            // Revenue goes out on close in USD, together with the unit id, the lower-cased network
            // name and the placement.
            FNLifecycleBroadcast.getInstance().onADRevenue("USD"
                    , maxAd.getRevenue()
                    , maxAd.getAdUnitId()
                    , maxAd.getNetworkName().toLowerCase(Locale.ROOT)
                    , maxAd.getPlacement());

            // On close, the notifier's reward callback receives the revenue, just as the rewarded
            // ad does in onUserRewarded.
            FNNotifierMgr.getAdNoti().onReward(maxAd.getRevenue(), "USD");

            FNDataMissions.addADReportMission(scene, "InterstitialAd", 4, 1, "applovin", (float) maxAd.getRevenue());
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            FNNotifierMgr.getAdNoti().onAdPlayClicked();
            FNDataMissions.addADReportMission(scene,"InterstitialAd", 2, 1, "applovin", (float) maxAd.getRevenue());
            Log.d(Tag, "onAdClicked");
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            // Interstitial ad failed to display. Load the next ad.
            FNNotifierMgr.getAdNoti().onPlayFailed();
            // Requests a new load so that the next showAd can find an ad that is ready.
            interstitialAd.loadAd();
            Log.d(Tag, "onAdDisplayFailed");
        }

    };
}
