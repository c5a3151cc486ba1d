package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' class of this name: play-services-maps needs the Google Play services
 * app to draw its map, which is absent here, so the app's map code runs against this plain
 * replacement. Only keeps whether the map toolbar is enabled (this map draws no toolbar).
 */
public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
