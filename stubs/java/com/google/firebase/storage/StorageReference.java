// Stand-in for Cloud Storage for Firebase's StorageReference (com.google.firebase:firebase-storage), which Maven
// Central does not serve. An object gs://bucket/path is downloaded from https://storage.googleapis.com/bucket/path.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public class StorageReference {

    private final String bucket;
    private final List<String> pathSegments;

    StorageReference(String bucket, List<String> pathSegments) {
        this.bucket = bucket;
        this.pathSegments = pathSegments;
    }

    /**
     * Completes at once in this stub, with no network call, unlike Firebase.
     */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        Uri.Builder url = new Uri.Builder().scheme("https").authority("storage.googleapis.com").appendPath(bucket);
        for (String segment : pathSegments) {
            url.appendPath(segment);
        }
        source.setResult(url.build());
        return source.getTask();
    }
}
