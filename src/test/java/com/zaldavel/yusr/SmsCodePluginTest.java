/*
 * Drives the SmsCode plugin through the JSON message path JavaScript uses, then simulates the SMS
 * Retriever broadcast and the consent screen's result. It reads each answer from the last
 * JavaScript evaluated on the WebView. js posts a call and waits for Capacitor's thread, sms sends
 * the broadcast and returns any consent screen started, and consent chains start, broadcast and
 * result. listening tells whether a receiver for the SMS retrieved action is registered. The tests
 * cover code extraction, no-code rejections, a failed status, a repeated start and stop.
 */
package com.zaldavel.yusr;

import static android.os.Looper.getMainLooper;
import static com.google.android.gms.common.api.CommonStatusCodes.SUCCESS;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.getcapacitor.MessageHandler;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SmsCodePluginTest {
    /**
     * This is the fragment of the rejection sent to JavaScript when no code is obtained.
     */
    private static final String NO_CODE = "\"success\":false,\"error\":{\"message\":\"no-code\"}";
    private MainActivity activity;

    @Before
    public void launch() {
        // Each test gets a freshly launched activity at font scale 1.
        activity = MainActivityTest.launch(1f).get();
    }

    /** Calls SmsCode.method as JavaScript does; returns what reaches JavaScript. */
    private String js(String method) throws Exception {
        ((MessageHandler) shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("androidBridge"))
                .postMessage("{\"type\":\"message\",\"callbackId\":\"" + method
                        + "\",\"pluginId\":\"SmsCode\",\"methodName\":\"" + method + "\",\"options\":{}}");
        // countDown is queued behind the posted plugin call, so await returns only after the call
        // has been handled.
        CountDownLatch done = new CountDownLatch(1); // the plugin runs on Capacitor's thread
        activity.getBridge().execute(done::countDown);
        done.await();
        return answer();
    }

    private String answer() {
        // Idling runs the main-thread tasks the bridge posted, such as evaluating the reply
        // JavaScript.
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript();
    }

    /** The device's SMS broadcast; returns the consent screen it opened. */
    private IntentForResult sms(int status) {
        // The status and a consent intent ride as extras, as the plugin's receiver reads them.
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")), SmsRetriever.SEND_PERMISSION);
        shadowOf(getMainLooper()).idle();
        // This returns null when nothing was started, which tests use to show no consent screen
        // opened.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private boolean listening() {
        return shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION));
    }

    private String consent(int result, String message) throws Exception {
        js("start");
        IntentForResult screen = sms(SUCCESS);
        // The receiver is already gone once a successful broadcast has opened the consent screen.
        assertFalse(listening());
        // A null message yields null result data, covering a screen closed without data.
        shadowOf(activity).receiveResult(screen.intent, result,
                message == null ? null : new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        return answer();
    }

    @Test
    public void startResolvesTheCodeOfTheConsentedSms() throws Exception {
        // The six-digit run in the message becomes the resolved code.
        assertTrue(consent(Activity.RESULT_OK, "Code 123456 expires").contains("\"data\":{\"code\":\"123456\"}"));
    }

    @Test
    public void startRejectsWithNoCodeWhenDeniedWithoutDataOrWithoutCode() throws Exception {
        // A cancelled result rejects even though the message holds a code.
        assertTrue(consent(Activity.RESULT_CANCELED, "Code 123456").contains(NO_CODE));
        assertTrue(consent(Activity.RESULT_OK, null).contains(NO_CODE));
        // Neither 555 nor 12-34 yields a code, so this rejects too.
        assertTrue(consent(Activity.RESULT_OK, "Call 555 or 12-34").contains(NO_CODE));
    }

    @Test
    public void aFailedStatusRejectsWithoutConsentScreenAndStopsListening() throws Exception {
        js("start");
        js("start"); // drops the first receiver
        assertTrue(listening());
        // A TIMEOUT status opens no consent screen, removes the receiver and rejects the pending
        // start.
        assertNull(sms(CommonStatusCodes.TIMEOUT));
        assertFalse(listening());
        assertTrue(answer().contains(NO_CODE));
    }

    @Test
    public void stopReleasesTheStartCallAndResolves() throws Exception {
        js("start");
        // stop resolves its own call.
        assertTrue(js("stop").contains("\"methodName\":\"stop\",\"success\":true"));
        assertFalse(listening());
        // The saved start call has been released.
        assertNull(activity.getBridge().getSavedCall("start"));
        // After stop, a successful broadcast no longer opens a consent screen.
        assertNull(sms(SUCCESS));
    }
}
