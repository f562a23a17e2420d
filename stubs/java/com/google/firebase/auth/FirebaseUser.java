// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth), which Maven Central
// does not serve. A user signed in with a phone number.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
