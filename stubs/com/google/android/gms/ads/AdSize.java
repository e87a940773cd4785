// Stand-in for the Google Mobile Ads SDK's AdSize: reports zero height (a) and width (b) in px.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
  public int a(Context context) {
    return 0;
  }

  public int b(Context context) {
    return 0;
  }
}
