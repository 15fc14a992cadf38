/*
 * Holds HTML ad content, created for inventory_type 1. fromParamDict records the type and the
 * markup, and both view methods pass this resource and the loader's activity to the
 * ZYAGCommonApiView builders.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceHTML
        extends ZYAGCommonApiCommonResource
        implements ZYAGCommonApiResourceHTML
{

    private String _htmlCode;

    @Override
    public void fromParamDict(JSONObject dict){
        super.fromParamDict(dict);
        _type = ZYAGCommonApiResourceType.HTML;
        try {
            // A missing html key leaves the markup null. This resource type has no page URL, so
            // getPageUrl returns null.
            _htmlCode = dict.has ("html") ? dict.getString ("html") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ZYAGCommonApiView toBannerView(ZYAGCommonApiLoaderImp loader) {
        return ZYAGCommonApiView.buildBannerView(this, loader.getActivity());
    }

    @Override
    public ZYAGCommonApiView toInterstitialView(ZYAGCommonApiLoaderImp loader) {
        return ZYAGCommonApiView.buildInterstitialView(this, loader.getActivity());
    }

    public String getHTMLCode(){
        return _htmlCode;
    }

    @Override
    public String getPageUrl() {
        return null;
    }
}
