package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' class of this name: play-services-maps needs the Google Play services
 * app to draw its map, which is absent here, so the app's map code runs against this plain
 * replacement. Makes the CameraUpdate for a position and zoom.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Needs no prior maps initialisation, unlike Google Maps, which throws until it is
     * initialised.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
