/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (not
 * served by Maven Central): measures the bit rate of the transfers it is told about.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    private long startNanos;
    private long bytes;
    private long estimate = NO_ESTIMATE;

    public DefaultBandwidthMeter() {
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return estimate;
    }

    @Override
    public synchronized void onTransferStart(Object source) {
        startNanos = System.nanoTime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        long elapsedNanos = System.nanoTime() - startNanos;
        if (elapsedNanos > 0) {
            estimate = bytes * 8 * 1000000000L / elapsedNanos;
        }
    }
}
