/*
 * Checks that launching MainActivity under Robolectric registers the SmsCode plugin and loads the
 * local app page, and that the WebView text zoom follows the system font scale within 100 to 135,
 * including a scale changed while paused. launch sets the font scale and a WebView package before
 * setup, and SmsCodePluginTest reuses it.
 */
package com.zaldavel.yusr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches MainActivity on a host that has a WebView package. */
    static ActivityController<MainActivity> launch(float fontScale) {
        // The scale must be set before setup so that onCreate already sees it.
        RuntimeEnvironment.setFontScale(fontScale);
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "130.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static int textZoom(ActivityController<MainActivity> app) {
        // Text zoom is a percentage, so a font scale of 1.2 reads as 120.
        return app.get().getBridge().getWebView().getSettings().getTextZoom();
    }

    @Test
    public void launchRegistersThePluginAndLoadsTheAppPage() throws Exception {
        MainActivity activity = launch(1f).get();
        assertNotNull(activity.getBridge().getPlugin("SmsCode"));
        assertEquals("https://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
        // open throws if the bundled page is missing, which fails the test, and close frees the
        // stream.
        activity.getAssets().open("public/index.html").close();
    }

    @Test
    public void textZoomIsTheFontScaleClampedTo100Through135() {
        // 0.85 gives 85, raised to 100; 1.3 gives 130 unchanged; 2 gives 200, lowered to 135.
        assertEquals(100, textZoom(launch(0.85f)));
        assertEquals(130, textZoom(launch(1.3f)));
        assertEquals(135, textZoom(launch(2f)));
    }

    @Test
    public void resumeAppliesAFontScaleChangedWhilePaused() {
        ActivityController<MainActivity> app = launch(1f);
        // Changing the scale only after pause shows that resume, not create, reapplies the zoom.
        app.pause();
        RuntimeEnvironment.setFontScale(1.2f);
        app.resume();
        assertEquals(120, textZoom(app));
    }
}
