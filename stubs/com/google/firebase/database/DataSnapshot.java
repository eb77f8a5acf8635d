package com.google.firebase.database;

import org.json.JSONObject;

/**
 * Part of the Firebase Realtime Database stand-in: the value at a path of the tree.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value at a path below this one, with "/" between the keys. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return new DataSnapshot(node);
    }

    /** Null where the path holds nothing. */
    public Object getValue() {
        return value == JSONObject.NULL ? null : value;
    }
}
