/*
 * Renders one creative, chosen by resource type, and turns taps and the first attachment into
 * delegate calls. HTML goes into a WebView. Image and text resources become a white row (banner)
 * or column (interstitial) of an image and a stack of text lines, and AQuery loads the image into
 * its ImageView. The view swallows every touch before its children see it. Its delegate must be
 * set before attachment, or the display report is lost.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

/**
 * Shows one creative. A tap anywhere on it goes to the delegate, and so does its first display.
 */
class ZYAGCommonApiView extends FrameLayout {
    /**
     * Null until setDelegate; taps and attachment before then are not reported.
     */
    private ZYAGCommonApiViewDelegate _delegate;
    /**
     * Stays true after a detach, so moving the view to another container reports display only
     * once.
     */
    private boolean _displayed;

    ZYAGCommonApiView(Activity activity) {
        super(activity);
    }

    static ZYAGCommonApiView buildBannerView(ZYAGCommonApiResource resource, Activity activity) {
        // Horizontal: the image takes the left side, the text column sits on its right.
        return build(resource, activity, LinearLayout.HORIZONTAL);
    }

    static ZYAGCommonApiView buildInterstitialView(ZYAGCommonApiResource resource, Activity activity) {
        return build(resource, activity, LinearLayout.VERTICAL);
    }

    /**
     * Never returns null: a Video resource or any other type matches no branch and gives a white
     * layout with an empty text column.
     */
    private static ZYAGCommonApiView build(ZYAGCommonApiResource resource, Activity activity, int orientation) {
        ZYAGCommonApiView view = new ZYAGCommonApiView(activity);
        if (resource instanceof ZYAGCommonApiResourceHTML) {
            WebView webView = new WebView(activity);
            // With a null base URL, relative links in the HTML have no site to resolve against.
            webView.loadDataWithBaseURL(null, ((ZYAGCommonApiResourceHTML) resource).getHTMLCode(), "text/html", "utf-8", null);
            view.addView(webView);
            return view;
        }
        String imageUrl = null;
        // Empty by default, so an image-only creative gets no text lines.
        String[] texts = {};
        if (resource instanceof ZYAGCommonApiResourceImage) {
            imageUrl = ((ZYAGCommonApiResourceImage) resource).getImageUrl();
        } else if (resource instanceof ZYAGCommonApiResourceImageAndText) {
            ZYAGCommonApiResourceImageAndText res = (ZYAGCommonApiResourceImageAndText) resource;
            imageUrl = res.getImageUrl();
            // Title first, because index 0 is the one styled as the heading below.
            texts = new String[]{res.getTitle(), res.getSubTitle(), res.getText()};
        } else if (resource instanceof ZYAGCommonApiResourceText) {
            ZYAGCommonApiResourceText res = (ZYAGCommonApiResourceText) resource;
            texts = new String[]{res.getTitle(), res.getSubTitle(), res.getText()};
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(orientation);
        layout.setBackgroundColor(Color.WHITE);
        if (imageUrl != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Zero size with weight 1 along the layout direction lets the image take all the space
            // left after the wrap-content text column.
            layout.addView(imageView, orientation == LinearLayout.HORIZONTAL
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            // AQuery fetches the image and sets it on the ImageView; until then the image area
            // stays blank.
            new AQuery(activity).id(imageView).image(imageUrl);
        }
        LinearLayout textColumn = new LinearLayout(activity);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < texts.length; i++) {
            // Null or empty entries are skipped, so a text creative with only a body makes one
            // line.
            if (texts[i] == null || texts[i].isEmpty()) {
                continue;
            }
            TextView textView = new TextView(activity);
            textView.setText(texts[i]);
            // Styling goes by position, not by what is shown: if the title is missing, the
            // subtitle stays dark grey and nothing is bold.
            textView.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
            if (i == 0) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            textColumn.addView(textView);
        }
        layout.addView(textColumn);
        view.addView(layout);
        return view;
    }

    void setDelegate(ZYAGCommonApiViewDelegate delegate) {
        _delegate = delegate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's onTouchEvent, so the WebView and other
        // children never receive taps, not even HTML links.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP counts, so one tap gives one click; the point is in this view's
        // coordinates, with fractions cut off by the cast.
        if (ev.getAction() == MotionEvent.ACTION_UP && _delegate != null) {
            _delegate.onViewClicked(this, new Point((int) ev.getX(), (int) ev.getY()));
        }
        // Consuming ACTION_DOWN too is what keeps the rest of the gesture, including ACTION_UP,
        // coming to this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reported once, with 0 seconds, on the first attachment after a delegate is set.
        if (!_displayed && _delegate != null) {
            _displayed = true;
            _delegate.onViewDisplay(this, 0);
        }
    }
}
