package com.telnodex.zyadaggregate;

/**
 * Stand-in for the ad-aggregation SDK: the error types that its adapters report. Not the real SDK.
 */
public class ZYAdAggregate {

    public enum ErrorType {
        AdZoneIdEmpty,
        PlatformAdFailed
    }
}
