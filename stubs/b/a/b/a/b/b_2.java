// Stand-in for the Google Play services object unwrapper: unwraps everything to null.
package b.a.b.a.b;

public class b_2 {
  public static Object O(a_2 wrapped) {
    return null;
  }
}
