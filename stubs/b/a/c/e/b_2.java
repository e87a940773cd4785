// Stand-in for the Firebase components event handler interface.
package b.a.c.e;

public interface b_2<T> {
  void a(a_2<T> event);
}
