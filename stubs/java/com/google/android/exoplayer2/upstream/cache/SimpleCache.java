/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.cache.SimpleCache (not served
 * by Maven Central): keeps each stored media file in the given folder, named by the SHA-1 of its
 * key, and lets the evictor trim the folder after every write.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps one whole file per key in the folder, named by the SHA-1 of the key, and opens a second
 * instance on the same folder freely; ExoPlayer's SimpleCache stores byte-range spans with an
 * index and throws for a second instance on one folder.
 */
public final class SimpleCache implements Cache {

    static final String SUFFIX = ".exo";

    private final File cacheDir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }

    @Override
    public synchronized File getCachedFile(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis()); // recently used
        return file;
    }

    @Override
    public synchronized File put(String key, byte[] data) throws CacheException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new CacheException("Can't create cache folder " + cacheDir);
        }
        File file = fileFor(key);
        try {
            File tmp = File.createTempFile("put", ".tmp", cacheDir);
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new CacheException("Can't store " + file);
            }
        } catch (CacheException e) {
            throw e;
        } catch (IOException e) {
            throw new CacheException(e);
        }
        evictor.evict(cacheDir, file);
        return file;
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(Charset.forName("UTF-8")));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(cacheDir, name + SUFFIX);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
