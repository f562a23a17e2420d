package com.ralsatia.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralsatia.R;

import java.io.File;

/**
 * The application: one Volley queue for every request, one analytics tracker, one video cache
 * shared by every player, and the Facebook SDK set up at start so FacebookSdk.getApplicationContext()
 * is this object.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    // Feed position of the video row that is playing (-1: none) and of the last one played.
    public static int RunningTVPosition = -1;
    public static int lastTVPosition = -1;

    private static AppController mInstance;
    private static SimpleCache simpleCache;

    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: getInstance() returns it and getCache() reads its cache dir, so both need
        // onCreate to have run.
        mInstance = this;
        // The app id comes from the manifest's com.facebook.sdk.ApplicationId (R.string.facebook_app_id).
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Returns null before Application.onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request carries TAG, so all can be cancelled together through the queue by that
        // tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built once from the application context, so the queue outlives any single screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }

    /** One cache of up to 100 MB under the app's cache dir; video players read media through it. */
    public static synchronized SimpleCache getCache() {
        if (simpleCache == null) {
            // 100 * 1024 * 1024 = 104,857,600 bytes; past that the least recently used media is
            // evicted. ExoPlayer's SimpleCache takes one instance per folder, hence the single
            // static one.
            simpleCache = new SimpleCache(new File(mInstance.getCacheDir(), "video_cache"),
                    new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024));
        }
        return simpleCache;
    }
}
