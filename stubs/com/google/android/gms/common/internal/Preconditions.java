// Stand-in for the Google Play services Preconditions helper: returns its argument unchecked.
package com.google.android.gms.common.internal;

public class Preconditions {
  public static <T> T a(T reference) {
    return reference;
  }
}
