/*
 * Confirms the app's own SDK init succeeds against a local ad server, judged by a success line
 * logged under the VALVONEX tag.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertTrue;

import adserver.AdServer;
import android.preference.PreferenceManager;
import backend.RecipeBackend;
import com.valvonex.sdk.ValvonexSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppSdkInitTest {
    /** MainActivity's own ValvonexSdk.init call, with the ad server stand-in, reaches onSdkInitialized. */
    @Test
    public void appsCallInitialisesTheAdSdk() throws Exception {
        AdServer ads = AdServer.start(0);
        RecipeBackend server = RecipeBackend.start(0);
        try {
            // Written to the default preferences, which ValvonexSdk.init reads on its worker
            // before fetching config; commit makes it visible before the launch.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(ValvonexSdk.AD_SERVER_PREF, "http://127.0.0.1:" + ads.port()).commit();
            // launch settles for eight seconds, giving init's worker time to finish.
            AppStart.launch(server, "en");
            boolean initialised = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VALVONEX"))
                initialised |= item.msg.equals("SDK initialisation success");
            // On failure the message lists what the ad server received.
            assertTrue(ads.requests().toString(), initialised);
        } finally {
            server.stop();
            ads.stop();
        }
    }
}
