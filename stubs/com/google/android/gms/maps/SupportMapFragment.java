package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Stand-in for Google Maps' class of this name: play-services-maps needs the Google Play services
 * app to draw its map (its getMapAsync never calls back without it), so the app's map code runs
 * against this plain replacement. Its view is a ScrollView holding a vertical LinearLayout that
 * GoogleMap fills with the info window slot and one title per marker. getMapAsync calls back on
 * the main looper once the view exists.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final ArrayList<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);

        map = new GoogleMap(list);
        for (OnMapReadyCallback callback : waitingCallbacks) {
            callBack(callback);
        }
        waitingCallbacks.clear();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * Accepts any thread, unlike Google Maps, which throws IllegalStateException off the main
     * thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waitingCallbacks.add(callback);
        } else {
            callBack(callback);
        }
    }

    private void callBack(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
