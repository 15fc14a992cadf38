/*
 * Checks three things: the platform's registration, the request a loader sends, and the failure
 * paths that reach the aggregator. The tests use the server, activity, events list, load and
 * waitUntil inherited from AdTestSupport. The second test reads server.lastRequest only after the
 * loader reports ready. The third test relies on events arriving in the same order as its load
 * calls.
 */
package com.telnodex.zyagcommonapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGAdPlatformCommonApi;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

public class AdRequestTest extends AdTestSupport {

    @Test
    public void platformRegistersItsThreeAdapters() throws Exception {
        ZYAGAdPlatformCommonApi platform = ZYAGAdPlatformCommonApi.instance();
        // Fixed identity values that the aggregator reads from the platform.
        assertEquals("1.1.0", platform.sdkVersion());
        assertEquals(100, platform.typeId());
        assertEquals("commonapi", platform.analyticsName());
        assertEquals("ZYAGAdPlatformTypeCommonApi", platform.typeEnumName());
        // Index order matters: CommonApiExample also pairs each index with a symbol.
        assertTrue(platform.getAdapterClasses().get(0).getDeclaredConstructor().newInstance() instanceof ZYAGAdPlatformBannerAdapter);
        assertTrue(platform.getAdapterClasses().get(1).getDeclaredConstructor().newInstance() instanceof ZYAGAdPlatformInterstitialAdapter);
        assertTrue(platform.getAdapterClasses().get(2).getDeclaredConstructor().newInstance() instanceof ZYAGAdPlatformVideoAdapter);
    }

    @Test
    public void requestDescribesTheDeviceAndTheLoaderKeepsTheAnswer() throws Exception {
        ZYAGCommonApiInterstitialLoaderImp loader = new ZYAGCommonApiInterstitialLoaderImp("image-download");
        // A null delegate shows the loader works without one; results are read from the loader
        // itself.
        loader.loadInterstitial(activity, null);
        // The request is asynchronous; once the loader is ready, lastRequest is the one this load
        // sent.
        waitUntil(loader::getIsReady);

        assertEquals("2", server.lastRequest.get("device"));
        assertEquals("image-download", server.lastRequest.get("symbol"));
        // mobileinfo is a JSON string inside a request field, so it is parsed a second time.
        JSONObject info = new JSONObject(server.lastRequest.get("mobileinfo"));
        // The interstitial zone is sent as adtype 2.
        assertEquals(2, info.getInt("adtype"));
        assertEquals(activity.getPackageName(), info.getString("pack"));
        // dvw and dvh are the raw pixel sizes from getScreenSize.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("dvw"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, info.getInt("dvh"));
        assertTrue(info.getString("ua").length() > 0);

        assertEquals(ZYAGCommonApiResourceType.Image, loader.getResource().getType());
        assertEquals(server.base() + "/img/image-download.png", ((ZYAGCommonApiResourceImage) loader.getResource()).getImageUrl());
        assertEquals("Stand-in App", ((ZYAGCommonApiActionDownload) loader.getAction()).getDownloadName());
        assertNotNull(loader.getReporter());
    }

    @Test
    public void failuresReachTheAggregator() throws Exception {
        // An empty symbol fails in the adapter before any request is sent.
        load(ZYAGAdPlatformBannerAdapter.class, "");
        // The server has no ad for html-web at adtype 3, and its error text arrives as the reason.
        load(ZYAGAdPlatformVideoAdapter.class, "html-web");
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the proxied request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Changes the JVM-wide proxy port, so every later HTTP request in this JVM goes to the
        // closed port.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        load(ZYAGAdPlatformInterstitialAdapter.class, "html-web");

        assertEquals("onFailToReceiveAd AdZoneIdEmpty", events.get(0));
        assertEquals("onFailToReceiveAd PlatformAdFailed no ad for symbol html-web and adtype 3", events.get(1));
        // Only the prefix is checked, because the connection error text comes from Java's
        // networking and is not fixed.
        assertTrue(events.get(2).startsWith("onFailToReceiveAd PlatformAdFailed "));
    }
}
