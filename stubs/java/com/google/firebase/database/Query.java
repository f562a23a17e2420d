// Stand-in for Firebase Realtime Database's Query (com.google.firebase:firebase-database), which Maven Central
// does not serve. A location in the in-memory tree of FirebaseDatabase, optionally limited to its last
// children in key order.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final int limitLast;

    Query(FirebaseDatabase database, String path, int limitLast) {
        this.database = database;
        this.path = path;
        this.limitLast = limitLast;
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        return new Query(database, path, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(this, listener);
    }

    /** The listener gets the data now and again after every change of it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Removes it from every query; the real call removes it only from this one.
        database.removeListener(listener);
    }

    /** What this query sees of the value stored at its location. */
    Object select(Object value) {
        if (limitLast == 0 || !(value instanceof TreeMap)) {
            return value;
        }
        TreeMap<?, ?> all = (TreeMap<?, ?>) value;
        TreeMap<String, Object> last = new TreeMap<>();
        int skip = all.size() - limitLast;
        for (Map.Entry<?, ?> e : all.entrySet()) {
            if (skip-- <= 0) {
                last.put((String) e.getKey(), e.getValue());
            }
        }
        return last;
    }
}
