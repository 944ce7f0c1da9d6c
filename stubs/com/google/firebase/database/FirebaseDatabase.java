/*
 * Stand-in for the Firebase Realtime Database, which no registry here serves: one in-memory tree
 * per process, with only the members this project calls.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final LinkedHashMap<String, Object> root = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
