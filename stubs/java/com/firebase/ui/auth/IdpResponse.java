// Stand-in for FirebaseUI Auth's IdpResponse (com.firebaseui:firebase-ui-auth), which Maven Central does not
// serve. Reads the outcome of the sign-in flow from the result Intent. There is no sign-in screen here: the
// test harness delivers the activity result, putting EXTRA_PHONE_NUMBER (success, after its own
// FirebaseAuth.signInPhoneUserForHarness call) or EXTRA_ERROR_CODE (an ErrorCodes value) in the Intent.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    public static final String EXTRA_PHONE_NUMBER = "com.firebase.ui.auth.stand_in.PHONE_NUMBER";
    public static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.stand_in.ERROR_CODE";

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** Null when the flow gave no response (e.g. the user backed out). */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) {
            return null;
        }
        if (resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            return new IdpResponse(
                    new FirebaseUiException(resultIntent.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR)));
        }
        if (resultIntent.hasExtra(EXTRA_PHONE_NUMBER)) {
            return new IdpResponse(null);
        }
        return null;
    }

    /** The error of a failed sign-in, null after a successful one. */
    public FirebaseUiException getError() {
        return error;
    }
}
