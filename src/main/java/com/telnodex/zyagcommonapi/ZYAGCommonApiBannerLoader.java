/*
 * Public banner API. A Builder takes the symbol and builds the loader; the caller passes a
 * delegate to loadBanner, waits for success, then calls showBanner with a container. The same
 * delegate also hears clicks.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.view.ViewGroup;

public interface ZYAGCommonApiBannerLoader extends ZYAGCommonApiLoader {
    interface Delegate {
        void onLoadBannerSuccess(ZYAGCommonApiBannerLoader loader);
        void onLoadBannerFail(ZYAGCommonApiBannerLoader loader, String errMsg);
        void onClick(ZYAGCommonApiBannerLoader loader);
    }
    void loadBanner(Activity activity, Delegate delegate);
    void showBanner(ViewGroup container);
    class Builder {
        private String _symbol;
        public Builder setSymbol(String symbol) {
            this._symbol = symbol;
            return this;
        }
        /**
         * Each call builds a new loader; the symbol is passed through unchecked, even if null.
         */
        public ZYAGCommonApiBannerLoader build() {
            return new ZYAGCommonApiBannerLoaderImp(_symbol);
        }
    };
}
