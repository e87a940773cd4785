/*
 * Holds seven int constants with consecutive values under the names s1 to s7, and nothing else.
 */
package com.google.android.gms.ads.q;

public final class a_2 {

  public static final int s1 = 2131361886;
  public static final int s2 = 2131361887;
  public static final int s3 = 2131361888;
  public static final int s4 = 2131361889;
  public static final int s5 = 2131361890;
  public static final int s6 = 2131361891;
  public static final int s7 = 2131361892;
}
