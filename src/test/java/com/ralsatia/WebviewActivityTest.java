/*
 * Checks that WebviewActivity loads into its WebView the URL passed as the "key" extra, the same
 * extra CreditPage fills when it opens the wallet form or the login page.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void loadsTheUrlGivenAsKey() {
        String url = "http://portal.example/html/verified_user.php";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("key", url);
        try (ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class, intent).setup()) {
            WebView webView = c.get().findViewById(R.id.webview);
            // The shadow records the URL last passed to the WebView, so this proves the extra
            // reached it unchanged.
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        }
    }
}
