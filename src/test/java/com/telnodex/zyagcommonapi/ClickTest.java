/*
 * Checks what a click on an ad does: it opens a landing page in an in-app dialog, turns landing
 * strings into URLs, follows deeplinks with a fallback, and downloads an APK, then installs and
 * launches it. The download tests tap a banner or call DownloadUtils, then play the device's part
 * by finishing the download-manager request and sending the package-added broadcast. Each test
 * then checks the started intents and the tracker hits that the server logs. The helpers idle the
 * main looper after each broadcast, so receivers have run before the assertions.
 */
package com.telnodex.zyagcommonapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClickTest extends AdTestSupport {

    @Before
    public void downloadFolderOnExternalStorage() {
        // The device's part: the public Download folder lies on external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // FileProvider keeps the roots that it read first, and each test has new folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Loads a banner of that symbol into the activity and taps it. */
    private void tapBanner(String symbol) throws Exception {
        // A fresh container as the content view, so the tapped child is this banner.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ZYAGAdPlatformBannerAdapter banner = load(ZYAGAdPlatformBannerAdapter.class, symbol);
        banner.setBannerContainer(container);
        banner.showAd();
        // Taps the banner's first child; the wait below returns once the click tracker has been
        // hit.
        tap(container.getChildAt(0));
        waitForHit("GET /track/click/" + symbol);
    }

    /** The URL of the in-app page that the last click opened, after its title. */
    private static String openedPage() {
        // Robolectric's latest dialog, or null when none has been shown since the last reset.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return null;
        }
        // The dialog's content must hold a WebView as its first child; its title and last loaded
        // URL are joined with a space.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(dialog).getTitle() + " " + shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void webPageOpensInTheApp() throws Exception {
        tapBanner("html-web");
        // The landing URL comes from the server's inventory with its base filled in.
        assertEquals("详情 " + server.base() + "/landing/html-web", openedPage());
    }

    @Test
    public void pageUrlRules() throws Exception {
        String[][] rules = {
                {"visit http://example.org/a", "http://example.org/a"},
                {"www.example.org", "http://www.example.org"},
                {"example.cn/p", "http://www.example.cn/p"},
                {"shoes", "http://m5.baidu.com/s?from=124n&word=shoes"},
        };
        // A new action each round; each call opens a new dialog, which openedPage reads as the
        // latest.
        for (String[] rule : rules) {
            ZYAGCommonApiCommonActionOpenWebPage action = new ZYAGCommonApiCommonActionOpenWebPage();
            action.fromParamDict(new JSONObject().put("landing", rule[0]));
            ZYAGCommonApiClickHandler.handleActionClick(activity, action);
            assertEquals("详情 " + rule[1], openedPage());
        }
        // Reset so the loop's last dialog is not read below; with an empty landing string, no
        // dialog may open.
        ShadowDialog.reset();
        ZYAGCommonApiCommonActionOpenWebPage empty = new ZYAGCommonApiCommonActionOpenWebPage();
        empty.fromParamDict(new JSONObject());
        ZYAGCommonApiClickHandler.handleActionClick(activity, empty);
        assertNull(openedPage());
    }

    @Test
    public void deeplinkOpensTheAppOrFallsBackToTheLandingPage() throws Exception {
        tapBanner("imagetext-deeplink");
        // By default Robolectric records any started intent, whether or not an activity handles
        // it, so the deeplink counts as opened and no landing dialog appears.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("standinapp://open/item", opened.getDataString());
        assertNull(openedPage());

        // From now on, starting an intent that no activity handles throws
        // ActivityNotFoundException, as on a device without the target app; the click must then
        // fall back to the landing page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Cleared so that the wait in tapBanner waits for this second click, not the first click's
        // log line.
        server.log.clear();
        tapBanner("imagetext-deeplink");
        assertEquals("详情 " + server.base() + "/landing/imagetext-deeplink", openedPage());
    }

    /** The device's part: an app with a launcher activity is installed, and the system says so. */
    private Intent installApp(String packageName) {
        // Registers an activity with a launcher filter, so the package manager can give a launch
        // intent for the package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The broadcast names the package in its package: data; the tests expect a launch only
        // when it names the package of the downloaded APK.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The launch intent that a receiver started, or null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The device's part: the download manager finishes download id with that status and says so. */
    private void finishDownload(long id, int status) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Sets the status on the shadow request, so a query for that id sees it, then broadcasts
        // completion with the id.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The device's part: the APK at path holds that package. */
    private void apkHolds(String path, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes getPackageArchiveInfo for that path report the package, as reading a real APK
        // would.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, info);
    }

    @Test
    public void downloadInstallsThenOpensTheApp() throws Exception {
        tapBanner("image-download");
        // The download start is reported as its own tracker hit, apart from the click.
        waitForHit("GET /track/download_start/image-download");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadId is a static field of the click handler, holding the id of the request that
        // the click enqueued.
        DownloadManager.Request request = shadowOf(manager).getRequest(ZYAGCommonApiClickHandler.downloadId);
        assertEquals(server.base() + "/apk/standin.apk", shadowOf(request).getUri().toString());
        assertEquals("Stand-in App", shadowOf(request).getTitle().toString());
        // The file goes to zyag_download/zy.apk under the public Download folder, which the
        // @Before method placed on external storage.
        assertEquals(true, shadowOf(request).getDestination().getPath().endsWith("/Download/zyag_download/zy.apk"));
        apkHolds(shadowOf(request).getDestination().getPath(), "com.standin.app");

        // Completion of some other download id must start nothing, so the receiver must check the
        // id.
        long other = manager.enqueue(new DownloadManager.Request(Uri.parse(server.base() + "/other.zip")));
        finishDownload(other, DownloadManager.STATUS_SUCCESSFUL);
        assertNull(shadowOf(activity).getNextStartedActivity());
        finishDownload(ZYAGCommonApiClickHandler.downloadId, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent carries a content URI from the app's FileProvider: authority
        // com.telnodex.zyagcommonapi.provider, root download, then the file's path under the
        // Download folder.
        assertEquals("content://com.telnodex.zyagcommonapi.provider/download/zyag_download/zy.apk", install.getDataString());
        waitForHit("GET /track/download_complete/image-download");
        waitForHit("GET /track/install_start/image-download");

        // Installing some other package launches nothing.
        assertNull(installApp("com.other.app"));
        Intent launch = installApp("com.standin.app");
        waitForHit("GET /track/install_complete/image-download");
        assertEquals("com.standin.app.Main", launch.getComponent().getClassName());
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        tapBanner("image-download");
        // A failed status must not lead to an install intent.
        finishDownload(ZYAGCommonApiClickHandler.downloadId, DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadUtilsDownloadsAndInstalls() throws Exception {
        List<String> steps = new CopyOnWriteArrayList<>();
        ZYAGCommonApiDownloadCallback callback = new ZYAGCommonApiDownloadCallback() {
            public void onDownloadStart() {
                steps.add("start");
            }

            public void onDownloadCompleted() {
                steps.add("completed");
            }

            public void onInstalledCompleted() {
                steps.add("installed");
            }

            public void onRunCompleted() {
                steps.add("run");
            }
        };
        // The returned id is the download-manager request id that is finished below;
        // onDownloadStart has already fired at enqueue time.
        long id = new DownloadUtils(activity).downloadAPK(server.base() + "/apk/standin.apk", "standin", "Stand-in App", callback);
        assertEquals("[start]", steps.toString());

        finishDownload(id, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("[start, completed]", steps.toString());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        // DownloadUtils saves to AdZone/adzone.apk rather than the click handler's path, and its
        // install intent is started from the application.
        assertEquals("content://com.telnodex.zyagcommonapi.provider/download/AdZone/adzone.apk", install.getDataString());
        // A second completion for the same id starts no second install and, as the later checks
        // show, adds no second completed step.
        finishDownload(id, DownloadManager.STATUS_SUCCESSFUL);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        apkHolds(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AdZone/adzone.apk", "com.standin.app");
        // Another package adds no step; the matching package then adds installed, and
        // onRunCompleted is not called.
        installApp("com.other.app");
        assertEquals("[start, completed]", steps.toString());
        installApp("com.standin.app");
        assertEquals("[start, completed, installed]", steps.toString());
    }
}
