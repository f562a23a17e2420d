// Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase:firebase-jobdispatcher), which Maven
// Central does not serve. With no Google Play services here, it runs each job itself: schedule() creates the
// job's JobService at once, then soon after, on the main looper, attaches it to the app's context, calls
// onStartJob with the job as its parameters and, when that reports no work left, destroys the service.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(final Job job) {
        final JobService service;
        try {
            service = job.getServiceClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't create " + job.getServiceClass().getName(), e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context app = context.getApplicationContext();
                service.attach(app != null ? app : context);
                service.onCreate();
                // When work is left, nothing here ends the service; the real JobService ends it
                // through jobFinished.
                if (!service.onStartJob(job)) {
                    service.onDestroy();
                }
            }
        });
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
