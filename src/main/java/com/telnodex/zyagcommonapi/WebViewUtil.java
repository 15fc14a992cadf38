/*
 * Shows a URL inside the app in a Dialog that holds a JavaScript-enabled WebView. Setting a plain
 * WebViewClient keeps link navigation inside that WebView instead of handing it to another app.
 */
package com.telnodex.zyagcommonapi;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a page inside the app: a full-screen window with the title above a WebView.
 */
class WebViewUtil {

    static void loadUrl(Context context, String url, String title) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setTitle(title);
        dialog.setContentView(webView);
        dialog.show();
        // Set after show(), once the dialog window exists with its theme's layout, to stretch it
        // to full screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
