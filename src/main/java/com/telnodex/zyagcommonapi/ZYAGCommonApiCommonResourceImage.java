/*
 * Builds an image ad resource from a server JSON dictionary, keeping only the first image's URL,
 * and renders it through the shared banner and interstitial view builders with the loader's
 * activity.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResourceImage extends ZYAGCommonApiCommonResource implements ZYAGCommonApiResourceImage{
    private String _imageUrl;

    @Override
    public void fromParamDict(JSONObject dict) {
        super.fromParamDict(dict);
        _type = ZYAGCommonApiResourceType.Image;
        try {
            // Only the first "imgs" entry is read; an empty array or an entry without "url" throws
            // JSONException, which is printed and leaves _imageUrl as it was.
            _imageUrl = dict.has("imgs") ? dict.getJSONArray("imgs").getJSONObject(0).getString("url") : null;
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
    public String getImageUrl() {
        return _imageUrl;
    }
}
