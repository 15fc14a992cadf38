/*
 * Turns the server's reply JSON into a status code, error message and "data" object, and carries
 * the request parameters it answers.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonResponseParam implements ZYAGCommonApiResponseParam {
    private int _code;
    private String _errMsg;
    private JSONObject _data;
    private ZYAGCommonApiRequestParam _requestParam;

    public void setRequestParam(ZYAGCommonApiRequestParam _requestParam) {
        this._requestParam = _requestParam;
    }

    @Override
    public ZYAGCommonApiRequestParam getRequestParam() {
        return _requestParam;
    }

    @Override
    public void fromParamDict(JSONObject dict) {
        try {
            // A missing "code" counts as 0, which ZYAGCommonApiRequest treats as success.
            _code = dict.has("code") ? dict.getInt("code") : 0;
            _data = dict.has("data") ? dict.getJSONObject("data") : null;
            _errMsg = dict.has("message") ? dict.getString("message") : null;
            // A "data.rc" other than 70200 overrides the top-level values: code 0 with rc 12
            // yields code 12 and the "info" text, or a fixed fallback message when "info" is
            // absent.
            if(_data!=null && _data.has("rc") && _data.getInt("rc")!=70200) {
                _code = _data.getInt("rc") ;
                _errMsg = _data.has("info") ? _data.getString("info") : "未知错误";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors become code -1 with the exception text, so the request path reports
            // them as a failure.
            _code = -1;
            _errMsg = e.getLocalizedMessage();
        }
    }

    @Override
    public int getCode() {
        return _code;
    }

    @Override
    public String getErrMsg() {
        return _errMsg;
    }

    @Override
    public JSONObject getData() {
        return _data;
    }
}
