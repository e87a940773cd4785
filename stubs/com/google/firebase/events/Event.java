// Stand-in for the Firebase components event type: only reports the event's class.
package com.google.firebase.events;

public class Event<T> {
  private final Class<T> type;

  /**
   * No payload here, unlike the real Event.
   */
  public Event(Class<T> type) {
    this.type = type;
  }

  public Class<T> getType() {
    return type;
  }
}
