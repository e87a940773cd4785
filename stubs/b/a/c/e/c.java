// Stand-in for the Firebase components event publisher interface.
package b.a.c.e;

public interface c {
  void a(a_2<?> event);
}
