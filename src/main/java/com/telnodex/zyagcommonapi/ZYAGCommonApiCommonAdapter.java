/*
 * Turns a zone type and symbol into a request parameter, and a server reply into the objects that
 * show and track an ad. Each create*WithResponseParam method reads only the first element of the
 * data's ads array. The resource and action methods pick a concrete class from a numeric field and
 * let that class parse the same JSON object. A JSONException inside any of these methods is
 * printed and produces null, so callers must handle a null resource, action or reporter.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

public class ZYAGCommonApiCommonAdapter implements ZYAGCommonApiAdapter
{
    public ZYAGCommonApiRequestParam createRequestParamWithZoneType(ZYAGCommonApiAdZoneType zoneType, String symbol){
        ZYAGCommonApiCommonRequestParam requestParam = new ZYAGCommonApiCommonRequestParam() ;
        requestParam.setSymbol(symbol) ;
        requestParam.setZoneType(zoneType) ;
        return requestParam;
    }

    /**
     * The request parameter is attached before parsing, so later code calling getRequestParam
     * finds the zone type, as createResourceWithResponseParam does.
     */
    public ZYAGCommonApiResponseParam createResponseParamWithParamDict(JSONObject paramDict, ZYAGCommonApiRequestParam requestParam)
    {
        ZYAGCommonApiCommonResponseParam responseParam = new ZYAGCommonApiCommonResponseParam();
        responseParam.setRequestParam(requestParam);
        responseParam.fromParamDict(paramDict);
        return responseParam;
    }

    public ZYAGCommonApiResource createResourceWithResponseParam(ZYAGCommonApiResponseParam responseParam){
        ZYAGCommonApiCommonResource resource = null;
        try {
            // Only index 0 is read; an empty ads array makes getJSONObject(0) throw, which ends in
            // a null resource.
            JSONObject adDict = responseParam.getData().has("ads") ? responseParam.getData().getJSONArray("ads").getJSONObject(0) : null;
            if (adDict != null){
                int inventoryType = 0;
                // Video zones get a video resource whatever inventory_type says. For other zones a
                // missing inventory_type counts as 0, and 0 or any value above 4 leaves the
                // resource null.
                if (responseParam.getRequestParam().getZoneType() == ZYAGCommonApiAdZoneType.Video){
                    resource = new ZYAGCommonApiCommonResourceVideo();
                }else{
                    inventoryType = adDict.has("inventory_type") ? adDict.getInt("inventory_type") : 0;
                    if (inventoryType == 1){    // HTML
                        resource = new ZYAGCommonApiCommonResourceHTML();
                    }else if (inventoryType == 2){  // 图片
                        resource = new ZYAGCommonApiCommonResourceImage();
                    }else if (inventoryType == 3){  // 图片和文本
                        resource = new ZYAGCommonApiCommonResourceImageAndText();
                    }else if (inventoryType == 4){  // 文本
                        resource = new ZYAGCommonApiCommonResourceText();
                    }
                }
                if (resource != null){
                    resource.fromParamDict(adDict);
                }
            }
        }catch(JSONException jsonExc){
            jsonExc.printStackTrace();
            resource = null;
        }
        return resource;
    }

    public ZYAGCommonApiAction createActionWithResponseParam(ZYAGCommonApiResponseParam responseParam){
        ZYAGCommonApiCommonAction action = null;
        try{
            JSONObject adDict = responseParam.getData().has("ads") ? responseParam.getData().getJSONArray("ads").getJSONObject(0) : null;
            if (adDict != null){
                // Types 1 and 2 both open a web page, 3 downloads and 4 deep-links; a missing
                // action_type counts as 0, so no action is created and null is returned.
                int actionType = adDict.has("action_type") ? adDict.getInt("action_type") : 0;
                if (actionType == 1 || actionType == 2){    // 网页
                    action = new ZYAGCommonApiCommonActionOpenWebPage();
                }else if (actionType == 3){        // 应用下载
                    action = new ZYAGCommonApiCommonActionDownload();
                }else if (actionType == 4) {        // Deeplink
                    action = new ZYAGCommonApiCommonActionDeeplink();
                }
                if (action != null){
                    action.fromParamDict(adDict);
                }
            }
        } catch (JSONException jsonExc) {
            jsonExc.printStackTrace();
            action = null;
        }
        return action;
    }


    public ZYAGCommonApiReporter createReporterWithResponseParam(ZYAGCommonApiResponseParam responseParam){
        ZYAGCommonApiCommonReporter reporter = null;
        try {
            JSONObject adDict = responseParam.getData().has("ads") ? responseParam.getData().getJSONArray("ads").getJSONObject(0) : null;
            // Unlike the resource and action, the reporter is created without checking adDict, so
            // one is returned whenever no JSONException occurs.
            reporter = new ZYAGCommonApiCommonReporter();
            reporter.fromParamDict(adDict);
        } catch (JSONException jsonExc) {
            jsonExc.printStackTrace();
            reporter = null;
        }
        return reporter;
    }

}
