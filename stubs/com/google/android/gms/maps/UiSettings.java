package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' class of this name: play-services-maps needs the Google Play services
 * app to draw its map, which is absent here, so the app's map code runs against this plain
 * replacement. This map draws no toolbar, so there is nothing to turn off.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
