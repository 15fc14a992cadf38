/*
 * Holds a deep-link click action built for action_type 4: fromParamDict reads the link and landing
 * page, and onClick passes the action itself to the click handler, which can read them through the
 * getters.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonActionDeeplink
        extends  ZYAGCommonApiCommonAction
        implements ZYAGCommonApiActionDeeplink
{
    private String _deeplink;
    private String _pageUrl;
    private String _backupPageUrl;      // 因为接口中没有返回备着landing url地址，所以此属性为空

    @Override
    public void fromParamDict(JSONObject dict){
        try{
            // Absent keys give null; a JSONException is printed and leaves the fields after it
            // unset.
            _deeplink = dict.has ("deeplink") ? dict.getString("deeplink") : null;
            _pageUrl = dict.has ("landing") ? dict.getString ("landing") : null;
        } catch (JSONException jsonExc) {
            jsonExc.printStackTrace();
        }
    }

    public void onClick(Point pt, ZYAGCommonApiLoaderImp loader){
        ZYAGCommonApiClickHandler.handleActionClick(loader.getActivity(), this );
    }

    @Override
    public String getPageUrl() {
        return _pageUrl;
    }

    @Override
    public String getDeeplink() {
        return _deeplink;
    }

    @Override
    public String getBackupPageUrl() {
        return _backupPageUrl;
    }

}
