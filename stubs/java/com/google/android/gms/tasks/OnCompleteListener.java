// Stand-in for Google Play services Tasks' OnCompleteListener (com.google.android.gms:play-services-tasks),
// which Maven Central does not serve. Written from the app's callers.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
