// Stand-in for Firebase Realtime Database's ValueEventListener (com.google.firebase:firebase-database), which
// Maven Central does not serve.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
