/*
 * Kinds of ad slot a request names; interstitial requests send adtype 2.
 */
package com.telnodex.zyagcommonapi;

enum ZYAGCommonApiAdZoneType {
    Banner,
    Interstitial,
    Video
}
