/*
 * Click behaviour taken from an ad response; it gets the tap point and the tapped ad's loader.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

interface ZYAGCommonApiAction {

    void onClick(Point pt, ZYAGCommonApiLoaderImp loader);
}
