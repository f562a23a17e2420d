// Stand-in for Firebase JobDispatcher's Driver (com.firebase:firebase-jobdispatcher), which Maven Central does
// not serve. What actually runs scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {

    /** Returns FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS when the job was accepted. */
    int schedule(Job job);
}
