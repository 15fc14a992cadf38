/*
 * State every loader exposes: symbol, whether loading started, whether an ad is ready.
 */
package com.telnodex.zyagcommonapi;

public interface ZYAGCommonApiLoader {

    String getSymbol();

    boolean getIsReady();

    boolean getHasLoaded();

    void unload();
}
