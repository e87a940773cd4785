// Stand-in for the Google Mobile Ads SDK's internal ad view manager: keeps the listener, sizes and
// unit id that it is given and loads nothing.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class dd2 {
  private AdListener listener;
  private AdSize[] adSizes;
  private String adUnitId;

  public AdListener b() {
    return listener;
  }

  public AdSize c() {
    return adSizes == null ? null : adSizes[0];
  }

  public String e() {
    return adUnitId;
  }

  public void a(AdListener listener) {
    this.listener = listener;
  }

  public void a(AdSize[] adSizes) {
    this.adSizes = adSizes;
  }

  public void a(String adUnitId) {
    this.adUnitId = adUnitId;
  }
}
