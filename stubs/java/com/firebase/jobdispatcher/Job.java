// Stand-in for Firebase JobDispatcher's Job (com.firebase:firebase-jobdispatcher), which Maven Central does not
// serve. A job: which JobService runs it (its tag is not kept).
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {

    private final Class<? extends JobService> serviceClass;

    private Job(Class<? extends JobService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    Class<? extends JobService> getServiceClass() {
        return serviceClass;
    }

    public static final class Builder {
        private Class<? extends JobService> serviceClass;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        /**
         * This builds even without a tag or service, where the real build() throws.
         */
        public Job build() {
            return new Job(serviceClass);
        }
    }
}
