/*
 * Reads the OMID part of the SDK config and, when it is enabled, activates the OMID SDK and then
 * creates a partner and a native ad session configuration. Each failure returns before the partner
 * step: a missing config, a disabled flag, an SDK that is already active, or activation returning
 * false or throwing. Failures are logged; a disabled flag returns silently.
 */
package com.valvonex.sdk.omid;

import android.content.Context;

import com.valvonex.sdk.internal.Logger;

import com.iab.omid.library.valvonex.Omid;
import com.iab.omid.library.valvonex.adsession.AdSessionConfiguration;
import com.iab.omid.library.valvonex.adsession.Owner;
import com.iab.omid.library.valvonex.adsession.Partner;

import org.json.JSONObject;

public class OmidProxy {

  private static boolean omidEnabled = false;
  private static boolean omidActivated = false;

  public static void initialize(Context context, JSONObject omidConfig) {
    if (omidConfig == null) {
      Logger.warn("OmidProxy", "Key omid missing in config response.  Will not initialize OMID.");
      return;
    }

    // Default false
    omidEnabled = omidConfig.optBoolean("enabled", false);
    // Default to empty string
    omidConfig.optString("js_library", "");

    // The enabled flag is overwritten on every call, so a later config with enabled false clears
    // it even after an earlier activation.
    if (!omidEnabled) {
      return;
    }
    if (Omid.isActive()) {
      Logger.warn("OmidProxy", "OMID SDK is already active.  Will not activate again.");
      return;
    }
    try {
      // Activation asks for the API version that the bundled library reports about itself.
      omidActivated = Omid.activateWithOmidApiVersion(Omid.getVersion(), context.getApplicationContext());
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

    Partner.createPartner("Valvonex", "1.0.0");

    AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false);
  }

}
