/*
 * Callbacks from a ZYAGCommonApiView: taps with their point, and display with seconds.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

interface ZYAGCommonApiViewDelegate {

    void onViewClicked(ZYAGCommonApiView view, Point pos);

    void onViewDisplay(ZYAGCommonApiView view, int sec);
}
