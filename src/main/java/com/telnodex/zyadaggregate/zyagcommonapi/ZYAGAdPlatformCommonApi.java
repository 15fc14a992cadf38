/*
 * Registers the common-API ad source with the aggregator as one shared platform object. It reports
 * its SDK version, type id 100, analytics key and enum name, and the banner, interstitial and
 * video adapter classes the aggregator can create for it.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatform;
import com.telnodex.zyagcommonapi.ZYAGCommonApiSDK;

import java.util.ArrayList;

public class ZYAGAdPlatformCommonApi extends ZYAGAdPlatform {

    private static ZYAGAdPlatformCommonApi _instance;
    /**
     * Creates the single instance lazily on the first call, without any locking.
     */
    public static ZYAGAdPlatformCommonApi instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformCommonApi();
        }
        return _instance;
    }

    private ZYAGAdPlatformCommonApi() {}

    @Override
    public String sdkVersion() {
        return ZYAGCommonApiSDK.version;
    }

    @Override
    public int typeId() {
        return 100;
    }

    @Override
    public String analyticsName() {
        return "commonapi";
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeCommonApi";
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        // A new list is built on every call, so a caller that changes it does not affect later
        // calls.
        ArrayList<Class> ret = new ArrayList<Class>();
        ret.add(ZYAGCommonBannerAdapter.class);
        ret.add(ZYAGCommonInterstitialAdapter.class);
        ret.add(ZYAGCommonVideoAdapter.class);
        return ret;
    }

}
