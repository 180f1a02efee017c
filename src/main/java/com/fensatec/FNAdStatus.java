package com.fensatec;

/**
 * Ad types the game can ask FNSdk.onShowAd for.
 */
public enum FNAdStatus {
    RewardVideo,
    Interstitial
}
