/*
 * The two kinds of click action an ad response can describe.
 */
package com.telnodex.zyagcommonapi;

enum ZYAGCommonApiActionType {
    OpenWebPage,
    Download
}
