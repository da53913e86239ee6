/*
 * Gives the web layer a start and stop pair that waits for one SMS through the SMS User Consent
 * API and returns its first run of 4 to 8 digits. start saves a kept-alive call and registers a
 * receiver. On a successful broadcast, the receiver opens the consent screen, and its result
 * reaches onConsent. The receiver and the pending call id are shared state that each start or stop
 * replaces or clears.
 */
package com.zaldavel.yusr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@CapacitorPlugin(name = "SmsCode")
public class SmsCodePlugin extends Plugin {

    private BroadcastReceiver receiver;
    /**
     * Callback id of the call saved by the latest start, which the receiver and stop use to look
     * that call up.
     */
    private String pendingCallId;

    @PluginMethod
    public void start(final PluginCall call) {
        // Drops any earlier receiver and saved call, so only one wait is active at a time.
        stopReceiver();
        bridge.releaseCall(pendingCallId);
        // Keep the call alive until the receiver delivers the code.
        call.setKeepAlive(true);
        bridge.saveCall(call);
        pendingCallId = call.getCallbackId();

        // Starts Google's SMS User Consent listener.
        SmsRetriever.getClient(getContext()).startSmsUserConsent(null);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
                Bundle extras = intent.getExtras();
                Status status = extras == null ? null
                        : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // Looked up by id, so a call already released by stop or by a newer start is not
                // answered here.
                PluginCall saved = bridge.getSavedCall(pendingCallId);
                if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS
                        && saved != null) {
                    Intent consent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    if (consent != null) {
                        // The result is delivered to onConsent.
                        startActivityForResult(saved, consent, "onConsent");
                    }
                } else if (saved != null) {
                    // A timeout or failed status ends the wait.
                    saved.reject("no-code");
                    bridge.releaseCall(saved);
                }
                // A single broadcast ends the wait whatever its outcome, so start must be called
                // again to wait for another SMS.
                stopReceiver();
            }
        };

        // Exported, but only senders holding the SMS Retriever send permission can deliver to this
        // receiver.
        ContextCompat.registerReceiver(getContext(), receiver,
                new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION, null,
                ContextCompat.RECEIVER_EXPORTED);
    }

    @ActivityCallback
    private void onConsent(PluginCall call, ActivityResult result) {
        if (call == null) return;
        String message = null;
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            message = result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
        }
        // Takes the first run of 4 to 8 digits, so "Your code is 482913." yields 482913. A denied
        // consent or a missing message is matched as an empty string and rejects.
        Matcher m = Pattern.compile("(\\d{4,8})").matcher(message == null ? "" : message);
        if (m.find()) {
            JSObject data = new JSObject();
            data.put("code", m.group(1));
            call.resolve(data);
        } else {
            call.reject("no-code");
        }
        // Resolving or rejecting alone leaves the kept-alive call saved, so it is released here.
        bridge.releaseCall(call);
    }

    @PluginMethod
    public void stop(PluginCall call) {
        stopReceiver();
        // Releases the pending call without resolving or rejecting it.
        PluginCall saved = pendingCallId == null ? null : bridge.getSavedCall(pendingCallId);
        if (saved != null) bridge.releaseCall(saved);
        call.resolve();
    }

    @Override
    protected void handleOnDestroy() {
        stopReceiver();
    }

    private void stopReceiver() {
        if (receiver != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            receiver = null;
        }
    }
}
