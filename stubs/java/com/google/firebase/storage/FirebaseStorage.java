// Stand-in for Cloud Storage for Firebase's FirebaseStorage (com.google.firebase:firebase-storage), which Maven
// Central does not serve. It turns gs:// URLs into StorageReferences.
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** gs://bucket/path/to/object (the app passes only gs:// URLs) */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        return new StorageReference(uri.getAuthority(), uri.getPathSegments());
    }
}
