package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' class of this name: play-services-maps needs the Google Play services
 * app to draw its map, which is absent here, so the app's map code runs against this plain
 * replacement. The target and zoom that GoogleMap.moveCamera moves the camera to.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
