/*
 * Runs each of the platform's adapters end to end on Robolectric's simulated device. It starts a
 * local ad server, points the JVM's HTTP proxy at it and builds one activity with a banner
 * container. For each symbol it creates the adapter at the same index, loads it and waits for the
 * first delegate event. If an ad is available it shows the ad and advances the main looper. A
 * PrintingDelegate per adapter records each event into a list that waitFor polls. The proxy
 * settings and the media info must be in place before any adapter loads, since loading starts the
 * request.
 */
package com.telnodex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnodex.zyadaggregate.ZYAGAdPlatformAdapter;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGAdPlatformCommonApi;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start: plays the ad-aggregation SDK's part under Robolectric, with the ad-server stand-in.
 * Not a test: JUnit only hands it Robolectric's device. Run it with
 * mvn -q test -Dtest=CommonApiExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class CommonApiExample {
    /**
     * Index i pairs SYMBOLS[i] with getAdapterClasses().get(i), so this order must follow the
     * platform's adapter order: banner, interstitial, video, as AdRequestTest checks.
     */
    private static final String[] SYMBOLS = {"imagetext-deeplink", "image-download", "video-download"};

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        server.start();
        // Java's HTTP stack sends plain http requests to any host through this proxy, so the SDK's
        // requests reach the local server without changing their URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        // setup() takes the activity through create, start and resume, so it has a window that
        // views can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout bannerContainer = new FrameLayout(activity);
        // The container is full width and 150 pixels tall; a banner adapter later adds its
        // creative view into it.
        activity.addContentView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        // The device's part: the video's length and how long it takes to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/video/ad.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 200));

        ZYAGAdPlatformCommonApi platform = ZYAGAdPlatformCommonApi.instance();
        System.out.println("platform " + platform.analyticsName() + " " + platform.sdkVersion()
                + " type " + platform.typeId() + " " + platform.typeEnumName());
        for (int i = 0; i < SYMBOLS.length; i++) {
            // Reflection needs an accessible no-argument constructor; if newInstance throws, the
            // whole run ends.
            ZYAGAdPlatformAdapter adapter = (ZYAGAdPlatformAdapter) platform.getAdapterClasses().get(i).getDeclaredConstructor().newInstance();
            String name = adapter.getClass().getSimpleName();
            // A copy-on-write list, so waitFor can read its size while delegate callbacks add to
            // it.
            List<String> events = new CopyOnWriteArrayList<>();
            // A fresh config per adapter; appId carries the symbol that the loader sends to the
            // server.
            ZYAGAdPlatformAdapter.Config config = new ZYAGAdPlatformAdapter.Config();
            config.appId = SYMBOLS[i];
            adapter.setup(config, new PrintingDelegate(name, events), activity);
            // Only banner adapters take a container; the others are shown here without one.
            if (adapter instanceof ZYAGAdPlatformBannerAdapter) {
                ((ZYAGAdPlatformBannerAdapter) adapter).setBannerContainer(bannerContainer);
            }
            adapter.loadAd();
            // Returns on the first event, success or failure, or after about 10 seconds with no
            // event and no error.
            waitFor(events, 1);
            // False after a failure event or a timeout, so the show steps are skipped for that
            // adapter.
            if (adapter.isAdAvailable()) {
                adapter.showAd();
                System.out.println(name + " showAd");
                // The device's part: the shown video screen's surface is created.
                SurfaceView surface = activity.findViewById(activity.getResources().getIdentifier("surfaceView", "id", activity.getPackageName()));
                // Null when the shown ad put no view with that id into the activity, so the
                // surface step is skipped.
                if (surface != null) {
                    // Robolectric's fake holder never creates a surface on its own, so each
                    // registered callback is told of one, as the device would do.
                    for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                        callback.surfaceCreated(surface.getHolder());
                    }
                }
                // Moves the main looper's clock on by six seconds, running every delayed task due
                // in that span; the real sleep then gives other threads time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                Thread.sleep(500);
            }
        }
        // Runs any main-thread tasks still queued before the server's log is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the ad server saw:");
        for (String line : server.log) {
            System.out.println("  " + line);
        }
        // The proxy system properties stay set after the server stops.
        server.stop();
    }

    /**
     * Polls at most 500 times, 20 ms apart, and stops as soon as count events are in. It reports
     * no timeout, so callers check the adapter's state afterwards.
     */
    private static void waitFor(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            // Robolectric runs tasks posted to the main looper only when it is idled, so without
            // this, callbacks would never arrive while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Turns each aggregator callback into a string, stores it and prints it after the adapter's
     * class name. The strings are what tests compare, e.g. "onFailToReceiveAd AdZoneIdEmpty".
     */
    private static class PrintingDelegate implements ZYAGAdPlatformAdapter.Delegate {
        private final String name;
        private final List<String> events;

        PrintingDelegate(String name, List<String> events) {
            this.name = name;
            this.events = events;
        }

        private void print(String event) {
            // Added before printing, so waitFor can count the event as soon as possible.
            events.add(event);
            System.out.println(name + " " + event);
        }

        public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
            print("onReceiveAd");
        }

        public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType) {
            print("onFailToReceiveAd " + errorType);
        }

        /**
         * Used for platform failures; the reason follows the error type, as in "onFailToReceiveAd
         * PlatformAdFailed no ad for symbol html-web and adtype 3".
         */
        public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType, String reason) {
            print("onFailToReceiveAd " + errorType + " " + reason);
        }

        public void onClicked(ZYAGAdPlatformAdapter adapter) {
            print("onClicked");
        }

        public void onComplete(ZYAGAdPlatformAdapter adapter) {
            print("onComplete");
        }

        public void onSkipped(ZYAGAdPlatformAdapter adapter) {
            print("onSkipped");
        }
    }
}
