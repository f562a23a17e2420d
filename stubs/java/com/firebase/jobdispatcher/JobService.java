// Stand-in for Firebase JobDispatcher's JobService (com.firebase:firebase-jobdispatcher), which Maven Central
// does not serve. A Service whose onStartJob/onStopJob the app overrides; GooglePlayDriver runs it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Returns whether work is still going on for the job. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns whether the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    void attach(Context base) {
        attachBaseContext(base);
    }

    /**
     * The real JobService returns its binder here.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
