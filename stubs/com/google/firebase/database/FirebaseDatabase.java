package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client, which is not served here. The database
 * tree is read from the local JSON file that the system property firebase.database.file names.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
