/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource (not served by Maven
 * Central). open() and readAll() are the stand-in's own plumbing: a data source hands out the bytes at a URI.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    /** A stream of the bytes at uri; the caller closes it. Throws when they can't be had. */
    InputStream open(Uri uri) throws IOException;

    /** All the bytes the source hands out at uri. */
    static byte[] readAll(DataSource source, Uri uri) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = source.open(uri)) {
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
        }
        return data.toByteArray();
    }

    interface Factory {
        DataSource createDataSource();
    }
}
