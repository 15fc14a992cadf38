/*
 * A creative's size, ad mark and icon, and its conversion into a banner or interstitial view bound
 * to a loader; the banner loader treats a null view as a failure.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResource {

    ZYAGCommonApiResourceType getType();

    int getWidth();

    int getHeight();

    String getAdLogoText();

    String getAdLogoUrl();

    String getAdIconUrl();

    ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader);

    ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader);
}
