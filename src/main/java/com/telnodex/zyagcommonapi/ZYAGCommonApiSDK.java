/*
 * Publishes the SDK version as one public static field.
 */
package com.telnodex.zyagcommonapi;

public class ZYAGCommonApiSDK {
    /**
     * SDK的版本号
     */
    public static String version = "1.1.0";

}
