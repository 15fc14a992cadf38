package com.telnodex.zyagcommonapi;

import android.app.Activity;

import org.json.JSONObject;

interface ZYAGCommonApiRequestParam {

    ZYAGCommonApiAdZoneType getZongType();

    JSONObject toParamDict(Activity activity);
}
