/*
 * Factory for each step of one ad exchange. It builds the request for a zone type and symbol,
 * turns the server's JSON into a response, and then derives the creative, the click action and the
 * reporter from that response. The loaders get their instance from ZYAGCommonApiAdapterManager.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

interface ZYAGCommonApiAdapter {

    ZYAGCommonApiRequestParam createRequestParamWithZoneType(ZYAGCommonApiAdZoneType zoneType, String symbol);

    ZYAGCommonApiResponseParam createResponseParamWithParamDict(JSONObject paramDict, ZYAGCommonApiRequestParam requestParam);

    ZYAGCommonApiResource createResourceWithResponseParam(ZYAGCommonApiResponseParam responseParam);

    ZYAGCommonApiAction createActionWithResponseParam(ZYAGCommonApiResponseParam responseParam);

    ZYAGCommonApiReporter createReporterWithResponseParam(ZYAGCommonApiResponseParam responseParam);
}
