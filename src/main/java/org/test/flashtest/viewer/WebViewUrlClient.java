/*
 * Returning false from shouldOverrideUrlLoading lets the WebView load each requested URL itself.
 */
package org.test.flashtest.viewer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewUrlClient extends WebViewClient {
    final WebViewActivity activity;
    WebViewUrlClient(WebViewActivity componentactivity) {
        activity = componentactivity;
    }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
