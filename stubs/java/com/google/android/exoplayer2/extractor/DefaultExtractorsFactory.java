/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory (not
 * served by Maven Central). It reads MP4 (ISO base media) files only: the duration comes from the
 * movie header box (moov/mvhd). Any other bytes fail as an unrecognised format.
 */
package com.google.android.exoplayer2.extractor;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }

    @Override
    public long readDurationMs(byte[] media) throws IOException {
        ByteBuffer moov = findBox(ByteBuffer.wrap(media), "moov");
        ByteBuffer mvhd = moov == null ? null : findBox(moov, "mvhd");
        if (mvhd == null || mvhd.remaining() < 4) {
            throw new IOException("Unrecognized input format: no MP4 movie header among " + media.length + " bytes");
        }
        int version = mvhd.get() & 0xff;
        mvhd.position(mvhd.position() + 3); // flags
        long timescale;
        long duration;
        if (version == 1 && mvhd.remaining() >= 28) {
            mvhd.position(mvhd.position() + 16); // creation and modification times
            timescale = mvhd.getInt() & 0xffffffffL;
            duration = mvhd.getLong();
        } else if (version == 0 && mvhd.remaining() >= 16) {
            mvhd.position(mvhd.position() + 8);
            timescale = mvhd.getInt() & 0xffffffffL;
            duration = mvhd.getInt() & 0xffffffffL;
        } else {
            throw new IOException("Unrecognized input format: bad MP4 movie header");
        }
        if (timescale == 0 || duration < 0) {
            throw new IOException("Unrecognized input format: bad MP4 timescale or duration");
        }
        return duration * 1000 / timescale;
    }

    /** The body of the first box of that type among the boxes in data, or null. */
    private static ByteBuffer findBox(ByteBuffer data, String type) throws IOException {
        while (data.remaining() >= 8) {
            int start = data.position();
            long size = data.getInt() & 0xffffffffL;
            byte[] name = new byte[4];
            data.get(name);
            for (byte b : name) {
                if (b < 0x20 || b > 0x7e) {
                    return null; // not a box header: not MP4
                }
            }
            int header = 8;
            if (size == 1) {
                if (data.remaining() < 8) {
                    return null;
                }
                size = data.getLong();
                header = 16;
            } else if (size == 0) {
                size = data.limit() - start;
            }
            if (size < header || size > data.limit() - start) {
                return null;
            }
            if (new String(name, "US-ASCII").equals(type)) {
                ByteBuffer body = data.duplicate();
                body.position(start + header);
                body.limit(start + (int) size);
                return body.slice();
            }
            data.position(start + (int) size);
        }
        return null;
    }
}
