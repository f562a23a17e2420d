// Stand-in for Google Play services Tasks' TaskCompletionSource (com.google.android.gms:play-services-tasks),
// which Maven Central does not serve. Used by the other stand-ins to make and complete Tasks.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
