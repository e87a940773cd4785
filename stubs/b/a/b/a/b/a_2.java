// Stand-in for the Google Play services object wrapper interface: a marker with no methods.
package b.a.b.a.b;

public interface a_2 {
}
