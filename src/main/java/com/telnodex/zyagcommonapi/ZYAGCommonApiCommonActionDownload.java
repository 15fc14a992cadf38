/*
 * Holds an app-download click action. fromParamDict marks the type as Download and reads the
 * download URL, landing page and app name. onClick records the loader as the download callback,
 * then passes the name, the action and that callback to the click handler. The callback getter
 * returns null until the first click.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonActionDownload
        extends  ZYAGCommonApiCommonAction
        implements ZYAGCommonApiActionDownload
{
    private String _downloadUrl;        // 若是App下载类型，则此处为下载地址
    private String _pageUrl;            // 若是App下载类型，此处为落地页地址
    private String _downloadName;

    private ZYAGCommonApiDownloadCallback _callback;

    @Override
    public void fromParamDict(JSONObject dict){
        _type = ZYAGCommonApiActionType.Download;
        try{
            _downloadUrl = dict.has ("app_download_url") ? dict.getString("app_download_url") : null;
            _pageUrl = dict.has ("landing") ? dict.getString ("landing") : null;
            // When app_name is absent the label falls back to a fixed default text, so
            // getDownloadName is non-null after a parse that does not throw.
            _downloadName = dict.has ("app_name") ? dict.getString("app_name") : "正在下载";
        } catch (JSONException jsonExc) {
            jsonExc.printStackTrace();
        }
    }

    public void onClick(Point pt, ZYAGCommonApiLoaderImp loader){
        // Must run before the handler call below, since getCallback supplies the argument it
        // receives.
        _callback = loader;
        ZYAGCommonApiClickHandler.handleActionClick(loader.getActivity(), this.getDownloadName(), this, this.getCallback() );
    }

    @Override
    public String getPageUrl() {
        return _pageUrl;
    }

    @Override
    public String getDownloadUrl() {
        return _downloadUrl;
    }

    @Override
    public String getDownloadName() {
        return _downloadName;
    }

    @Override
    public ZYAGCommonApiDownloadCallback getCallback() {
        return _callback;
    }

}
