/*
 * Copies a native-ad image's drawable, uri, scale, width and height from a k1 source into final
 * fields once, in the constructor, so the getters never call the source again. Each read that
 * throws RemoteException is logged and leaves a default in place: null for the drawable and uri,
 * 1.0 for the scale and -1 for the width and height.
 */
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Image whose drawable, uri, scale and size are read once from a {@link k1}.
 */
public final class l1 extends NativeAd.Image {
  private final Drawable drawable;
  private final double scale;
  private final Uri uri;
  private final int width;
  private final int height;
  private final k1 source;

  public l1(k1 source) {
    Uri uri = null;
    Drawable drawable = null;

    this.source = source;
    try {
      IObjectWrapper wrapped = source.R1();
      // A null wrapper yields a null drawable; otherwise the unwrapped object is cast to Drawable.
      drawable = wrapped != null ? (Drawable) ObjectWrapper.unwrap(wrapped) : null;
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.drawable = drawable;
    try {
      uri = source.q();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.uri = uri;
    // The defaults are set before each try, so a failed read keeps them.
    double scale = 1.0;
    try {
      scale = source.t0();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.scale = scale;
    int width = -1;
    try {
      width = source.getWidth();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.width = width;
    int height = -1;
    try {
      height = source.getHeight();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.height = height;
  }

  @Override
  public final Drawable getDrawable() {
    return this.drawable;
  }

  @Override
  public final int getHeight() {
    return this.height;
  }

  @Override
  public final double getScale() {
    return this.scale;
  }

  @Override
  public final Uri getUri() {
    return this.uri;
  }

  @Override
  public final int getWidth() {
    return this.width;
  }
}
