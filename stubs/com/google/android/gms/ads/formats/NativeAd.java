// Stand-in for the Google Mobile Ads SDK's native ad: only its image type (drawable, height, scale,
// uri, width).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
  public abstract static class Image {
    public abstract Drawable getDrawable();

    public abstract int getHeight();

    public abstract double getScale();

    public abstract Uri getUri();

    public abstract int getWidth();
  }
}
