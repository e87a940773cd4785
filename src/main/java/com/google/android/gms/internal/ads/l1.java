package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.c.b_2;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Image whose drawable, uri, scale and size are read once from a {@link k1}.
 */
public final class l1 extends b_2 {
  private final Drawable b_4;
  private final double d;
  private final Uri c;
  private final int e;
  private final int f;
  private final k1 a;

  /**
   * Each value is read once here. A RemoteException on any read is logged and leaves that field at
   * its default: null drawable and uri, scale 1.0, and width and height -1.
   */
  public l1(k1 source) {
    Uri uri = null;
    Drawable drawable = null;

    this.a = source;
    try {
      IObjectWrapper wrapped = source.R1();
      // A null wrapper gives a null drawable without an unwrap attempt.
      drawable = wrapped != null ? (Drawable) ObjectWrapper.unwrap(wrapped) : null;
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.b_4 = drawable;
    try {
      uri = source.q();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.c = uri;
    double scale = 1.0;
    try {
      scale = source.t0();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.d = scale;
    int width = -1;
    try {
      width = source.getWidth();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.e = width;
    int height = -1;
    try {
      height = source.getHeight();
    } catch (RemoteException e) {
      gm.b("", e);
    }
    this.f = height;
  }

  @Override
  public final Drawable a() {
    return this.b_4;
  }

  /**
   * Returns the height, while e() returns the width.
   */
  @Override
  public final int b() {
    return this.f;
  }

  @Override
  public final double c() {
    return this.d;
  }

  @Override
  public final Uri d() {
    return this.c;
  }

  @Override
  public final int e() {
    return this.e;
  }
}
