/*
 * Static helpers that each read one device or app fact afresh on every call, keeping no state.
 * Most return "" or 0 instead of throwing when the fact cannot be read, so the request builder can
 * fill each field. AdRequestTest checks that the screen size and user agent arrive in the request
 * as dvw, dvh and ua.
 */
package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device and app facts that the ad request and the trackers send.
 */
class ZYAGCommonApiUtils {

    static String getUserAgent(Context context) {
        String ua = WebSettings.getDefaultUserAgent(context);
        // The WebView default may be null; the http.agent property is tried next, then "", so the
        // result is never null.
        return ua != null ? ua : System.getProperty("http.agent", "");
    }

    /**
     * Raw pixel sizes; getScreenDensity gives the factor for converting them to dp.
     */
    static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6.
     * It returns "" when there is none or when enumeration fails, including a null interface list.
     */
    static String getIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0, in any case, and only if it reports a hardware
                // address; otherwise the result is "".
                if (ni.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits and colons go between them:
                        // the bytes 0x0a, 0xab give "0a:ab", with a negative byte formatted as its
                        // unsigned value.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String getLanguage() {
        // Language code only, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    /** 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 0 none or unknown. */
    static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Reports 0 both when there is no active network and when one exists but is not connected.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked first, because the mobile subtype below is only meaningful for cellular
        // networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // LTE gives 4 and HSPA gives 3; any subtype not listed, including newer ones, falls to 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
        }
    }

    static String getOperatorNum(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's operator code as digits, or "" when there is no telephony service.
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator != null ? operator : "";
    }

    static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws; any exception, including a missing
            // service, yields "".
            String imei = tm.getDeviceId();
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    static String getAndroidID(Context context) {
        // A per-device, per-app-signing identifier from the system settings; "" if the setting is
        // missing.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    static String getPackageVersion(Context context) {
        try {
            // versionName can itself be null and is returned as is; only a failed lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    static String getPackageDisplayName(Context context) {
        // The app's label from its manifest, resolved through the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    static String getDeviceModel() {
        return Build.MODEL;
    }

    static String getAndroidSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    static boolean isTabletDevice(Context context) {
        // The size bits of screenLayout are ordered small, normal, large, xlarge, so >= LARGE
        // counts both large and xlarge screens as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
