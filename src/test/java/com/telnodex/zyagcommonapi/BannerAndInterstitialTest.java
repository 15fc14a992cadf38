/*
 * Checks the banner and interstitial adapters against the creative kinds served by the local ad
 * server. For each symbol a test loads the ad, shows it, waits for the impression hit and for the
 * expected views, taps it, and expects onClicked and a click hit. The banner test unloads each ad
 * before loading the next. The interstitial test also closes the ad and checks that a second
 * showAd sends no second impression. A text creative must fail to load as an interstitial.
 */
package com.telnodex.zyagcommonapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;

import org.junit.Test;

public class BannerAndInterstitialTest extends AdTestSupport {
    /**
     * Pairs of a symbol and text that describe() of the shown view must contain; the symbol also
     * picks the server's ad and appears in its tracker paths.
     */
    private static final String[][] CREATIVES = {
            {"html-web", "WebView"},
            {"image-download", "ImageView bitmap"},
            {"imagetext-deeplink", "ImageView bitmap|LinearLayout|TextView Stand-in title|TextView Stand-in subtitle|TextView Stand-in text"},
            {"text-web", "TextView Stand-in text ad|TextView Tap to read more|TextView Stand-in body text"},
    };

    @Test
    public void bannerShowsEachCreativeInTheHostContainer() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        for (String[] creative : CREATIVES) {
            // Cleared each round so that events.get(0) is this ad's first callback.
            events.clear();
            ZYAGAdPlatformBannerAdapter banner = load(ZYAGAdPlatformBannerAdapter.class, creative[0]);
            assertEquals("onReceiveAd", events.get(0));
            assertTrue(banner.isAdAvailable());

            banner.setBannerContainer(container);
            banner.showAd();
            // Read right after showAd, so the adapter must add its view at once; the view's
            // contents may fill in later, hence the wait below.
            View view = container.getChildAt(0);
            waitForHit("GET /track/impress/" + creative[0]);
            waitUntil(() -> describe(view).contains(creative[1]));

            tap(view);
            assertEquals("onClicked", events.get(1));
            // The click hit must carry the same User-Agent that ZYAGCommonApiUtils reports, which
            // the server logs after "UA=".
            waitForHit("GET /track/click/" + creative[0] + " UA=" + ZYAGCommonApiUtils.getUserAgent(activity));
            // Exactly one impression, even after the click.
            assertEquals(1, hits("/track/impress/" + creative[0]));

            banner.unload();
            // unload must take the banner out of the container, or the next round's getChildAt(0)
            // would be the old ad.
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void interstitialPresentsItsCreativeUntilClosed() throws Exception {
        // Only the first three creatives; the text one is refused, as the last test shows.
        for (String[] creative : new String[][]{CREATIVES[0], CREATIVES[1], CREATIVES[2]}) {
            events.clear();
            ZYAGAdPlatformInterstitialAdapter interstitial = load(ZYAGAdPlatformInterstitialAdapter.class, creative[0]);
            assertEquals("onReceiveAd", events.get(0));
            assertTrue(interstitial.isAdAvailable());

            interstitial.showAd();
            // The interstitial puts its creative into a view with id interstitial_container in the
            // activity.
            View view = ((ViewGroup) find("interstitial_container")).getChildAt(0);
            waitForHit("GET /track/impress/" + creative[0]);
            waitUntil(() -> describe(view).contains(creative[1]));

            tap(view);
            assertEquals("onClicked", events.get(1));
            waitForHit("GET /track/click/" + creative[0]);

            find("close_bn").performClick();
            assertEquals("onComplete", events.get(2));
            assertEquals(View.GONE, find("interstitial_meng_container").getVisibility());
            // After closing, the ad is used up, and the extra showAd must not report another
            // impression.
            assertTrue(!interstitial.isAdAvailable());
            interstitial.showAd();
            assertEquals(1, hits("/track/impress/" + creative[0]));
            interstitial.unload();
        }
    }

    @Test
    public void interstitialRefusesATextCreative() throws Exception {
        ZYAGAdPlatformInterstitialAdapter interstitial = load(ZYAGAdPlatformInterstitialAdapter.class, "text-web");
        // The three-argument failure callback carries the error type and the platform's reason.
        assertEquals("onFailToReceiveAd PlatformAdFailed 不支持此素材类型", events.get(0));
        assertTrue(!interstitial.isAdAvailable());
    }
}
