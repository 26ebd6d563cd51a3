/*
 * Keeps a static, lock-guarded set of custom events so they stay referenced between register and
 * unregister; both methods ignore null.
 */
package com.valvonex.sdk.customevent;

import java.util.HashSet;
import java.util.Set;

public class CustomEventManager {

  private static final Set<CustomEvent> activeEvents = new HashSet<CustomEvent>();

  public static boolean register(CustomEvent event) {
    if(event == null) {
      return false;
    }

    synchronized (activeEvents) {
      // Returns false when an equal event is already registered.
      return activeEvents.add(event);
    }
  }

  public static void unregister(CustomEvent event) {
    if(event == null) {
      return;
    }

    synchronized (activeEvents) {
      activeEvents.remove(event);
    }
  }
}
