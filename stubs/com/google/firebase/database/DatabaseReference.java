package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Part of the Firebase Realtime Database stand-in: a path in the tree.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /**
     * Reads the tree on the main thread after this call returns, as the real client delivers its
     * first snapshot, and hands on the value at this path. The file does not change, so no later
     * snapshot follows.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
            if (file == null) {
                listener.onCancelled(new DatabaseError("No database file: set " + FirebaseDatabase.FILE_PROPERTY));
                return;
            }
            JSONObject tree;
            try {
                tree = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                listener.onCancelled(new DatabaseError("Cannot read " + file + ": " + e.getMessage()));
                return;
            }
            listener.onDataChange(new DataSnapshot(tree).child(path));
        });
        return listener;
    }
}
