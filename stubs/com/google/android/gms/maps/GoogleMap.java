package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' class of this name: play-services-maps needs the Google Play services
 * app to draw its map, which is absent here, so the app's map code runs against this plain
 * replacement. It keeps the map type and the camera, and draws into the list of its
 * SupportMapFragment: first a line with the map type and the camera, then the info window slot
 * (tag "infoWindow", hidden until a marker is tapped), then one tappable title per marker (tag =
 * the marker's id, "m0", "m1", ...). Tapping a title shows that marker's info window; tapping the
 * window calls the OnInfoWindowClickListener.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Supplies the view of a marker's info window: getInfoWindow for the whole window, or, when
     * that returns null, getInfoContents for what goes inside the default frame.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private static final String[] MAP_TYPE_NAMES = {"none", "normal", "satellite", "terrain", "hybrid"};

    private final LinearLayout list;
    private final TextView cameraView;
    private final FrameLayout infoWindowSlot;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 0;
    private int markerCount = 0;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;

    GoogleMap(LinearLayout list) {
        this.list = list;
        // In place of the map's picture: its type and where the camera looks.
        cameraView = new TextView(list.getContext());
        cameraView.setPadding(16, 16, 16, 16);
        list.addView(cameraView);
        showCamera();
        // The window's own views get no touches, as on a real map where the window is a picture:
        // a tap anywhere on it is a tap on the window.
        infoWindowSlot = new FrameLayout(list.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        infoWindowSlot.setTag("infoWindow");
        infoWindowSlot.setVisibility(View.GONE);
        infoWindowSlot.setBackgroundColor(Color.WHITE);
        infoWindowSlot.setPadding(16, 16, 16, 16);
        infoWindowSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null && shownMarker != null) {
                    onInfoWindowClickListener.onInfoWindowClick(shownMarker);
                }
            }
        });
        list.addView(infoWindowSlot);
    }

    public void setMapType(int type) {
        mapType = type;
        showCamera();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        // Any zoom is kept as given, unlike Google Maps, which clamps it to the map's zoom range.
        cameraZoom = update.zoom;
        showCamera();
    }

    private void showCamera() {
        cameraView.setText("Map (" + MAP_TYPE_NAMES[mapType] + "): " + cameraTarget.latitude + ", "
                + cameraTarget.longitude + ", zoom " + cameraZoom);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker without a position is accepted, unlike Google Maps, which throws
        // IllegalArgumentException.
        final Marker marker = new Marker("m" + markerCount, options);
        markerCount++;

        TextView markerView = new TextView(list.getContext());
        markerView.setTag(marker.getId());
        markerView.setText(marker.getTitle());
        markerView.setTextSize(18);
        markerView.setPadding(16, 24, 16, 24);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera stays put, unlike Google Maps, whose default marker tap also centres
                // it on the marker.
                showInfoWindow(marker);
            }
        });
        list.addView(markerView);
        return marker;
    }

    private void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            window = defaultInfoContents(marker);
        }

        infoWindowSlot.removeAllViews();
        // An adapter may hand back the same view each time; it can sit in one parent only.
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindowSlot.addView(window);
        infoWindowSlot.setVisibility(View.VISIBLE);
        shownMarker = marker;
    }

    private View defaultInfoContents(Marker marker) {
        LinearLayout contents = new LinearLayout(list.getContext());
        contents.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(list.getContext());
        title.setText(marker.getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        contents.addView(title);

        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(list.getContext());
            snippet.setText(marker.getSnippet());
            contents.addView(snippet);
        }
        return contents;
    }
}
