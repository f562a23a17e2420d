// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase:firebase-jobdispatcher), which Maven Central
// does not serve. The type of the job a running JobService is given; the app reads nothing from it.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
