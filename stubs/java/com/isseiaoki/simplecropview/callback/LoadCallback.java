/*
 * Stand-in for SimpleCropView's com.isseiaoki.simplecropview.callback.LoadCallback (not served by
 * Maven Central): told on the main looper that the image given to CropImageView.startLoad was
 * loaded and shown, or that it failed.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
