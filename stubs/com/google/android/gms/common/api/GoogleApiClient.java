// Stand-in for Google Play services' API client: only the type that MainActivity declares.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
