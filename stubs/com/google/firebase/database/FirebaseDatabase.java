/*
 * getReference takes any path, unlike Firebase, which rejects invalid ones.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's realtime database, which is not served: it keeps the values in this
 * process, each under its path.
 */
public class FirebaseDatabase {
  private static final FirebaseDatabase instance = new FirebaseDatabase();
  final Map<String, Object> values = new HashMap<>();

  public static FirebaseDatabase getInstance() {
    return instance;
  }

  public DatabaseReference getReference(String path) {
    return new DatabaseReference(this, path);
  }
}
