/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory (not
 * served by Maven Central): data sources for http(s) URIs (with the given User-Agent), files and
 * content URIs, telling the listener about every transfer.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DefaultHttpDataSourceFactory httpFactory;
    private final TransferListener<? super DataSource> listener;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.httpFactory = new DefaultHttpDataSourceFactory(userAgent);
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                InputStream in;
                if (scheme == null || "file".equals(scheme)) {
                    in = new FileInputStream(uri.getPath());
                } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    in = httpFactory.createDataSource().open(uri);
                } else {
                    in = context.getContentResolver().openInputStream(uri);
                    if (in == null) {
                        throw new IOException("Nothing to read at " + uri);
                    }
                }
                return listener == null ? in : reporting(this, in);
            }
        };
    }

    private InputStream reporting(final DataSource source, InputStream in) {
        listener.onTransferStart(source);
        return new FilterInputStream(in) {
            private boolean ended;

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) {
                    listener.onBytesTransferred(source, 1);
                }
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                if (n > 0) {
                    listener.onBytesTransferred(source, n);
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                super.close();
                if (!ended) {
                    ended = true;
                    listener.onTransferEnd(source);
                }
            }
        };
    }
}
