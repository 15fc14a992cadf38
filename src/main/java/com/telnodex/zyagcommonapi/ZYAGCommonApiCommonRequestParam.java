/*
 * Carries a zone type and symbol and turns them, plus device facts read through the activity, into
 * the request body for an ad. toParamDict maps the zone type to a type code and slot size, and
 * maps orientation, network type and operator code to small integers. It collects identifiers,
 * screen data, location and User-Agent into one JSON object. That object is serialised to a string
 * and nested under mobileinfo, next to a fixed device value of 2 and the symbol. Set both fields
 * before calling toParamDict; an unset zone type yields adtype, w and h of 0.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonRequestParam implements ZYAGCommonApiRequestParam
{
    private String _symbol;
    private ZYAGCommonApiAdZoneType _zoneType;

    public ZYAGCommonApiAdZoneType getZoneType()
    {
        return _zoneType;
    }

    public void setZoneType(ZYAGCommonApiAdZoneType zoneType)
    {
        _zoneType = zoneType;
    }

    public String getSymbol()
    {
        return _symbol;
    }

    public void setSymbol(String symbol)
    {
        _symbol = symbol;
    }

    public JSONObject toParamDict(Activity activity)
    {
        // Called before anything else, so that LocationUtil.latitude and longitude, read when the
        // JSON is filled, follow this initialisation.
        LocationUtil.initLocation(activity);
        int adtype = 0;
        int width = 0;
        int height = 0;
        int orientationNumber = 0;     // 默认方向参数值
        int netTypeNumber = 0;        // 默认未知网络类型
        int carrierNumber = 0;     // 默认未知运营商类型

        // Banner asks for a 320 by 50 slot and interstitial for 480 by 320; video uses the x and y
        // from getScreenSize, for example 1080 by 1920 on such a screen.
        if (_zoneType == ZYAGCommonApiAdZoneType.Banner) {
            adtype = 1;
            width = 320;
            height = 50;
        } else if (_zoneType == ZYAGCommonApiAdZoneType.Interstitial) {
            adtype = 2;
            width = 480;
            height = 320;
        } else if (_zoneType == ZYAGCommonApiAdZoneType.Video) {
            adtype = 3;
            width = ZYAGCommonApiUtils.getScreenSize(activity).x;
            height = ZYAGCommonApiUtils.getScreenSize(activity).y;
        }

        String ip = ZYAGCommonApiUtils.getIPAddress();
        // 判断是否包含中文语言
        if (ZYAGCommonApiUtils.getLanguage().contains("zh")) {
        }
        // 判断横竖屏方向
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationNumber = 0;
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横向
            orientationNumber = 1;
        }
        // 确定网络状态
        int netType = ZYAGCommonApiUtils.getNetType(activity);
        // Only utility values 1, 4 and 3 are mapped, to 2, 5 and 4; any other result, for example
        // 2, is sent as 0.
        if (netType == 1) {
            netTypeNumber = 2;
        } else if (netType == 4) {
            netTypeNumber = 5;
        }else if (netType == 3) {
            netTypeNumber = 4;
        }
        // 确定运营商
        // 1=中国移动;  2=中国联通; 3=中国电信; 4=中国铁通; 5=其他(如良信)
        String CarrierNum = ZYAGCommonApiUtils.getOperatorNum(activity);
        // Any operator code not in these three groups leaves carrierNumber at its default 0.
        if (CarrierNum.equals("46000") || CarrierNum.equals("46002") || CarrierNum.equals("46007")) {
            carrierNumber = 1;
        } else if (CarrierNum.equals("46001") || CarrierNum.equals("46006")) {
            carrierNumber = 2;
        } else if (CarrierNum.equals("46003") || CarrierNum.equals("46005")) {
            carrierNumber = 3;
        }
        // 获取MAC地址
        String macAddress = ZYAGCommonApiUtils.getMacAddress();
        // 获取IMEI,即国际移动设备身份码
        String imei = ZYAGCommonApiUtils.getIMEI(activity);
        // 获取andriod_id,在设备不被系统重置的情况下保持不变
        String androidID = ZYAGCommonApiUtils.getAndroidID(activity);
        // 获取屏幕大小
        Point screenSize = ZYAGCommonApiUtils.getScreenSize(activity);

        // A JSONException here is only printed; keys put before it stay, and the partial object is
        // still serialised below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adtype", adtype);                                       // 广告类型 1=Banner;2=Interstitial;3=Video
            jsonObject.put("pack", activity.getPackageName());                      // 应用包名
            jsonObject.put("app_ver", ZYAGCommonApiUtils.getPackageVersion(activity));                    // 应用版本
            jsonObject.put("brd", ZYAGCommonApiUtils.getDeviceManufacturer());                            // 品牌
            jsonObject.put("model", ZYAGCommonApiUtils.getDeviceModel());                                  // 型号
            jsonObject.put("orientation", orientationNumber);                       // 横竖屏方向 0= 竖屏;1=横屏
            // dvw and dvh hold the full screen size, while w and h below hold the slot size chosen
            // from the zone type.
            jsonObject.put("dvw", screenSize.x);                                 // 设备宽度
            jsonObject.put("dvh", screenSize.y);                                // 高度
            jsonObject.put("net", netTypeNumber);                                   // 连接方式
            jsonObject.put("carrier", carrierNumber);                               //  1=中国移动;  2=中国联通; 3=中国电信; 4=中国铁通; 5=其他(如良信)
            jsonObject.put("deny", ZYAGCommonApiUtils.getScreenDensity(activity));
            jsonObject.put("mac", macAddress);                                     // MAC地址
            jsonObject.put("imei", imei);                                     // IMEI，国际移动设备身份码
            jsonObject.put("android_id", androidID);             // andriod id，在设备不被系统重置的情况下保持不变
            jsonObject.put("os_version", ZYAGCommonApiUtils.getAndroidSystemVersionName());        // Android系统版本
            jsonObject.put("device_type", ZYAGCommonApiUtils.isTabletDevice(activity) ? 1 : 0);     // 设备类型 1 = 平板电脑; 0 = 其他
            jsonObject.put("w", width);                                             // 广告位尺寸 width
            jsonObject.put("h", height);                                    // 广告位尺寸 height
            jsonObject.put("ip", ip);                                       // IP地址
            jsonObject.put("lat", LocationUtil.latitude);           // 纬度
            jsonObject.put("lon", LocationUtil.longitude);          // 经度
            jsonObject.put("ua", ZYAGCommonApiUtils.getUserAgent(activity));                              // User-Agent
            jsonObject.put("app_name", ZYAGCommonApiUtils.getPackageDisplayName(activity));
            jsonObject.put("uid", "");
        } catch (JSONException jsonExc) {
            jsonExc.printStackTrace();
        }

        JSONObject jsonObjectParam = new JSONObject();
        try {
            jsonObjectParam.put("device", 2);
            // The device object goes in as JSON text rather than a nested object, so the body
            // carries it as one string value.
            jsonObjectParam.put("mobileinfo", jsonObject.toString());
            jsonObjectParam.put("symbol", _symbol);
        } catch (JSONException jsonExc) {
            jsonExc.printStackTrace();
        }
        return jsonObjectParam;
    }

}
