/*
 * Click action with a page, a file to download and a progress callback.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiActionDownload extends ZYAGCommonApiAction {

    String getPageUrl();

    String getDownloadUrl();

    String getDownloadName();

    ZYAGCommonApiDownloadCallback getCallback();
}
