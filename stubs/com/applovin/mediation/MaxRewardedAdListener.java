/*
 * Stand-in for AppLovin MAX's com.applovin.mediation.MaxRewardedAdListener: the rewarded video
 * events on top of MaxAdListener.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
