/*
 * Parses a text-only ad resource (title, description, body) from a server JSON dictionary; it can
 * become a banner view but has no interstitial form.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceText extends ZYAGCommonApiCommonResource  implements ZYAGCommonApiResourceText{
    private String text;
    private String title;
    private String subtitle;
    @Override
    public void fromParamDict(JSONObject dict) {
        super.fromParamDict(dict);
        _type = ZYAGCommonApiResourceType.Text;
        try {
            // "desc" maps to the subtitle and "context" to the body text; an absent key leaves the
            // field null.
            title = dict.has("title") ? dict.getString("title") : null;
            subtitle = dict.has("desc") ? dict.getString("desc") : null;
            text = dict.has("context") ? dict.getString("context") : null;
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
        // A null view here makes the interstitial loader report a load failure and stay not ready.
        return null;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subtitle;
    }
}
