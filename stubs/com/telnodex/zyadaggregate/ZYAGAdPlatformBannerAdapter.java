package com.telnodex.zyadaggregate;

import android.view.ViewGroup;

/**
 * Stand-in for the ad-aggregation SDK: the base of a platform's banner adapter, with the container
 * that the host shows banners in. Not the real SDK.
 */
public abstract class ZYAGAdPlatformBannerAdapter extends ZYAGAdPlatformAdapter {

    private ViewGroup _bannerContainer;

    public void setBannerContainer(ViewGroup bannerContainer) {
        _bannerContainer = bannerContainer;
    }

    public ViewGroup getBannerContainer() {
        return _bannerContainer;
    }
}
