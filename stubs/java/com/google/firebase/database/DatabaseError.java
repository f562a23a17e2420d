// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database), which Maven
// Central does not serve. The in-memory tree never cancels a listener, so none is made; the app only names it.
package com.google.firebase.database;

public class DatabaseError {
}
