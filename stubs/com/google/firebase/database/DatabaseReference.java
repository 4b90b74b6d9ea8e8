/*
 * setValue here returns no Task, unlike Firebase's.
 */
package com.google.firebase.database;

import android.util.Log;

/**
 * Stand-in for Firebase's database reference: a path in the FirebaseDatabase stand-in.
 */
public class DatabaseReference {
  private final FirebaseDatabase database;
  private final String path;

  DatabaseReference(FirebaseDatabase database, String path) {
    this.database = database;
    this.path = path;
  }

  public void setValue(Object value) {
    database.values.put(path, value);
    Log.i("FirebaseDatabase", "set " + path + " = " + value);
  }
}
