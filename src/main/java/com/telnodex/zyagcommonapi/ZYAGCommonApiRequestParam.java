/*
 * Request for one zone type, written out as JSON using the activity's device facts.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;

import org.json.JSONObject;

interface ZYAGCommonApiRequestParam {

    ZYAGCommonApiAdZoneType getZoneType();

    JSONObject toParamDict(Activity activity);
}
