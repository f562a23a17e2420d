/*
 * Stand-in for SimpleCropView's com.isseiaoki.simplecropview.callback.SaveCallback (not served by
 * Maven Central): the app passes one to CropImageView.startCrop, which saves nothing and never
 * calls it.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError();
}
