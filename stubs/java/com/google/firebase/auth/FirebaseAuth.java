// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), which Maven Central
// does not serve. A plain sign-in stand-in: it never signs anyone in by itself. Only a test's or StartApp's
// own call to signInPhoneUserForHarness puts a signed-in user here.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Real getInstance throws IllegalStateException without an initialized FirebaseApp; this never
     * does.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * FOR TESTS AND StartApp ONLY - never called by app code. Stands for a user who has finished the phone
     * sign-in flow with this number: afterwards getCurrentUser() returns a user with this phone number.
     */
    public static void signInPhoneUserForHarness(String phoneNumber) {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.currentUser = new FirebaseUser(phoneNumber);
        }
    }
}
