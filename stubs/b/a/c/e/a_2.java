// Stand-in for the Firebase components event type: only reports the event's class.
package b.a.c.e;

public class a_2<T> {
  private final Class<T> type;

  public a_2(Class<T> type) {
    this.type = type;
  }

  public Class<T> b() {
    return type;
  }
}
