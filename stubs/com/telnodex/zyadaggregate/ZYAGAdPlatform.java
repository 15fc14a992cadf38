package com.telnodex.zyadaggregate;

import java.util.ArrayList;

/**
 * Stand-in for the ad-aggregation SDK, the program that loads this plug-in: what it reads of an
 * ad platform. Not the real SDK.
 */
public abstract class ZYAGAdPlatform {

    public abstract String sdkVersion();

    public abstract int typeId();

    public abstract String analyticsName();

    public abstract String typeEnumName();

    public abstract ArrayList<Class> getAdapterClasses();
}
