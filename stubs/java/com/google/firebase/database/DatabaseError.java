// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database), which Maven
// Central does not serve. The in-memory tree never cancels a listener, so none is made; the app only names it.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
