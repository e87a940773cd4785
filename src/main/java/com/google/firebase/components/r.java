package com.google.firebase.components;

import b.a.c.e.a_2;
import b.a.c.e.b_2;
import b.a.c.e.c;
import b.a.c.e.d;

import com.google.android.gms.common.internal.Preconditions;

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
class r implements d, c {
  /**
   * Map from event type to listener/executor pairs.
   */
  private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>>
      a = new HashMap<>();

  // Events published before draining are queued here; null once drained.
  private Queue<a_2<?>> b = new ArrayDeque<>();

  private final Executor c;

  r(Executor defaultExecutor) {
    this.c = defaultExecutor;
  }

  private synchronized Set<Map.Entry<b_2<Object>, Executor>> b(a_2<?> event) {
    Map<b_2<Object>, Executor> set = a.get(event.b());
    return set == null ? Collections.<Map.Entry<b_2<Object>, Executor>>emptySet()
        : set.entrySet();
  }

  void a() {
    Queue<a_2<?>> localQueue = null;
    synchronized (this) {
      if (b != null) {
        localQueue = b;
        b = null;
      }
    }
    if (localQueue != null) {
      for (a_2<?> event : localQueue) {
        a(event);
      }
    }
  }

  public void a(a_2<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      if (b != null) {
        b.add(event);
        return;
      }
    }

    for (final Map.Entry<b_2<Object>, Executor> entry : b(event)) {
      entry.getValue().execute(() -> ((b_2) entry.getKey()).a(event));
    }
  }

  @Override
  public <T> void a(Class<T> type, b_2<? super T> listener) {
    a(type, c, listener);
  }

  @Override
  public synchronized <T> void a(
      Class<T> type, Executor executor, b_2<? super T> listener) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(executor);
    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<b_2<Object>, Executor>());
    }
    a.get(type).put((b_2<Object>) listener, executor);
  }
}
