// Stand-in for Firebase JobDispatcher's Job (com.firebase:firebase-jobdispatcher), which Maven Central does not
// serve. A job: which JobService runs it, under which tag.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {

    private final Class<? extends JobService> serviceClass;
    private final String tag;

    private Job(Class<? extends JobService> serviceClass, String tag) {
        this.serviceClass = serviceClass;
        this.tag = tag;
    }

    @Override
    public String getService() {
        return serviceClass.getName();
    }

    @Override
    public String getTag() {
        return tag;
    }

    Class<? extends JobService> getServiceClass() {
        return serviceClass;
    }

    public static final class Builder {
        private Class<? extends JobService> serviceClass;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            if (serviceClass == null || tag == null || tag.isEmpty()) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(serviceClass, tag);
        }
    }
}
