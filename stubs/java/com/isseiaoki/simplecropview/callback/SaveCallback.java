/*
 * Stand-in for SimpleCropView's com.isseiaoki.simplecropview.callback.SaveCallback (not served by
 * Maven Central): told on the main looper that CropImageView.startCrop wrote the cropped image to
 * the save Uri, or that it failed.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError();
}
