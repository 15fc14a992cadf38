/*
 * Web-page action that also carries a deeplink and a backup page URL.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiActionDeeplink extends ZYAGCommonApiActionOpenWebPage {

    String getDeeplink();

    String getBackupPageUrl();
}
