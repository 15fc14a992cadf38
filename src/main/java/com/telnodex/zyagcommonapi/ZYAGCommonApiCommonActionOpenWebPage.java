/*
 * Holds a web-page click action, created for action_type 1 or 2; fromParamDict marks the type and
 * picks the page URL, and onClick passes the action to the click handler.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonActionOpenWebPage
        extends  ZYAGCommonApiCommonAction
        implements ZYAGCommonApiActionOpenWebPage
{

    private String _pageUrl;            // 优先取app_intro_url的值，否则取landing的值

    @Override
    public void fromParamDict(JSONObject dict){
        _type = ZYAGCommonApiActionType.OpenWebPage;
        try{
            // For example, a dict with both app_intro_url and landing yields the intro URL, and
            // one with neither yields null.
            _pageUrl = dict.has("app_intro_url") ?
                    dict.getString("app_intro_url") : dict.has("landing") ? dict.getString("landing") : null;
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
}
