package com.telnodex.zyadaggregate;

/**
 * Stand-in for the ad-aggregation SDK: the base of a platform's video adapter. Not the real SDK.
 */
public abstract class ZYAGAdPlatformVideoAdapter extends ZYAGAdPlatformAdapter {
}
