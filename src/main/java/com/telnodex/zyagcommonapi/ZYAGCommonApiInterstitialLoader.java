/*
 * Public interstitial API. A Builder takes the symbol and builds the loader; the caller passes a
 * delegate to loadInterstitial, waits for success, then calls present on an activity. The delegate
 * also hears clicks and, through onClose, the end of the ad.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;

public interface ZYAGCommonApiInterstitialLoader extends ZYAGCommonApiLoader {
    interface Delegate {
        void onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoader loader);
        void onLoadInterstitialFail(ZYAGCommonApiInterstitialLoader loader, String errMsg);
        void onClick(ZYAGCommonApiInterstitialLoader loader);
        void onClose(ZYAGCommonApiInterstitialLoader loader);
    }
    void loadInterstitial(Activity activity, Delegate delegate);
    void present(Activity activity);
    class Builder {
        private String _symbol;
        public Builder setSymbol(String symbol) {
            this._symbol = symbol;
            return this;
        }
        /**
         * Each call builds a new loader; the symbol is passed through unchecked.
         */
        public ZYAGCommonApiInterstitialLoader build() {
            return new ZYAGCommonApiInterstitialLoaderImp(_symbol);
        }
    };
}
