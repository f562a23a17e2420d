/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.TransferListener (not served by
 * Maven Central): only the type, which the app casts its bandwidth meter to; the stand-in's data
 * sources tell it nothing.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
