/*
 * Base for ad content types, whose subclasses set the package-private _type while parsing.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

abstract class ZYAGCommonApiCommonResource implements ZYAGCommonApiResource
{
    ZYAGCommonApiResourceType _type;

    private String _adLogoUrl;
    private String _adLogoText;

    private int _width;
    private int _height;

    /**
     * Does nothing; the private size and logo fields are never assigned here, so their getters
     * give 0 and null.
     */
    public void fromParamDict(JSONObject dict){
    }

    public ZYAGCommonApiResourceType getType(){
        return _type;
    }

    public int getWidth() { return _width; }
    public int getHeight() { return _height; }

    public String getAdLogoText() { return _adLogoText; }
    public String getAdLogoUrl() { return _adLogoUrl; }
    public String getAdIconUrl() { return null; }
}
