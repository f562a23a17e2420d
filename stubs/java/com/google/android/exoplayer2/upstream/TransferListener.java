/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.TransferListener (not served by
 * Maven Central): told about the bytes a data source moves.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {

    void onTransferStart(S source);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
