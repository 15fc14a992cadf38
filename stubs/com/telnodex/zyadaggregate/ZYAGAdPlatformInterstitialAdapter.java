package com.telnodex.zyadaggregate;

/**
 * Stand-in for the ad-aggregation SDK: the base of a platform's interstitial adapter. Not the real SDK.
 */
public abstract class ZYAGAdPlatformInterstitialAdapter extends ZYAGAdPlatformAdapter {
}
