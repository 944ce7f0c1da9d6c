/*
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): the in-memory tree never
 * fails a read, so nothing makes one.
 */
package com.google.firebase.database;

public class DatabaseError {
}
