/*
 * Sends the tracking requests for one ad. fromParamDict copies the URL lists out of the ad's
 * monitor object. Each event method (click, display, download begin, download success, install
 * success) fires one asynchronous GET per URL in its list, through a single OkHttpClient owned by
 * the instance. Every request carries the User-Agent obtained from the loader's activity, and
 * results are only logged. Nothing is retried or deduplicated, so calling an event method twice
 * sends its URLs twice, and a list that was absent from the reply stays null, so its event sends
 * nothing.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ZYAGCommonApiCommonReporter implements ZYAGCommonApiReporter
{
    // 每个monitor列表中有可能有多个URL
    private JSONArray impressUrls;                  //展示上报列表
    private JSONArray clickUrls;                    //点击上报列表
    private JSONArray downloadStartUrls;            //APP下载类型下,下载开始上报列表
    private JSONArray downloadCompleteUrls;         //APP下载类型下,下载完成上报列表
    private JSONArray installStartUrls;             //APP下载类型下,安装开始上报列表
    private JSONArray installCompleteUrls;          //APP下载类型下,安装完成上报列表

    /**
     * Shared by all five event methods of this instance, so their requests use one connection pool
     * and dispatcher.
     */
    private OkHttpClient _client;

    /**
     * Built at construction, before fromParamDict runs, so event methods can be called even if
     * parsing failed; they then find null lists and send nothing.
     */
    ZYAGCommonApiCommonReporter(){
        _client = new OkHttpClient();
    }

    public void fromParamDict(JSONObject dict){
        try {
            // Without a monitor object every list stays null; a JSONException part way through
            // leaves the lists read earlier set and the rest unset.
            JSONObject monitor = dict.has("monitor") ? dict.getJSONObject("monitor") : null ;
            if (monitor != null)
            {
                // Impression URLs sit one level deeper than the others: impress_urls is an object
                // and only its array under key "0" is kept, while the other lists are arrays
                // directly under monitor.
                JSONObject impress = monitor.has("impress_urls") ? monitor.getJSONObject("impress_urls") : null ;
                impressUrls = impress != null ? impress.getJSONArray("0") : null;
                clickUrls = monitor.has("click_urls") ? monitor.getJSONArray("click_urls") : null;
                downloadStartUrls = monitor.has("download_start_urls") ? monitor.getJSONArray("download_start_urls") : null;
                downloadCompleteUrls = monitor.has("download_complete_urls") ? monitor.getJSONArray("download_complete_urls") : null;
                installStartUrls = monitor.has("install_start_urls") ? monitor.getJSONArray("install_start_urls") : null;
                installCompleteUrls = monitor.has("install_complete_urls") ? monitor.getJSONArray("install_complete_urls") : null;
            }
        }catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * The loader supplies the activity from which each request's User-Agent is built; an empty or
     * absent click list sends nothing.
     */
    public void onClick(Point pt, final ZYAGCommonApiLoaderImp loader){
        if (clickUrls != null){
            for(int i = 0; i < clickUrls.length(); i++){
                try{
                    String clickUrl = clickUrls.getString(i);
                    // removeHeader followed by addHeader leaves exactly one User-Agent header on
                    // each tracker request, the one from ZYAGCommonApiUtils.
                    Request request = new Request.Builder().url(clickUrl).get().removeHeader("User-Agent").addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                            .build();
                    // enqueue returns at once and runs the call on OkHttp's dispatcher threads, so
                    // the loop never blocks the caller and the callbacks below run off the calling
                    // thread.
                    _client.newCall(request).enqueue(new Callback(){
                        public void onFailure(Call call, IOException excp)
                        {
                            Log.d("ZYAG", "Common click tracker send failure " + excp.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d("ZYAG", "Common click tracker send success ");
                            // The response is closed to release its connection back to the client;
                            // its body is not read.
                            response.close();
                        }

                    });
                }catch (JSONException jsonExc) {
                    // A non-string entry skips only that URL; the loop goes on with the next
                    // index.
                    jsonExc.printStackTrace();
                }
            }
        }
    }

    public void onDisplay(int sec, final ZYAGCommonApiLoaderImp loader){

        // 仅在展示第0秒时发送展示上报
        if (sec == 0){
            if (impressUrls != null){
                for(int i = 0; i < impressUrls.length(); i++){
                    try{
                        String impressUrl = impressUrls.getString(i);
                        Request request = new Request.Builder().url(impressUrl).get().removeHeader("User-Agent").addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                                .build();
                        _client.newCall(request).enqueue(new Callback(){
                            public void onFailure(Call call, IOException excp)
                            {
                                Log.d("ZYAG", "Common display tracker send failure " + excp.getLocalizedMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                Log.d("ZYAG", "Common display tracker send success ");
                                // Closed here for the same reason as in onClick: an unclosed
                                // response keeps its connection held.
                                response.close();
                            }
                        });
                    }catch (JSONException jsonExc) {
                        jsonExc.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the download-start list; like the other events it does nothing when that list was
     * absent from the monitor object.
     */
    public void onDownloadBegin(final ZYAGCommonApiLoaderImp loader){
        if (downloadStartUrls != null){
            for(int i = 0; i < downloadStartUrls.length(); i++){
                try{
                    String downloadStartUrl = downloadStartUrls.getString(i);
                    Request request = new Request.Builder().url(downloadStartUrl).get().removeHeader("User-Agent").addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                            .build();
                    _client.newCall(request).enqueue(new Callback(){
                        public void onFailure(Call call, IOException excp)
                        {
                            Log.d("ZYAG", "Common download start tracker send failure " + excp.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d("ZYAG", "Common download start tracker send success ");
                            response.close();
                        }
                    });
                }catch (JSONException jsonExc) {
                    jsonExc.printStackTrace();
                }
            }
        }
    }



    /**
     * One call sends two lists, enqueued in order: the download-complete URLs, then the
     * install-start URLs. With 2 and 1 entries, three requests are enqueued, though the order in
     * which they complete is not fixed.
     */
    public void onDownloadSuccess(final ZYAGCommonApiLoaderImp loader){
        if (downloadCompleteUrls != null){
            for(int i = 0; i < downloadCompleteUrls.length(); i++){
                try{
                    String downloadCompleteUrl = downloadCompleteUrls.getString(i);
                    Request request = new Request.Builder().url(downloadCompleteUrl).get().removeHeader("User-Agent").addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                            .build();
                    _client.newCall(request).enqueue(new Callback(){
                        public void onFailure(Call call, IOException excp)
                        {
                            Log.d("ZYAG", "Common download success tracker send failure " + excp.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d("ZYAG", "Common download success tracker send success ");
                            response.close();
                        }
                    });
                }catch (JSONException jsonExc) {
                    jsonExc.printStackTrace();
                }
            }
        }

        // 下载完成时同时发送安装开始上报
        if (installStartUrls != null){
            for(int i = 0; i < installStartUrls.length(); i++){
                try{
                    String installStartUrl = installStartUrls.getString(i);
                    // Built the same way as the download-complete requests above, with a fresh
                    // User-Agent lookup for each URL.
                    Request request = new Request.Builder().url(installStartUrl).get().removeHeader("User-Agent").addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                            .build();
                    _client.newCall(request).enqueue(new Callback(){
                        public void onFailure(Call call, IOException excp)
                        {
                            Log.d("ZYAG", "Common install start tracker send failure " + excp.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d("ZYAG", "Common install start tracker send success ");
                            response.close();
                        }
                    });
                }catch (JSONException jsonExc) {
                    jsonExc.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends only the install-complete list; no other event method reads it.
     */
    public void onInstallSuccess(final ZYAGCommonApiLoaderImp loader){
        if (installCompleteUrls != null){
            for(int i = 0; i < installCompleteUrls.length(); i++){
                try{
                    String installCompleteUrl = installCompleteUrls.getString(i);
                    Request request = new Request.Builder().url(installCompleteUrl).get().removeHeader("User-Agent").addHeader("User-Agent", ZYAGCommonApiUtils.getUserAgent(loader.getActivity()))
                            .build();
                    _client.newCall(request).enqueue(new Callback(){
                        public void onFailure(Call call, IOException excp)
                        {
                            Log.d("ZYAG", "Common install success tracker send failure " + excp.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d("ZYAG", "Common install success tracker send success ");
                            response.close();
                        }
                    });
                }catch (JSONException jsonExc) {
                    jsonExc.printStackTrace();
                }
            }
        }
    }

}
