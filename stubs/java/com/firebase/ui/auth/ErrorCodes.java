// Stand-in for FirebaseUI Auth's ErrorCodes (com.firebaseui:firebase-ui-auth), which Maven Central does not
// serve. Codes a failed sign-in result carries (see IdpResponse).
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int UNKNOWN_ERROR = 0;
    public static final int NO_NETWORK = 1;

    private ErrorCodes() {
    }
}
