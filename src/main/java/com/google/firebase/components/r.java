package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus that delivers published events to the listeners subscribed to their type.
 */
class r implements Subscriber, Publisher {
  /**
   * Map from event type to listener/executor pairs.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
      handlerMap = new HashMap<>();

  // Events published before draining are queued here; null once drained.
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  private final Executor defaultExecutor;

  r(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
    Map<EventHandler<Object>, Executor> set = handlerMap.get(event.getType());
    return set == null ? Collections.<Map.Entry<EventHandler<Object>, Executor>>emptySet()
        : set.entrySet();
  }

  void a() {
    Queue<Event<?>> localQueue = null;
    synchronized (this) {
      if (pendingEvents != null) {
        localQueue = pendingEvents;
        pendingEvents = null;
      }
    }
    if (localQueue != null) {
      for (Event<?> event : localQueue) {
        publish(event);
      }
    }
  }

  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    for (final Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
      entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> listener) {
    subscribe(type, defaultExecutor, listener);
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> listener) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(executor);
    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    handlerMap.get(type).put((EventHandler<Object>) listener, executor);
  }
}
