/*
 * Returns the reference unchanged when it is not null.
 */
package com.google.android.gms.common.internal;

/**
 * Stand-in for the argument check of Google Play services, which is not served.
 */
public final class c {
  public static <T> T a(final T reference) {
    if (reference == null) {
      throw new NullPointerException("null reference");
    }
    return reference;
  }
}
