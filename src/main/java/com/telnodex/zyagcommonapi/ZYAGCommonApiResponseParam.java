/*
 * Server reply: a code, an error message and a data object, tied to the request it answers.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

interface ZYAGCommonApiResponseParam {

    ZYAGCommonApiRequestParam getRequestParam();

    void fromParamDict(JSONObject dict);

    int getCode();

    String getErrMsg();

    JSONObject getData();
}
