/*
 * Public entry point for video ads: Builder stores a placement symbol and build creates a
 * ZYAGCommonApiVideoLoaderImp for it. loadVideo and playVideo drive the ad, and Delegate receives
 * the load, skip, click and close events.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;

public interface ZYAGCommonApiVideoLoader extends ZYAGCommonApiLoader {
    interface Delegate {
        void onLoadVideoSuccess(ZYAGCommonApiVideoLoader loader);
        void onLoadVideoFail(ZYAGCommonApiVideoLoader loader, String errMsg);
        void onSkip(ZYAGCommonApiVideoLoader loader);
        void onClick(ZYAGCommonApiVideoLoader loader);
        void onClose(ZYAGCommonApiVideoLoader loader);
    }
    void loadVideo(Activity activity, Delegate delegate);
    void playVideo(Activity activity);
    class Builder {
        private String _symbol;
        public Builder setSymbol(String symbol) {
            this._symbol = symbol;
            return this;
        }
        public ZYAGCommonApiVideoLoader build() {
            // Each call returns a new loader, so one Builder can create several for the same
            // symbol.
            return new ZYAGCommonApiVideoLoaderImp(_symbol);
        }
    };
}
