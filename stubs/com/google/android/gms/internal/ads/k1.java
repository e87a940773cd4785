// Stand-in for the Google Mobile Ads SDK's internal remote image interface read by l1.
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface k1 {
  IObjectWrapper R1() throws RemoteException;

  Uri q() throws RemoteException;

  double t0() throws RemoteException;

  int getWidth() throws RemoteException;

  int getHeight() throws RemoteException;
}
