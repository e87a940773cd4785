// Stand-in for the Firebase components event publisher interface.
package com.google.firebase.events;

public interface Publisher {
  void publish(Event<?> event);
}
