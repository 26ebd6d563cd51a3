package com.garrivia.chickenfree.base;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

/**
 * Holds endpoint strings and the helper that broadcasts messages for display.
 */
public final class AppConfig {


    /**
     * Both values are decoded from Base64 once, when the class is loaded.
     */
    public static final String SERVER_URL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9Z2NtX3JlZ2lzdGVy", Base64.DEFAULT)));
    public static final String USER_URL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT)));

    /**
     * Broadcasts a message for display
     *
     * @param context        : context to send the broadcast from
     * @param serverResponse : message to display
     */
    public static void broadcastMessage(Context context, String serverResponse) {
        // Receivers must register for this exact action and read the "message" extra.
        Intent intent = new Intent("com.garrivia.cookbook.DISPLAY_MESSAGE");
        intent.putExtra("message", serverResponse);
        context.sendBroadcast(intent);
    }

}
