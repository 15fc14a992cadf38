/*
 * Steps of a download action, from start to the installed app's run.
 */
package com.telnodex.zyagcommonapi;

public interface ZYAGCommonApiDownloadCallback {

    void onDownloadStart();

    void onDownloadCompleted();

    void onInstalledCompleted();

    void onRunCompleted();
}
