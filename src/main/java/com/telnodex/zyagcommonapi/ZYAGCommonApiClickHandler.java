/*
 * Carries out the click actions of a common-API ad: opening a web page, following a deeplink, or
 * downloading and installing an APK. The web-page path normalizes the URL and passes it to
 * WebViewUtil. The deeplink path falls back to the web-page path when the link cannot be started.
 * The download path keeps one download id shared across calls, cancels the previous task and
 * writes to a fixed file. Two receivers then install the APK when the download completes and
 * launch the app once its package is installed, and each stage is reported through the callback.
 */
package com.telnodex.zyagcommonapi;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;
import java.util.Objects;

class ZYAGCommonApiClickHandler {

    /**
     * Id of the most recent download started here, shared by all calls; 0 means none yet.
     */
    static long downloadId=0;
    static void handleActionClick(Context context, ZYAGCommonApiActionOpenWebPage action) {
        try {
            String url = action.getPageUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http") && url.contains("http")) {
                    url = url.substring(url.indexOf("http"), url.length());
                } else if (url.startsWith("www")) {
                    url = "http://" + url;
                } else if (!url.startsWith("http") && (url.contains(".me") || url.contains(".com") || url.contains(".cn"))) {
                    url = "http://www." + url;
                } else if (!url.startsWith("http") && !url.contains("www")) {
                    url = "http://m5.baidu.com/s?from=124n&word=" + URLEncoder.encode(url, "UTF-8");
                }
                loadUrl(context, url, "详情");
            }
        } catch (Exception e) {
            // Any failure, including an encoding error, is printed and no page is opened.
            e.printStackTrace();
        }
    }

    static void handleActionClick(Context context, ZYAGCommonApiActionDeeplink action) {
        try {

            final Uri uri = Uri.parse(action.getDeeplink());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CLEAR_TASK together with NEW_TASK starts the target as the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // If the deeplink cannot be started, for example because no app handles it, the same
            // action is passed to the web-page handler.
            handleActionClick(context, (ZYAGCommonApiActionOpenWebPage) action);
        }
    }

    static void handleActionClick(Context context, String title, ZYAGCommonApiActionDownload action, ZYAGCommonApiDownloadCallback callback) {
        // A null download URL does nothing, and no callback is called.
        if(action.getDownloadUrl()!=null){
            if(downloadId!=0){
                // Only one download is kept at a time: the previous task is removed before the new
                // one is enqueued.
                clearCurrentTask(context,downloadId);
            }
            //创建下载的路径地址
            String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/zyag_download";
            destination += "/" + "zy.apk";
            Uri uri = Uri.parse("file://" + destination);
            File file=new File(destination);
            if(file.exists()){
                boolean success = file.delete();
                if (success) Log.d("ZYAG","成功删除文件");
                else Log.d("ZYAG","无文件可删除");
            }

            //创建下载任务
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(action.getDownloadUrl()));
            request.setTitle(title);
            request.setDestinationUri(uri);
            request.setMimeType("application/vnd.android.package-archive");
            //设置下载过程中，下载完成状态一直在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            assert manager != null;
            downloadId = manager.enqueue(request);
            final long id = downloadId;

            //广播监听
            BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // 只处理本次下载：其他下载完成不算，下载失败也不安装
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                        return;
                    }
                    // The status is read again from DownloadManager because the broadcast also
                    // fires for failed downloads; an empty cursor counts as a failure.
                    Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
                    boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    cursor.close();
                    if (!successful) {
                        context.unregisterReceiver(this);
                        return;
                    }
                    Intent i = new Intent();
                    try {
                        //android 7.0
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                            // From Android 7.0 the APK is shared as a FileProvider content URI
                            // with authority <package>.provider, and read access is granted.
                            i.setAction(Intent.ACTION_INSTALL_PACKAGE);
                            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri= FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName()+".provider",file);
                            i.setDataAndType(contentUri,"application/vnd.android.package-archive");
                        }else{
                            i.setAction(Intent.ACTION_VIEW);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        // onDownloadCompleted is called only after the install intent is built; if
                        // getUriForFile throws, it is skipped and only a log line is written.
                        callback.onDownloadCompleted();
                        Log.d("ZYAG", "About to install new *.apk");
                        context.startActivity(i);
                    } catch (Exception e) {
                        Log.d("ZYAG", e.getMessage());
                    }
                    context.unregisterReceiver(this);
                }
            };

            callback.onDownloadStart();
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            //注册刚刚绑定要监听的广播
            context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            //注册监听安装完成的广播接收器，安装后打开应用
            BroadcastReceiver onInstallComplete = new BroadcastReceiver() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onReceive(Context ctx, Intent intent) {
                    // 只认下载的这个APK的包，其他应用的安装和更新不算
                    String packageName = Objects.requireNonNull(intent.getData()).getSchemeSpecificPart();
                    // The downloaded archive's package name must match the installed one. An
                    // update to some other app arrives with a different name and is ignored, which
                    // leaves the receiver in place.
                    PackageInfo apk = ctx.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
                    if (apk == null || !apk.packageName.equals(packageName)) {
                        return;
                    }
                    callback.onInstalledCompleted();
                    Log.d("ZYAG", "About to open new *.apk");
                    openApk(ctx,packageName,callback);
                    context.unregisterReceiver(this);
                }
            };
            // 意图过滤器声明要接受Action=“android.intent.action.PACKAGE_ADDED”类型的数据(监听安装)
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
            filter.addDataScheme("package");
            // This receiver is registered at click time, not after the download. It therefore
            // hears every package add, replace and first launch until the matching package
            // appears.
            context.registerReceiver(onInstallComplete, filter);
        }
    }
    private static void openApk(Context context, String packagename,ZYAGCommonApiDownloadCallback callback) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
        // If the installed package has no launcher activity, nothing opens and onRunCompleted is
        // not called.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
        Log.d("ZYAG", "open new *.apk");
        callback.onRunCompleted();
    }

    private static void loadUrl(final Context context, String url, String title) {
        WebViewUtil.loadUrl(context, url, title);
    }

    //取消下载
    private static void clearCurrentTask(Context context,long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            assert dm != null;
            dm.remove(downloadId);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }
}
