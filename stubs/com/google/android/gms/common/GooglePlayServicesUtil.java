// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services ship with the app, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
