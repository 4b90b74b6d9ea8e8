package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.b.al;

/**
 * Wraps a single service and passes every logged event to it; the instance holds no other state.
 */
public final class a {
  private final al a;

  /**
   * Returns the instance for the given context.
   *
   * @param context
   *  current calling context (e.g. Activity).
   */
  public static a a(final Context context) {
    return al.a(context).n();
  }

  /**
   * Logs an event with optional parameters.
   *
   * @param eventName
   *  name of the event.
   * @param eventParameters
   *  parameters passed along with the event.
   */
  public void a(final String eventName, final Bundle eventParameters) {
    // Every call goes through the service given to the constructor; this class adds no checks of
    // its own.
    a.m().a(eventName, eventParameters);
  }

  public a(final al service) {
    com.google.android.gms.common.internal.c.a(service);

    a = service;
  }

  public static class c {

  }

  public static class b {

  }

  public static class a_2 {

  }
}
