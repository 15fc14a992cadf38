/*
 * Base for the ad tests: before each test it starts the local ad server, sends the app's plain
 * HTTP to it through the JVM proxy settings, and builds a fresh Robolectric activity; after each
 * test it stops the server. load finds the registered adapter class of the wanted kind, sets it up
 * with the shared delegate, and waits until that delegate records a callback. The delegate appends
 * one string per callback to events, which the tests read by index. The polling, server-log, view
 * lookup and tap helpers let tests wait for asynchronous work and drive the shown ads.
 */
package com.telnodex.zyagcommonapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodex.zyadaggregate.ZYAGAdPlatformAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGAdPlatformCommonApi;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Plays the aggregator's part against the ad-server stand-in, as the example does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {
    protected AdServer server;
    protected Activity activity;
    /**
     * Copy-on-write, so the test thread can read it while callbacks append to it.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /** What the host does with an ad as soon as it arrives. */
    protected Consumer<ZYAGAdPlatformAdapter> onReceive = adapter -> {};
    /**
     * Each callback records its name, and failures add the error type and, in the three-argument
     * form, the reason, so tests compare whole strings such as "onFailToReceiveAd PlatformAdFailed
     * <reason>".
     */
    protected final ZYAGAdPlatformAdapter.Delegate delegate = new ZYAGAdPlatformAdapter.Delegate() {
        public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
            events.add("onReceiveAd");
            // Runs after the event is recorded, so code in onReceive already finds onReceiveAd at
            // the end of events.
            onReceive.accept(adapter);
        }

        public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType) {
            events.add("onFailToReceiveAd " + errorType);
        }

        public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType, String reason) {
            events.add("onFailToReceiveAd " + errorType + " " + reason);
        }

        public void onClicked(ZYAGAdPlatformAdapter adapter) {
            events.add("onClicked");
        }

        public void onComplete(ZYAGAdPlatformAdapter adapter) {
            events.add("onComplete");
        }

        public void onSkipped(ZYAGAdPlatformAdapter adapter) {
            events.add("onSkipped");
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new AdServer();
        server.start();
        // The server binds port 0, so its port is only known after start; with the proxy set,
        // plain-HTTP requests reach the local server whatever host their URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // setup() takes the activity through create, start and resume, so views added to it are
        // attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Creates the platform's adapter of that kind as the aggregator does, and loads it. */
    @SuppressWarnings("unchecked")
    protected <T extends ZYAGAdPlatformAdapter> T load(Class<T> kind, String symbol) throws Exception {
        // Takes the first registered adapter class that is a subtype of kind; if none matches, the
        // AssertionError below fails the test.
        for (Class adapterClass : ZYAGAdPlatformCommonApi.instance().getAdapterClasses()) {
            if (kind.isAssignableFrom(adapterClass)) {
                // Needs an accessible no-argument constructor, or newInstance throws.
                T adapter = (T) adapterClass.getDeclaredConstructor().newInstance();
                ZYAGAdPlatformAdapter.Config config = new ZYAGAdPlatformAdapter.Config();
                // The test's symbol goes in as appId; the tests expect it back in tracker paths
                // such as /track/impress/<symbol>.
                config.appId = symbol;
                adapter.setup(config, delegate, activity);
                // Counting before loadAd lets the wait tell a new callback apart from events left
                // by earlier loads in the same test.
                int before = events.size();
                adapter.loadAd();
                // Returns after the first new callback, success or failure, so callers check which
                // one it was.
                waitUntil(() -> events.size() > before);
                return adapter;
            }
        }
        throw new AssertionError("no adapter for " + kind);
    }

    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, so about 10 seconds, running pending main-looper
        // tasks each round so that posted callbacks can fire while the test thread waits.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    protected void waitForHit(String part) throws InterruptedException {
        waitUntil(() -> server.saw(part));
    }

    protected <T extends View> T find(String idName) {
        // The id is resolved by name at run time; when the activity's current layout has no such
        // view, the result is null, which VideoTest checks after a close.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** The class names and texts of a view tree, to tell which creative it shows. */
    protected static String describe(View view) {
        // Children are appended depth-first after "|"; for example, a FrameLayout holding an
        // ImageView with a bitmap and a TextView "Hi" gives "FrameLayout|ImageView bitmap|TextView
        // Hi".
        String text = view.getClass().getSimpleName() + (view instanceof TextView ? " " + ((TextView) view).getText() : "")
                + (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? " bitmap" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += "|" + describe(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    protected int hits(String part) {
        // Counts every log line containing part, so a test can check that an impression was
        // reported exactly once.
        return (int) server.log.stream().filter(line -> line.contains(part)).count();
    }

    protected static void tap(View view) {
        // An ACTION_DOWN then ACTION_UP at (10, 10) with the same time passes through the view's
        // own touch handling, so touch listeners see it as well as click handling.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
