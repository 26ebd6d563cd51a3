/*
 * Starts the SDK with its ad server preference pointing at a local port where nothing listens, and
 * expects a single SERVER_ERROR failure event. The port comes from a ServerSocket that is opened
 * and closed at once, so connecting to it is refused.
 */
package com.valvonex.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Collections;

/** Init is once per process, so this runs in its own JVM (surefire reuseForks=false). */
@RunWith(RobolectricTestRunner.class)
public class ValvonexSdkInitFailureTest {

    @Test
    public void initWithTheAdServerDownReportsFailure() throws Exception {
        int port;
        // Port 0 lets the OS choose a free port, and closing the socket leaves that port with no
        // listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes synchronously, so the preference is in place before init reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(ValvonexSdk.AD_SERVER_PREF, "http://127.0.0.1:" + port).commit();
        Recorder recorder = new Recorder();
        ValvonexSdk.init(activity, 7, recorder);
        // Polls up to 300 times at 50 ms, about 15 s, and stops at the first event.
        for (int i = 0; i < 300 && recorder.events.isEmpty(); i++) Thread.sleep(50);
        // There must be exactly one event, so init reports failure once and no success follows it.
        assertEquals(Collections.singletonList("failed SERVER_ERROR"), recorder.events);
    }
}
