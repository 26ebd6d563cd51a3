/*
 * Reads the stored US privacy string from the app's default SharedPreferences, returning null when
 * it is absent or unreadable.
 */
package com.valvonex.sdk.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvonex.sdk.internal.Logger;

public class CcpaPreferences {

  private static final String TAG = "IabCcpaFacade";

  public static String readCcpaString(Context context) {
    String ccpaVal = null;
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

    try {
      // getString throws ClassCastException when the key holds a non-string value; that case is
      // logged and null is returned.
      ccpaVal = prefs.getString("IABUSPrivacy_String", null);
    } catch (Exception e) {
      Logger.warn(TAG, "Could not read value of IABUSPrivacy_String from SharedPreferences: "
          + e.toString());
    }

    return ccpaVal;
  }
}
