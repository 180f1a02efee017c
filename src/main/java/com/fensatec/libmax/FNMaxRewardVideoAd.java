/*
 * Keeps one MAX rewarded ad, whose unit id comes from the FN_MAX_REWARD manifest metadata, loaded
 * and ready, and reports its events. init creates the ad on the game activity the first time it
 * runs and reloads the ad on later calls. showAd records the scene and shows the ad only when it
 * is ready. The listener forwards each event to the FNNotifierMgr ad notifier. Revenue is sent to
 * FNLifecycleBroadcast and to FNDataMissions when the user is rewarded, and a play-start report
 * goes to FNMissions when the ad is displayed. The listener reloads after a close or a display
 * failure and retries failed loads with a growing delay.
 */
package com.fensatec.libmax;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.fensatec.FNContext;
import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.missions.FNDataMissions;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.util.FNUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FNMaxRewardVideoAd {
    private static FNMaxRewardVideoAd smInstance;
    /**
     * Stays null until init finds a non-empty unit id. After that, the methods that follow reuse
     * this same object.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive load failures and sets the retry delay. onAdLoaded resets it to zero.
     */
    private int retryAttempt = 0;

    /**
     * Holds the latest scene passed to showAd, which the start and reward reports send.
     */
    private String scene;

    private static String Tag = "FNMaxRewardVideoAd";

    public static FNMaxRewardVideoAd getInstance()
    {
        if(null == smInstance)
        {
            synchronized (FNContext.class)
            {
                if(null == smInstance)
                {
                    smInstance = new FNMaxRewardVideoAd();
                }
            }
        }
        return smInstance;
    }

    public void init()
    {
        Log.d(Tag,"init Max RewardedAd");
        // When the ad already exists, init only requests another load and skips the metadata
        // lookup.
        if(null != rewardedAd)
        {
            rewardedAd.loadAd();
            return ;
        }

        // Without a unit id no ad object is made, and showAd later logs an error and returns.
        if(TextUtils.isEmpty(FNUtils.getApplicationMetaData("FN_MAX_REWARD"))){
            Log.d(Tag,"init Max RewardedAd: rewardAdUnitId is empty");
            return ;
        }

        Log.d(Tag,"init Max RewardedAd:" + FNUtils.getApplicationMetaData("FN_MAX_REWARD"));

        // The listener is attached before the first load, so the load callbacks that follow reach
        // it.
        rewardedAd = MaxRewardedAd.getInstance(FNUtils.getApplicationMetaData("FN_MAX_REWARD"), FNContext.getInstance().getGameActivity());
        rewardedAd.setListener(maxRewardedAdListener);

        // Load the first ad.
        rewardedAd.loadAd();
    }

    /**
     * The scene is updated even when the ad is missing or not ready. In those two cases the
     * notifier gets no callback; the state is only logged.
     */
    public void showAd(String scene) {
        Log.d(Tag,"showAd: sceneId = " + scene);
        this.scene = scene;
        if(null == rewardedAd)
        {
            Log.e(Tag,"showAd: rewardedAd is null");
            return ;
        }

        if(rewardedAd.isReady())
        {
            rewardedAd.showAd();
        }
        else
        {
            Log.d(Tag,"showAd: rewardedAd is not ready");
        }
    }

    private MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {

            FNNotifierMgr.getAdNoti().onPlayStart();
            Log.d(Tag, "onRewardedVideoStarted");
            FNDataMissions.addADReportMission(scene,"RewardedVideo",3,1,"applovin",(float)maxAd.getRevenue());

        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {

            FNNotifierMgr.getAdNoti().onPlayEnd();
            Log.d(Tag, "onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward)
        {
            // Reward and revenue reporting happen only in this callback. onAdHidden only reports
            // the close and reloads.
            FNNotifierMgr.getAdNoti().onReward(maxAd.getRevenue(),"USD");
            Log.d(Tag, "onUserRewarded = " + maxAd.getRevenue());
            FNLifecycleBroadcast.getInstance().onADRevenue("USD"
                    ,maxAd.getRevenue()
                    ,maxAd.getAdUnitId()
                    ,maxAd.getNetworkName().toLowerCase(Locale.ROOT)
                    ,maxAd.getPlacement());
            FNDataMissions.addADReportMission(scene,"RewardedVideo",4,1,"applovin",(float)maxAd.getRevenue());
        }

        // MAX Ad Listener
        @Override
        public void onAdLoaded(final MaxAd maxAd)
        {
            // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
            if(null != FNNotifierMgr.getAdNoti())
            {
                FNNotifierMgr.getAdNoti().onLoaded();
            }
            // Once a load succeeds, the next failure starts again from a 2 s delay.
            Log.d(Tag, "onAdLoaded");
            // Reset retry attempt
            retryAttempt = 0;
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Log.d(Tag, "onAdDisplayed");
            Log.d(Tag, "Revenue = " + maxAd.getRevenue());

            // Logs the revenue rounded to the nearest whole number, so 0.012 logs as 0. The
            // play-start report below sends that same rounded int.
            Log.d(Tag, "RevenuePrecision = " + Math.round(maxAd.getRevenue())) ;
            Log.d(Tag, "Format = " + maxAd.getFormat().getLabel().toLowerCase(Locale.ROOT)) ;
            Log.d(Tag, "UnitId = " + maxAd.getAdUnitId());
            Log.d(Tag, "DspName = " + maxAd.getDspName());
            Log.d(Tag, "NativeAd = " + maxAd.getNativeAd());
            Log.d(Tag, "NetworkName = " + maxAd.getNetworkName().toLowerCase(Locale.ROOT));

            FNMissions.addAdVideoPlayStartReportMission(maxAd.getFormat().getLabel().toLowerCase(Locale.ROOT)
                    ,maxAd.getAdUnitId()
                    ,(int) Math.round(maxAd.getRevenue())
                    ,maxAd.getNetworkName().toLowerCase(Locale.ROOT));
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
            // Rewarded ad failed to load. Retry with exponentially higher delays, up to a maximum delay (in this case 64 seconds).
            retryAttempt++;
            // Worked values: the first failure waits 2000 ms, the second 4000 ms, and the sixth
            // and every later failure wait 64000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            // The no-argument Handler posts the retry to the looper of the thread running this
            // callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // The retry reloads the same ad object instead of creating a new one.
                    rewardedAd.loadAd();
                }
            }, delayMillis);
            if(null != FNNotifierMgr.getAdNoti())
            {
                FNNotifierMgr.getAdNoti().onLoadFail();
            }
            Log.d(Tag, "onAdLoadFailed");
        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
        {
            // Rewarded ad failed to display. Load the next ad.
            FNNotifierMgr.getAdNoti().onPlayFailed();
            // Reloads so that a later showAd has a chance of finding an ad that is ready.
            rewardedAd.loadAd();
            Log.d(Tag, "onAdDisplayFailed");
        }

        @Override
        public void onAdClicked(final MaxAd ad)
        {
            FNNotifierMgr.getAdNoti().onAdPlayClicked();
            Log.d(Tag, "onAdClicked");
        }

        @Override
        public void onAdHidden(final MaxAd ad)
        {
            // rewarded pre-load
            FNNotifierMgr.getAdNoti().onAdClosed(true);
            // Preloads the next ad as soon as the current one closes.
            rewardedAd.loadAd();
            Log.d(Tag, "onAdHidden");
        }
    };
}
