package com.ralsatia.util;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley request that hands the raw NetworkResponse to its listener, so callers decode the body
 * themselves. Each answer is kept in Volley's cache for CACHE_MILLIS whatever the server's cache
 * headers say, so the same URL asked again within that time is answered from the cache.
 */
public class CacheRequest extends Request<NetworkResponse> {

    /**
     * 60 * 1000 ms, which is one minute.
     */
    private static final long CACHE_MILLIS = 60 * 1000;

    private final Response.Listener<NetworkResponse> mListener;

    public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            // The server said no-cache or no-store: keep the answer all the same.
            entry = new Cache.Entry();
            // Copies the body and headers so a cache hit replays the same response.
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            entry.allResponseHeaders = response.allHeaders;
        }
        // softTtl and ttl are set to the same instant. After a minute the entry is expired
        // outright, with no window in which a stale answer is served while it refreshes.
        long expires = System.currentTimeMillis() + CACHE_MILLIS;
        entry.softTtl = expires;
        entry.ttl = expires;
        // The NetworkResponse goes out undecoded. The listener reads data and headers itself.
        return Response.success(response, entry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }
}
