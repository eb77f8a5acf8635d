package com.google.firebase.database;

/**
 * Part of the Firebase Realtime Database stand-in: why a read was cancelled.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
