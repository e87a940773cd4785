// Stand-in for the Google Mobile Ads SDK's native ad image type: drawable, height, scale, uri, width.
package com.google.android.gms.ads.formats.c;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class b_2 {
  public abstract Drawable a();

  public abstract int b();

  public abstract double c();

  public abstract Uri d();

  public abstract int e();
}
