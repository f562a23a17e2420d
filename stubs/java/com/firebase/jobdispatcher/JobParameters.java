// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase:firebase-jobdispatcher), which Maven Central
// does not serve. What a running JobService is told about its job.
package com.firebase.jobdispatcher;

public interface JobParameters {

    /** The class name of the JobService that runs the job. */
    String getService();

    String getTag();
}
