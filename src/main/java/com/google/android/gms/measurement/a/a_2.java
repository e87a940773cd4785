/*
 * A thin wrapper that forwards each call to the hc instance it was built with and adds no state or
 * logic of its own. The two static a methods obtain an hc through its static factories and return
 * the wrapper that hc provides. The method names do not match the delegate's names, so the mapping
 * has to be read method by method.
 */
package com.google.android.gms.measurement.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.hc;

import java.util.List;
import java.util.Map;

/**
 * Forwards measurement calls to the underlying {@link hc} instance.
 */
public class a_2 {
  private final hc delegate;

  public a_2(hc delegate) {
    this.delegate = delegate;
  }

  public long a() {
    return this.delegate.d();
  }

  public static a_2 a(Context context) {
    return hc.a(context).a();
  }

  public List<Bundle> a(String packageName, String referenceEventName) {
    return this.delegate.a(packageName, referenceEventName);
  }

  public Map<String, Object> a(String packageName, String referenceEventName, boolean getSystemProperties) {
    return this.delegate.a(packageName, referenceEventName, getSystemProperties);
  }

  public static a_2 a(Context context, String appId, String appInstanceId, String originAppId, Bundle appMetadata) {
    return hc.a(context, appId, appInstanceId, originAppId, appMetadata).a();
  }

  public void a(Activity currentArg, String screenNameArg, String screenClassArg) {
    this.delegate.a(currentArg, screenNameArg, screenClassArg);
  }

  /**
   * a(Bundle) and b(Bundle) both call delegate.a with the bundle and a flag: this one passes false
   * and discards the result, b passes true and returns the Bundle.
   */
  public void a(Bundle userProperty) {
    this.delegate.a(userProperty, false);
  }

  public void a(String adUnitId) {
    this.delegate.a(adUnitId);
  }

  /**
   * The two three-argument Bundle methods cross over: this one calls delegate.b, while b(String,
   * String, Bundle) calls delegate.a.
   */
  public void a(String referenceEventName, String referenceEventParamName, Bundle eventData) {
    this.delegate.b(referenceEventName, referenceEventParamName, eventData);
  }

  /**
   * The Object overload and b(String, String, Bundle) both reach delegate.a and differ only in the
   * type of the third argument.
   */
  public void a(String referenceEventName, String referenceEventParamName, Object rawUserPropertyValue) {
    this.delegate.a(referenceEventName, referenceEventParamName, rawUserPropertyValue);
  }

  public Bundle b(Bundle userProperty) {
    return this.delegate.a(userProperty, true);
  }

  public String b() {
    return this.delegate.g();
  }

  public void b(String adUnitId) {
    this.delegate.b(adUnitId);
  }

  public void b(String referenceEventName, String referenceEventParamName, Bundle referenceEventParamValue) {
    this.delegate.a(referenceEventName, referenceEventParamName, referenceEventParamValue);
  }

  public String c() {
    return this.delegate.c();
  }

  /**
   * Forwards to the one-argument delegate.a, separate from the two-argument form used by a(Bundle)
   * and b(Bundle).
   */
  public void c(Bundle bundle) {
    this.delegate.a(bundle);
  }

  public int c(String referenceEventName) {
    return this.delegate.c(referenceEventName);
  }

  public String d() {
    return this.delegate.f();
  }

  public String e() {
    return this.delegate.e();
  }

  public String f() {
    return this.delegate.b();
  }
}
