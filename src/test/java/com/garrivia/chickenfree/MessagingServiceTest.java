/*
 * Finds the app's messaging service the way FCM does, by resolving the MESSAGING_EVENT action
 * within the app's own package, then creates it through Robolectric and feeds it new tokens. After
 * each onNewToken call, the backend's device record for BaseValues.cookbookId holds the token, and
 * the first token is also saved in preferences under fcm_token.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import backend.RecipeBackend;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    /** A new token handed to the app's messaging service, as FCM hands it over, is stored and recorded by the backend for this install, a plus sign in it too. */
    @Test
    public void newTokenIsRecordedForTheDevice() throws Exception {
        RecipeBackend server = RecipeBackend.start(0);
        try {
            MainActivity main = AppStart.launch(server, "en");
            // the service FCM finds by the manifest's messaging action
            ServiceInfo found = main.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(main.getPackageName()), 0).serviceInfo;
            // Building from the resolved class name makes the cast fail if the manifest points the
            // action at any class other than MessagingService.
            MessagingService service = (MessagingService) Robolectric.setupService(Class.forName(found.name).asSubclass(Service.class));
            service.onNewToken("fcm-token-1");
            // No wait follows onNewToken, so the token must already have reached the server when
            // the call returns.
            assertEquals("fcm-token-1", server.device(BaseValues.cookbookId).getString("regId"));
            assertEquals("fcm-token-1", BaseValues.prefs.getString("fcm_token", ""));
            // a token with a plus sign reaches the backend as it was handed over
            service.onNewToken("fcm+token-2");
            assertEquals("fcm+token-2", server.device(BaseValues.cookbookId).getString("regId"));
        } finally {
            server.stop();
        }
    }
}
