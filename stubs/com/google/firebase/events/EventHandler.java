// Stand-in for the Firebase components event handler interface.
package com.google.firebase.events;

public interface EventHandler<T> {
  void handle(Event<T> event);
}
