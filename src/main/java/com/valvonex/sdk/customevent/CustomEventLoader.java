/*
 * Creates a custom event by reflection from a CustomEventAd. It loads the named class, checks that
 * the class implements CustomEvent, and calls its static getInstance(String) with the ad data.
 * Reflection failures reach the caller as checked exceptions.
 */
package com.valvonex.sdk.customevent;

import java.lang.reflect.InvocationTargetException;

public class CustomEventLoader {

  private static CustomEvent instantiate(CustomEventAd config)
      throws ClassNotFoundException, IllegalAccessException,
             NoSuchMethodException, InvocationTargetException {
    // Passing false defers the class's static initialization until the getInstance call below.
    Class<?> cls = Class.forName(config.getClassName(), false,
        CustomEventLoader.class.getClassLoader());
    if(cls == null || !CustomEvent.class.isAssignableFrom(cls)) {
      return null;
    }
    return (CustomEvent)cls.getMethod("getInstance", String.class).invoke(null, config.getAdData());
  }

  public static CustomEventBanner loadBanner(CustomEventAd config)
      throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The cast throws ClassCastException if the loaded event is not a banner; a null from
    // instantiate passes through.
    return (CustomEventBanner) instantiate(config);
  }

  public static CustomEventInterstitial loadInterstitial(CustomEventAd config)
      throws ClassNotFoundException, IllegalAccessException,
             NoSuchMethodException, InvocationTargetException {
    return (CustomEventInterstitial) instantiate(config);
  }

}
