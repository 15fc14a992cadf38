/*
 * Parses an ad resource with a title, first-image URL, description and body text from a server
 * JSON dictionary, and renders it through the shared banner and interstitial view builders.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceImageAndText extends ZYAGCommonApiCommonResource implements ZYAGCommonApiResourceImageAndText {
    private String _imageUrl;
    private String _title;
    private String _subTitle;
    private String _text;

    @Override
    public void fromParamDict(JSONObject dict) {
        super.fromParamDict(dict);
        _type = ZYAGCommonApiResourceType.ImageAndText;
        // All four reads share one try in this order, so a JSONException on one of them, such as
        // an empty "imgs" array, skips the reads after it and leaves those fields unset.
        try {
            _title = dict.has("title") ? dict.getString("title") : null;
            _imageUrl = dict.has("imgs") ? dict.getJSONArray("imgs").getJSONObject(0).getString("url") : null;
            // The server key "desc" fills the subtitle and "context" fills the body text; an
            // absent key gives null.
            _subTitle = dict.has("desc") ? dict.getString("desc") : null;
            _text = dict.has("context") ? dict.getString("context") : null;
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

    @Override
    public String getText() {
        return _text;
    }

    @Override
    public String getImageUrl() {
        return _imageUrl;
    }

    @Override
    public String getTitle() {
        return _title;
    }

    @Override
    public String getSubTitle() {
        return _subTitle;
    }
}
