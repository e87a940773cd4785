// Stand-in for the Google measurement SDK's internal client: does nothing, returns null/0/empty.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every method ignores its arguments and either does nothing or returns null, zero, or an empty
 * list or map; both static factories return null.
 */
public class hc {
  public static hc a(Context context) {
    return null;
  }

  public static hc a(Context context, String appId, String appInstanceId, String originAppId,
      Bundle appMetadata) {
    return null;
  }

  public com.google.android.gms.measurement.a.a_2 a() {
    return null;
  }

  public long d() {
    return 0;
  }

  public List<Bundle> a(String packageName, String referenceEventName) {
    return Collections.emptyList();
  }

  public Map<String, Object> a(String packageName, String referenceEventName,
      boolean getSystemProperties) {
    return Collections.emptyMap();
  }

  public void a(Activity activity, String screenName, String screenClass) {
  }

  public Bundle a(Bundle bundle, boolean returnResult) {
    return null;
  }

  public void a(Bundle bundle) {
  }

  public void a(String adUnitId) {
  }

  public void b(String adUnitId) {
  }

  public void a(String name, String paramName, Bundle bundle) {
  }

  public void b(String name, String paramName, Bundle bundle) {
  }

  public void a(String name, String paramName, Object value) {
  }

  public String b() {
    return null;
  }

  public String c() {
    return null;
  }

  public int c(String name) {
    return 0;
  }

  public String e() {
    return null;
  }

  public String f() {
    return null;
  }

  public String g() {
    return null;
  }
}
