/*
 * Click action that opens the page at one URL.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiActionOpenWebPage extends ZYAGCommonApiAction {

    String getPageUrl();
}
