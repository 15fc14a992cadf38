/*
 * Sends one ad request to a fixed ad server and hands back a parsed response. The request
 * parameters are flattened into a form-encoded POST body, and OkHttp runs the call on its own
 * thread. Network results are posted to the loader's activity UI thread before Callback is invoked
 * with either an error message or a response parameter. The loader's adapter builds the response,
 * and a nonzero code turns it into an error.
 */
package com.telnodex.zyagcommonapi;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiRequest {
    /**
     * A non-null errMsg means failure, with responseParam null; on success errMsg is null.
     */
    interface Callback {

        void callback(String errMsg, ZYAGCommonApiResponseParam responseParam);
    }

    private static final String kZYAGCommonApiHostUrl = "http://adserver.example";
    private static final String kZYAGCommonApiPath = "ADSServer/app/v2/getPlatformShowAD";

    private OkHttpClient _client;

    ZYAGCommonApiRequest() {
        // Each request object makes its own client, and each interstitial load creates a new
        // request object.
        this._client = new OkHttpClient();
    }

    void request(ZYAGCommonApiLoaderImp loader, final ZYAGCommonApiRequestParam param, final Callback callback) {
        final HttpUrl urlHostPart = HttpUrl.parse(kZYAGCommonApiHostUrl);
        // The URL keeps the host's scheme, host, port and any path segments, then appends the
        // fixed API path.
        HttpUrl url = new HttpUrl.Builder().scheme(urlHostPart.scheme())
                .host(urlHostPart.host())
                .port(urlHostPart.port())
                .addPathSegments(join("/", urlHostPart.pathSegments()))
                .addPathSegments(kZYAGCommonApiPath)
                .build();
        JSONObject jsonObject = param.toParamDict(loader.getActivity());
        final FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Each top-level parameter becomes one form field: nested objects are sent as their JSON
        // text, and other values by toString.
        for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
            String key = i.next();
            try {
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    bodyBuilder.add(key, ((JSONObject) value).toString());
                } else {
                    bodyBuilder.add(key, value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.callback(e.getLocalizedMessage(), null);
                }
            }
        }
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "*/*")
                .build();
        // enqueue returns at once; both handlers switch to the UI thread through the loader's
        // activity before invoking the Callback.
        _client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                loader.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(e.getLocalizedMessage(), null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read here on OkHttp's worker thread, because string() blocks;
                // only the text crosses to the UI thread.
                final String responseBody = response.body().string();
                loader.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject responseJsonObject;
                        try {
                            responseJsonObject = new JSONObject(responseBody);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.callback(e.getLocalizedMessage(), null);
                            }
                            return;
                        }

                        // The adapter attaches the original request params; code 0 means success,
                        // and any other code passes getErrMsg to the Callback, such as a parse
                        // failure's -1.
                        ZYAGCommonApiResponseParam responseParam = loader.getAdapter().createResponseParamWithParamDict(responseJsonObject, param);
                        if (responseParam.getCode() != 0) {
                            if (callback != null) {
                                callback.callback(responseParam.getErrMsg(), null);
                            }
                        } else {
                            if (callback != null) {
                                callback.callback(null, responseParam);
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Puts the separator only between items: ["a","b","c"] with "/" gives "a/b/c", one item comes
     * back unchanged, and an empty list gives "".
     */
    private static String join(String join, List<String> strAry) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (String e : strAry) {
            if (i == strAry.size() - 1) {
                sb.append(e);
            } else {
                sb.append(e).append(join);
            }
            i++;
        }
        return new String(sb);
    }
}
