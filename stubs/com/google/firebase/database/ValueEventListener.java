package com.google.firebase.database;

/**
 * Part of the Firebase Realtime Database stand-in: receives the value at a path.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
