// Stand-in for FirebaseUI Auth's IdpResponse (com.firebaseui:firebase-ui-auth), which Maven Central does not
// serve. Reads the error of a failed sign-in from the result Intent. There is no sign-in screen here: the
// test harness delivers the activity result, putting EXTRA_ERROR_CODE (an ErrorCodes value) in the Intent of
// a failure; on success (after its own FirebaseAuth.signInPhoneUserForHarness call) the app reads no response.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    public static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.stand_in.ERROR_CODE";

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** Null when the Intent carries no error (a successful sign-in, or the user backed out). */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) {
            return null;
        }
        if (resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            return new IdpResponse(
                    new FirebaseUiException(resultIntent.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR)));
        }
        // On success FirebaseUI returns a response whose error is null; this stub returns null
        // instead.
        return null;
    }

    /** The error of the failed sign-in. */
    public FirebaseUiException getError() {
        return error;
    }
}
