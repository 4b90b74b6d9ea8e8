/*
 * Exposes an instance that hands each logged event name and its Bundle to the al object it holds.
 * Nested classes carry string constants for event names and parameter keys. getInstance never runs
 * the constructor shown here and returns whatever al.a(context).n() yields. The constructor stores
 * the al it is given after passing it to c.a. logEvent does nothing until that al is set, and it
 * runs service.m().a on every call.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.b.al;

/**
 * Wraps a single service and passes every logged event to it; the instance holds no other state.
 */
public final class FirebaseAnalytics {
  /**
   * Final and set once in the constructor, so every logEvent on one instance reaches the same al
   * object.
   */
  private final al service;

  /**
   * Returns the instance for the given context.
   *
   * @param context
   *  current calling context (e.g. Activity).
   */
  public static FirebaseAnalytics getInstance(final Context context) {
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
  public void logEvent(final String eventName, final Bundle eventParameters) {
    // Every call goes through the service given to the constructor; this class adds no checks of
    // its own.
    service.m().a(eventName, eventParameters);
  }

  public FirebaseAnalytics(final al service) {
    com.google.android.gms.common.internal.c.a(service);

    this.service = service;
  }

  /**
   * Plain string constants; nothing in this class reads them.
   */
  public static class Event {
    public static final String SELECT_CONTENT = "select_content";
    public static final String SHARE = "share";
  }

  public static class Param {
    public static final String CONTENT_TYPE = "content_type";
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
  }

  public static class a_2 {

  }
}
