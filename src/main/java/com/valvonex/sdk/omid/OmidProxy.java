package com.valvonex.sdk.omid;

import android.content.Context;

import com.valvonex.sdk.internal.Logger;

import d.d.a.a.a.a_2;
import d.d.a.a.a.d.b_2;
import d.d.a.a.a.d.c_2;
import d.d.a.a.a.d.d_2;

import org.json.JSONObject;

public class OmidProxy {

  private static boolean omidEnabled = false;
  private static boolean omidActivated = false;

  /**
   * A null config, a disabled flag or an already active state each return early without
   * activating.
   */
  public static void initialize(Context context, JSONObject omidConfig) {
    if (omidConfig == null) {
      Logger.warn("OmidProxy", "Key omid missing in config response.  Will not initialize OMID.");
      return;
    }

    // Default false
    omidEnabled = omidConfig.optBoolean("enabled", false);
    // Default to empty string
    omidConfig.optString("js_library", "");

    if (!omidEnabled) {
      return;
    }
    if (a_2.b()) {
      Logger.warn("OmidProxy", "OMID SDK is already active.  Will not activate again.");
      return;
    }
    try {
      // Uses the application context so no Activity is held.
      omidActivated = a_2.a(a_2.a(), context.getApplicationContext());
      if (!omidActivated) {
        Logger.warn("OmidProxy", "OMID SDK could not was not be activated.");
        return;
      } else {
        Logger.verbose("OmidProxy", "OMID SDK activated");
      }
    } catch (IllegalArgumentException e) {
      Logger.warn("OmidProxy", "Exception activating OMID SDK: " + e.toString());
      return;
    }

    // Runs only after activation succeeded. Every failure path above returns first.
    d_2.a("Valvonex", "1.0.0");

    b_2.a(c_2.NATIVE, null, false);
  }

}
