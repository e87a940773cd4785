// Stand-in for the Google Mobile Ads SDK's internal logger: logs nothing.
package com.google.android.gms.internal.ads;

public class gm {
  public static void b(String message, Throwable error) {
  }
}
