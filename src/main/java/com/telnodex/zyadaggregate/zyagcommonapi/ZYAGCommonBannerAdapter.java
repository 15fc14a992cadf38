/*
 * Connects the aggregator's banner adapter contract to the SDK's banner loader. loadAd checks the
 * symbol, builds a loader and maps its success, failure and click callbacks onto the aggregator's
 * delegate. _ready keeps the last load result for isAdAvailable. showAd and unload forward to
 * bannerLoader, which only loadAd sets, so both need a loadAd call first.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiBannerLoader;

public class ZYAGCommonBannerAdapter extends ZYAGAdPlatformBannerAdapter {

    private boolean _ready;
    private ZYAGCommonApiBannerLoader bannerLoader;

    @Override
    public void loadAd() {
        // A missing or empty appId fails at once with AdZoneIdEmpty and sends no request.
        if (getConfig().appId == null || getConfig().appId.equals("")) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Each loadAd builds a new loader, which replaces any earlier one.
        bannerLoader = new ZYAGCommonApiBannerLoader.Builder()
                .setSymbol(getConfig().appId)
                .build();

        bannerLoader.loadBanner(getContainerActivity(), new ZYAGCommonApiBannerLoader.Delegate() {
            @Override
            public void onLoadBannerSuccess(ZYAGCommonApiBannerLoader loader) {
                // Set before the delegate hears of success, so isAdAvailable is already true
                // inside onReceiveAd.
                _ready = true;
                getDelegate().onReceiveAd(ZYAGCommonBannerAdapter.this);
            }

            @Override
            public void onLoadBannerFail(ZYAGCommonApiBannerLoader loader, String reason) {
                _ready = false;
                getDelegate().onFailToReceiveAd(ZYAGCommonBannerAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, reason);
            }

            @Override
            public void onClick(ZYAGCommonApiBannerLoader loader) {
                getDelegate().onClicked(ZYAGCommonBannerAdapter.this);
            }
        });
    }

    @Override
    public void showAd() {
        // Adds the loaded view to the container given through setBannerContainer; the loader does
        // nothing until it is ready.
        bannerLoader.showBanner(getBannerContainer());
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        bannerLoader.unload();
    }
}
