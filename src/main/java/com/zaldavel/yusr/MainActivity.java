/*
 * Hosts the Capacitor web app and registers the SMS code plugin before the bridge starts. On
 * create and on each resume, it sets the WebView's text zoom from the system font scale.
 */
package com.zaldavel.yusr;

import android.os.Bundle;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
	private static final int MAX_TEXT_ZOOM = 135;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Plugins are registered before super.onCreate
		registerPlugin(SmsCodePlugin.class);
		super.onCreate(savedInstanceState);
		// Apply the system text scale once the WebView exists.
		applySystemTextSize();
	}

	@Override
	public void onResume() {
		super.onResume();
		applySystemTextSize();
	}

	private void applySystemTextSize() {
		if (bridge == null) return;
		WebView webView = bridge.getWebView();
		if (webView == null) return;
		float system = getResources().getConfiguration().fontScale * 100f;

		// Clamps the value to 100..135. A font scale of 0.85 gives 85, which is raised to 100, and
		// a scale of 1.5 gives 150, which is capped at 135.
		int pct = Math.max(100, Math.min(MAX_TEXT_ZOOM, Math.round(system)));
		webView.getSettings().setTextZoom(pct);
	}
}
