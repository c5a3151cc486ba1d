package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' interface of this name: play-services-maps needs the Google Play
 * services app to draw its map, which is absent here, so the app's map code runs against this
 * plain replacement. Called by SupportMapFragment.getMapAsync with the map.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
