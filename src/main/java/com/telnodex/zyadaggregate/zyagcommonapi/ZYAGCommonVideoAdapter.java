/*
 * Adapts the common-API video loader to the aggregator's video adapter contract. loadAd builds a
 * loader from the configured app id and turns its callbacks into delegate events, keeping a ready
 * flag that isAdAvailable reports. showAd and unload act on that loader, so they rely on an
 * earlier loadAd having passed the app-id check.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiVideoLoader;

public class ZYAGCommonVideoAdapter extends ZYAGAdPlatformVideoAdapter {

    /**
     * True only between a successful load and the next load failure, close or skip.
     */
    private boolean _ready;
    private ZYAGCommonApiVideoLoader videoLoader;

    @Override
    public void loadAd() {
        // A null or empty app id fails at once with AdZoneIdEmpty and leaves videoLoader unset.
        if (getConfig().appId == null || getConfig().appId.equals("")) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        videoLoader = new ZYAGCommonApiVideoLoader.Builder()
                .setSymbol(getConfig().appId)
                .build();

        videoLoader.loadVideo(getContainerActivity(), new ZYAGCommonApiVideoLoader.Delegate() {
            @Override
            public void onLoadVideoSuccess(ZYAGCommonApiVideoLoader adLoader) {
                _ready = true;
                getDelegate().onReceiveAd(ZYAGCommonVideoAdapter.this);
            }

            @Override
            public void onLoadVideoFail(ZYAGCommonApiVideoLoader adLoader, String reason) {
                _ready = false;
                getDelegate().onFailToReceiveAd(ZYAGCommonVideoAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, reason);
            }

            @Override
            public void onClick(ZYAGCommonApiVideoLoader adLoader) {
                getDelegate().onClicked(ZYAGCommonVideoAdapter.this);
            }

            // Closing counts as completion for the aggregator and clears ready, so the same video
            // is no longer reported as available.
            @Override
            public void onClose(ZYAGCommonApiVideoLoader adLoader) {
                _ready = false;
                getDelegate().onComplete(ZYAGCommonVideoAdapter.this);
            }

            @Override
            public void onSkip(ZYAGCommonApiVideoLoader adLoader) {
                _ready = false;
                getDelegate().onSkipped(ZYAGCommonVideoAdapter.this);
            }
        });
    }

    @Override
    public void showAd() {
        videoLoader.playVideo(getContainerActivity());
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        videoLoader.unload();
    }
}
