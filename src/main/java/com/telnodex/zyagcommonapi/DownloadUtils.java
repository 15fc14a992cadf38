/*
 * Downloads an APK with the system DownloadManager to a fixed file under the public Downloads
 * folder, then opens the package installer and reports each stage through a callback. downloadAPK
 * stores the callback, enqueues the request and registers a completion receiver. That receiver
 * re-queries the stored download id; on success it swaps itself for a package-added receiver
 * before opening the installer. The instance keeps the current id, path and callback in fields, so
 * a second downloadAPK call on the same object changes what both receivers see.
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
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {
    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; on a new instance it stays 0 if no DownloadManager could be
     * obtained.
     */
    private long downloadId;
    /**
     * Absolute path of the target APK, read later by the install step and by the package-added
     * receiver.
     */
    private String pathstr;
    private ZYAGCommonApiDownloadCallback _callback;

    public DownloadUtils(Context context) {
        mContext = context;
    }

    // 下载
    public long downloadAPK(String url, String name, String title, ZYAGCommonApiDownloadCallback callback) {
        _callback = callback;
        // 创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        //下载中和下载完成后都在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(title);
        request.setDescription("下载中...");
        request.setVisibleInDownloadsUi(true);

        //sdcard的目录下的download文件夹
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/AdZone";
        // The destination is fixed, <Downloads>/AdZone/adzone.apk, so every download reuses the
        // same file and any earlier copy is deleted first.
        destination += "/" + "adzone.apk";
        Uri uri = Uri.parse("file://" + destination);
        request.setDestinationUri(uri);
        pathstr=destination;

        //删除上次下载的旧文件
        File file=new File(pathstr);
        if(file.exists()){
            boolean success = file.delete();
            if (success) Log.d("ZYAG","成功删除文件");
            else Log.d("ZYAG","无文件可删除");
        }

        //得到下载管理器
        if (downloadManager == null) {
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        //将任务加入下载队列，否则不会进行下载
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }
        //注册广播接收者，监听下载状态
        mContext.registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // onDownloadStart fires right after enqueueing, before any progress is known, and it also
        // fires when no manager was available.
        callback.onDownloadStart();
        return downloadId;
    }

    //取消下载
    public void clearCurrentTask(long downloadId) {
        // Removing an unknown id does not reach the caller as an error, because
        // IllegalArgumentException is only printed.
        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            assert dm != null;
            dm.remove(downloadId);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    //广播监听下载的各个状态
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's download id is not checked, so any completed download triggers a
            // status query of this instance's own downloadId.
            if (_callback != null) checkStatus(_callback);
        }
    };

    //广播监听安装完成，只认下载的这个APK的包
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the package name from the downloaded archive and acts only when the newly
            // added package has that name; other installs leave the receiver registered.
            PackageInfo apk = mContext.getPackageManager().getPackageArchiveInfo(pathstr, 0);
            if (apk != null && apk.packageName.equals(intent.getData().getSchemeSpecificPart())) {
                _callback.onInstalledCompleted();
                mContext.unregisterReceiver(this);
            }
        }
    };

    //检查下载状态
    private void checkStatus(ZYAGCommonApiDownloadCallback callback) {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor, as when the id was removed, changes nothing, and the completion
        // receiver stays registered.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                //下载暂停
                case DownloadManager.STATUS_PAUSED:
                    break;
                //下载延迟
                case DownloadManager.STATUS_PENDING:
                    break;
                //正在下载
                case DownloadManager.STATUS_RUNNING:
                    break;
                //下载完成
                case DownloadManager.STATUS_SUCCESSFUL:
                    callback.onDownloadCompleted();
                    // The completion receiver is dropped before the install receiver is
                    // registered, so later download broadcasts are no longer handled.
                    mContext.unregisterReceiver(receiver);

                    //安装完成在应用装上后由installReceiver报告
                    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                    filter.addDataScheme("package");
                    mContext.registerReceiver(installReceiver, filter);
                    installAPK();//下载完成安装APK
                    break;
                //下载失败
                case DownloadManager.STATUS_FAILED:
                    // A failed download shows a toast and unregisters without calling the
                    // callback.
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
        cursor.close();

    }

    //下载到本地后执行安装
    private void installAPK() {
       // Runs chmod on the file in a separate process before the installer starts; an IOException
       // from exec is only printed.
       setPermission(pathstr);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从非Activity的Context启动Activity需要FLAG_ACTIVITY_NEW_TASK
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file=new File(pathstr);
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(pathstr)), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    //修改文件权限
    private void setPermission(String absolutePath) {
        String command = "chmod 777" + " " + absolutePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
