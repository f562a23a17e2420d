/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource (not served by Maven
 * Central). open() is the stand-in's own plumbing: a data source hands out the bytes at a URI.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    /** A stream of the bytes at uri; the caller closes it. Throws when they can't be had. */
    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
