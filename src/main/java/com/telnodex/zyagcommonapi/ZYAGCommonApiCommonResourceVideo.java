/*
 * Parses a video ad resource from the nested "video" object of a server JSON dictionary: clip URL,
 * icon, title and description, plus the end-screen image, title, button label and button URL from
 * its "ext" object. Both view factory methods return null, so the values reach callers only
 * through the getters.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceVideo extends ZYAGCommonApiCommonResource implements ZYAGCommonApiResourceVideo {

    private String _desc;
    private String _title;
    private String _iconUrl;
    private String _videoUrl;
    private String _endbutton;
    private String _endbuttonurl;
    private String _endimgUrl;
    private String _endtitle;
    private JSONObject dataJson;

    @Override
    public void fromParamDict(JSONObject dict) {
        super.fromParamDict(dict);
        _type = ZYAGCommonApiResourceType.Video;
        try {
            // If "video" is absent every field stays null. Inside it, each key and the "ext"
            // object are required: getString throws on a missing key, the exception is printed,
            // and the fields after it stay unset.
            dataJson = dict.has("video") ? dict.getJSONObject("video") : null;
            if (dataJson != null) {
                _videoUrl = dataJson.getString("videourl");
                _desc = dataJson.getString("desc");
                _iconUrl = dataJson.getString("iconurl");
                _title = dataJson.getString("title");
                _endimgUrl = dataJson.getJSONObject("ext").getString("endimgurl");
                _endbutton = dataJson.getJSONObject("ext").getString("endbutton");
                _endtitle = dataJson.getJSONObject("ext").getString("endtitle");
                _endbuttonurl = dataJson.getJSONObject("ext").getString("endbuttonurl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader) {
        return null;
    }

    @Override
    public ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader) {
        return null;
    }

    @Override
    public String getDesc() {
        return _desc;
    }

    @Override
    public String getTitle() {
        return _title;
    }

    @Override
    public String getIconUrl() {
        return _iconUrl;
    }

    @Override
    public String getVideoUrl() {
        return _videoUrl;
    }

    @Override
    public String getEndimgUrl() {
        return _endimgUrl;
    }

    @Override
    public String getEndtitle() {
        return _endtitle;
    }

    @Override
    public String getEndbuttonUrl() {
        return _endbuttonurl;
    }

    @Override
    public String getEndbutton() {
        return _endbutton;
    }
}
