// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms:play-services-auth), which Maven
// Central does not serve. Nobody is ever signed in through this stand-in, so signing out always succeeds.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<Void> signOut() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
