/*
 * Tracking for one ad response: taps with their point, display time in seconds, and the download
 * and install steps, each with the loader involved.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

interface ZYAGCommonApiReporter {

    void onClick(Point pt, ZYAGCommonApiLoaderImp loader);

    void onDisplay(int sec, ZYAGCommonApiLoaderImp loader);

    void onDownloadBegin(ZYAGCommonApiLoaderImp loader);

    void onDownloadSuccess(ZYAGCommonApiLoaderImp loader);

    void onInstallSuccess(ZYAGCommonApiLoaderImp loader);
}
