// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database), which
// Maven Central does not serve. A location in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, 0);
    }

    /** A location under this one; the path may hold several levels separated by slashes ("a/b/c"). */
    public DatabaseReference child(String pathString) {
        // The real child also throws DatabaseException on '.', '#', '$', '[' or ']'.
        if (pathString == null || FirebaseDatabase.segments(pathString).length == 0) {
            throw new IllegalArgumentException("Invalid child path: " + pathString);
        }
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /** A new child location whose key is unique and sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /**
     * Stores the value here, replacing what was there: a string, or a bean whose getters give its
     * properties; null properties are left out.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, FirebaseDatabase.toTree(value));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
