// Stand-in for Google Play services' Api: names an API (with its options type) that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
