// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms:play-services-auth), which Maven Central
// does not serve. A plain stand-in: it never signs anyone in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
