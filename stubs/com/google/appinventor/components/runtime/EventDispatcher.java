// Stand-in for the App Inventor component runtime's EventDispatcher: each event's registrations,
// a delegate and component name held once, to which a raised event is offered.
package com.google.appinventor.components.runtime;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EventDispatcher {
  private static final Map<String, Set<SimpleImmutableEntry<HandlesEventDispatching, String>>> registrations = new HashMap<>();

  public static void registerEventForDelegation(HandlesEventDispatching delegate, String componentName, String eventName) {
    registrations.computeIfAbsent(eventName, e -> new LinkedHashSet<>()).add(new SimpleImmutableEntry<>(delegate, componentName));
  }

  public static void unregisterEventForDelegation(HandlesEventDispatching delegate, String componentName, String eventName) {
    Set<SimpleImmutableEntry<HandlesEventDispatching, String>> registered = registrations.get(eventName);
    if (registered != null) registered.remove(new SimpleImmutableEntry<>(delegate, componentName));
  }

  public static String makeFullEventName(String componentName, String eventName) {
    return componentName + "$" + eventName;
  }

  /**
   * Offers the event to every registered delegate, then to the running form as a generic event.
   * True when a delegate handled it.
   */
  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    boolean handled = false;
    for (SimpleImmutableEntry<HandlesEventDispatching, String> registration
        : new ArrayList<>(registrations.getOrDefault(eventName, Set.of()))) {
      handled |= registration.getKey().dispatchEvent(component, registration.getValue(), eventName, args);
    }
    Form form = Form.getActiveForm();
    if (form != null) form.dispatchGenericEvent(component, eventName, !handled, args);
    return handled;
  }
}
