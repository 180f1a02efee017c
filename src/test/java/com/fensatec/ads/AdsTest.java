/*
 * Drives the ad flow through FNSdk. A Recorder stands in for the game's ad callback, and logs()
 * and the server stub show what the SDK passed on to revenue tracking and reporting. Each test
 * starts the game, acts, then runs the main looper with idle() or advance(). Reports that idle()
 * alone leaves unfinished are polled with waitFor. The retry test cuts the network through the
 * ConnectivityManager shadow to force load failures, then restores it so the next retry succeeds.
 */
package com.fensatec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fensatec.FNAdStatus;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.notifier.FnAdNoifier;
import com.fensatec.util.FNUtils;

import org.cocos2dx.javascript.AgameSdkMgr;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fnserver.FNServerStub;

public class AdsTest extends FNTestBase {
    /** Records what the game hears, e.g. "reward 0.0042 USD". */
    static class Recorder implements FnAdNoifier {
        /**
         * Wrapped in a synchronized list so adds and the test's reads do not interleave. Entries
         * keep callback order, and the tests compare them as one string.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        /**
         * -1 means no reward yet. The rewarded test checks that it turned positive and equals the
         * revenue sent to Adjust.
         */
        double reward = -1;

        public void onPlayStart() { heard.add("start"); }
        public void onPlayEnd() { heard.add("end"); }
        public void onPlayFailed() { heard.add("playFailed"); }
        public void onLoaded() { heard.add("loaded"); }
        public void onLoadFail() { heard.add("loadFail"); }
        public void onAdClosed(boolean i) { heard.add("close"); }
        public void onAdPlayClicked() { heard.add("click"); }
        public void onReward(double amount, String currency) { reward = amount; heard.add("reward " + currency); }
        public void onInstalled(String packageName, String appName) { heard.add("installed"); }

        /**
         * Copies first because iterating a synchronized list needs the caller to hold its lock.
         * The copy constructor takes its snapshot through the list's own synchronized toArray.
         */
        int count(String what) { return Collections.frequency(new ArrayList<>(heard), what); }
    }

    @Test
    public void rewardedAndInterstitialAdsPlayAndReport() throws Exception {
        startGame();
        Recorder rec = new Recorder();
        // Baselines taken before the ad so later checks count only what this ad added. The revenue
        // entry at index revenues is the first new one.
        int revenues = logs("Adjust", "trackAdRevenue: ").size();
        int adReports = server().count("/data/report/ad");
        FNSdk.onShowAd(FNAdStatus.RewardVideo, "shop", rec);
        idle();
        // The reward arrives after the play ends and before close, and a new load ("loaded")
        // follows the close.
        assertEquals("[start, end, reward USD, close, loaded]", rec.heard.toString());
        assertTrue(rec.reward > 0);
        JSONObject revenue = new JSONObject(logs("Adjust", "trackAdRevenue: ").get(revenues));
        // Delta 0: the amount the game hears must equal the reported revenue exactly.
        assertEquals(rec.reward, revenue.getDouble("revenue"), 0);
        assertEquals("USD", revenue.getString("currency"));
        assertEquals(FNUtils.getApplicationMetaData("FN_MAX_REWARD"), revenue.getString("unit"));
        // These reports are not done when idle() returns, so the test polls until two new ad
        // reports and the ad_play stat exist.
        waitFor("the ad reports", () -> server().count("/data/report/ad") >= adReports + 2 && server().last("/stats/report/ad_play") != null);
        FNServerStub.Request report = server().last("/data/report/ad");
        assertEquals("shop", report.params.get("source"));
        assertEquals("4", report.params.get("timestamp"));
        assertEquals("rewarded", server().last("/stats/report/ad_play").params.get("ad_format"));

        rec.heard.clear();
        FNSdk.onShowAd(FNAdStatus.Interstitial, "level_end", rec);
        idle();
        // The interstitial has no "end" but still reports revenue through onReward, which makes
        // two revenue entries in all.
        assertEquals("[start, close, reward USD, loaded]", rec.heard.toString());
        assertEquals(revenues + 2, logs("Adjust", "trackAdRevenue: ").size());
        waitFor("the interstitial report", () -> "level_end".equals(server().last("/data/report/ad").params.get("source")));
    }

    @Test
    public void maxStartsWhenThisProcessIsNotListed() {
        ActivityManager am = (ActivityManager) FNContext.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // With an empty running-process list this process is not among them, yet the AppLovin init
        // must still be logged exactly once.
        shadowOf(am).setProcesses(Collections.emptyList());
        startGame();
        assertEquals(1, logs("FNMax", "AppLovin SDK is initialized").size());
    }

    @Test
    public void playAdMobRewardsTheScript() {
        startGame();
        // Counts scripts before the call so only what playAdMob hands to the game is compared.
        int before = logs("Cocos2dxJsBridge", "evalString: ").size();
        AgameSdkMgr.inst.playAdMob();
        idle();
        List<String> scripts = logs("Cocos2dxJsBridge", "evalString: ");
        assertEquals("[ThirdMgr.onAdMobResult(0)]", scripts.subList(before, scripts.size()).toString());
    }

    /** Failed loads are retried after 2, 4, 8 ... s; a load that succeeds starts again at 2 s. */
    @Test
    public void failedLoadsRetryWithGrowingDelay() {
        Context context = FNContext.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later. A null active network makes every load fail.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        startGame();
        Recorder rec = new Recorder();
        // The callback is set after startGame, so the failures at start go unrecorded. The first
        // counted ones are the retries 2 s later.
        FNSdk.setAdCallback(rec);
        // both units (rewarded and interstitial) failed at start and retry on the same schedule
        advance(1999);
        assertEquals(0, rec.count("loadFail"));
        // At 2000 ms both units retry and fail again: 2 loadFail.
        advance(1);
        assertEquals(2, rec.count("loadFail"));
        // The next retry comes 4 s after the last, at 6000 ms in all, so 5999 ms still shows only
        // 2.
        advance(3999);
        assertEquals(2, rec.count("loadFail"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // At 6000 ms, with the network back, both retries load.
        advance(1);
        assertEquals(2, rec.count("loaded"));

        shadowOf(cm).setActiveNetworkInfo(null);
        // A new load while offline fails at once for both units, which makes 4. After a success
        // the delay is back to 2 s, so 2000 ms later both load.
        FNSdk.onLoadAd();
        idle();
        assertEquals(4, rec.count("loadFail"));
        shadowOf(cm).setActiveNetworkInfo(online);
        advance(2000);
        assertEquals(4, rec.count("loaded"));
    }

    private void advance(long ms) {
        // Runs the main-looper tasks that fall due within ms of simulated time, the clock the
        // retry delays run on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
