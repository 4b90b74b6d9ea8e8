/*
 * The Context passed to a is never used, and m only returns this same instance.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Stand-in for the analytics service of Google Play services, which is not served: one service
 * for the process that logs each event it is handed, with its parameters.
 */
public final class al {
  private static al service;
  private final FirebaseAnalytics analytics = new FirebaseAnalytics(this);

  public static synchronized al a(final Context context) {
    if (service == null) {
      service = new al();
    }
    return service;
  }

  public FirebaseAnalytics n() {
    return analytics;
  }

  public al m() {
    return this;
  }

  public void a(final String eventName, final Bundle eventParameters) {
    Log.i("FirebaseAnalytics", "event " + eventName + " " + eventParameters);
  }
}
