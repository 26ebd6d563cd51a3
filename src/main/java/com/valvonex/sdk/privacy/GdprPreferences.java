/*
 * Reads consent values from the app's default SharedPreferences, one key per method. No read error
 * escapes: each method logs it and returns null. The Boolean results are three-valued, with null
 * meaning absent or unreadable, and AdFetchTask sends them as they are.
 */
package com.valvonex.sdk.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvonex.sdk.internal.Logger;

public class GdprPreferences {

  private static final String TAG = "IabGdprFacade";

  public static String readGdprConsentString(Context context) {
    String consentVal = null;
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

    try {
      consentVal = prefs.getString("IABConsent_ConsentString", null);
    } catch (Exception e) {
      Logger.warn(TAG, "Could not read value of IABConsent_ConsentString from SharedPreferences: "
          + e.toString());
    }

    return consentVal;
  }

  public static Boolean readGdprCmpPresent(Context context) {
    Boolean cmpPresentVal = null;
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

    // This check comes first because getBoolean would report a missing key as false, and an absent
    // key must stay null.
    if (!prefs.contains("IABConsent_CMPPresent")) {
      return cmpPresentVal;
    }

    try {
      cmpPresentVal = prefs.getBoolean("IABConsent_CMPPresent", false);
    } catch (Exception e) {
      Logger.warn(TAG, "Could not read value of IABConsent_CMPPresent from SharedPreferences: "
          + e.toString());
    }

    return cmpPresentVal;
  }

  /**
   * The flag is stored as a string: "1" gives true, "0" gives false, and anything else, such as
   * "yes", an empty string or a missing key, gives null.
   */
  public static Boolean readSubjectToGdpr(Context context) {
    Boolean subjectToGdprVal = null;
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

    try {
      String subjectToGdprStr = prefs.getString("IABConsent_SubjectToGDPR", null);

      if ("1".equals(subjectToGdprStr)) {
        subjectToGdprVal = true;
      } else if ("0".equals(subjectToGdprStr)) {
        subjectToGdprVal = false;
      }
    } catch (Exception e) {
      Logger.warn(TAG,
          "Could not read value of IABConsent_SubjectToGDPR from SharedPreferences: "
              + e.toString());
    }

    return subjectToGdprVal;
  }

}
