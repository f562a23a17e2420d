/*
 * Stand-in for SimpleCropView's com.isseiaoki.simplecropview.callback.CropCallback (not served by
 * Maven Central): told on the main looper that CropImageView.startCrop produced the cropped image,
 * or that it failed.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
