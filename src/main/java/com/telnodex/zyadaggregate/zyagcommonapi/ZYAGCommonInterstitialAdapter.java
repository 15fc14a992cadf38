/*
 * Connects the aggregator's interstitial adapter contract to the SDK's interstitial loader. loadAd
 * checks the symbol, builds a loader and maps its four callbacks onto the aggregator's delegate.
 * _ready turns true on success and false on failure or close, so isAdAvailable reflects whether an
 * unshown ad is still waiting. showAd and unload forward to interstitialLoader, which only loadAd
 * sets, so both need a loadAd call first.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiInterstitialLoader;

public class ZYAGCommonInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter {

    private boolean _ready;
    private ZYAGCommonApiInterstitialLoader interstitialLoader;

    @Override
    public void loadAd() {
        // A missing or empty appId fails at once with AdZoneIdEmpty and sends no request.
        if (getConfig().appId == null || getConfig().appId.equals("")) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // A new loader per loadAd call replaces any earlier one.
        interstitialLoader = new ZYAGCommonApiInterstitialLoader.Builder()
                .setSymbol(getConfig().appId)
                .build();

        interstitialLoader.loadInterstitial(getContainerActivity(), new ZYAGCommonApiInterstitialLoader.Delegate() {
            @Override
            public void onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoader loader) {
                // Set before the delegate call, so isAdAvailable is true inside onReceiveAd.
                _ready = true;
                getDelegate().onReceiveAd(ZYAGCommonInterstitialAdapter.this);
            }

            @Override
            public void onLoadInterstitialFail(ZYAGCommonApiInterstitialLoader loader, String reason) {
                _ready = false;
                getDelegate().onFailToReceiveAd(ZYAGCommonInterstitialAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, reason);
            }

            @Override
            public void onClick(ZYAGCommonApiInterstitialLoader loader) {
                getDelegate().onClicked(ZYAGCommonInterstitialAdapter.this);
            }

            @Override
            public void onClose(ZYAGCommonApiInterstitialLoader loader) {
                // A closed ad counts as used: isAdAvailable turns false, and the aggregator hears
                // onComplete.
                _ready = false;
                getDelegate().onComplete(ZYAGCommonInterstitialAdapter.this);
            }
        });
    }

    @Override
    public void showAd() {
        // Shows the ad over the activity that setup gave the adapter.
        interstitialLoader.present(getContainerActivity());
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        interstitialLoader.unload();
    }
}
