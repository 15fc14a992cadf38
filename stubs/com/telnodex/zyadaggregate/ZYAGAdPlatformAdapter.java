package com.telnodex.zyadaggregate;

import android.app.Activity;

/**
 * Stand-in for the ad-aggregation SDK: the base of a platform's adapters. The host creates an
 * adapter, hands it its zone, its delegate and its activity through setup, then drives it with
 * loadAd, isAdAvailable, showAd and unload. Not the real SDK.
 */
public abstract class ZYAGAdPlatformAdapter {

    public static class Config {
        public String appId;
    }

    public interface Delegate {
        void onReceiveAd(ZYAGAdPlatformAdapter adapter);

        void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType);

        void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType, String reason);

        void onClicked(ZYAGAdPlatformAdapter adapter);

        void onComplete(ZYAGAdPlatformAdapter adapter);

        void onSkipped(ZYAGAdPlatformAdapter adapter);
    }

    private Config _config;
    private Delegate _delegate;
    private Activity _containerActivity;

    public void setup(Config config, Delegate delegate, Activity containerActivity) {
        _config = config;
        _delegate = delegate;
        _containerActivity = containerActivity;
    }

    public Config getConfig() {
        return _config;
    }

    public Delegate getDelegate() {
        return _delegate;
    }

    public Activity getContainerActivity() {
        return _containerActivity;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract boolean isAdAvailable();

    public abstract void unload();
}
