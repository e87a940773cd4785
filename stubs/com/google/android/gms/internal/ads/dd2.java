// Stand-in for the Google Mobile Ads SDK's internal ad view manager: holds nothing, returns null.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class dd2 {
  public AdListener b() {
    return null;
  }

  public AdSize c() {
    return null;
  }

  public String e() {
    return null;
  }

  public void a(AdListener listener) {
  }

  public void a(AdSize[] adSizes) {
  }

  public void a(String adUnitId) {
  }
}
