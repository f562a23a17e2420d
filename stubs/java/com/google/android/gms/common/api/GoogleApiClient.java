// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services-base), which Maven
// Central does not serve. The app only names it as a field type.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
