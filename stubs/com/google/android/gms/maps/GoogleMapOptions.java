// Stand-in for Google Play services' GoogleMapOptions: map options; a value never set reads as null.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private Boolean zoomGesturesEnabled;

    public Boolean getZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
