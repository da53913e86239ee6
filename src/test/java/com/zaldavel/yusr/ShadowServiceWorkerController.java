/*
 * A Robolectric shadow whose getInstance returns an anonymous ServiceWorkerController with no
 * service worker settings and a client setter that ignores its argument.
 */
package com.zaldavel.yusr;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-side stand-in for the device's ServiceWorkerController, which Robolectric lacks. */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {
    @Implementation
    protected static ServiceWorkerController getInstance() {
        // Each call builds a new instance, so no state is shared between callers.
        return new ServiceWorkerController() {
            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return null;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient client) {
                // No service workers run here.
            }
        };
    }
}
