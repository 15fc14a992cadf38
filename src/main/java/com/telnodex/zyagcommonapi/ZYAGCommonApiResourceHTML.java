/*
 * Creative given as HTML markup, plus a page URL.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceHTML extends ZYAGCommonApiResource {

    String getHTMLCode();

    String getPageUrl();
}
