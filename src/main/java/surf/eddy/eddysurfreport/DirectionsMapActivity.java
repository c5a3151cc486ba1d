/*
 * Shows places of one kind around the selected spot on a map and passes a chosen place to
 * turn-by-turn navigation. onCreate reads the spot's name, position, search type and keyword from
 * settings, reads the translated texts from messages, and then asks for the map. onMapReady
 * centres the map on the spot and only then sends the nearby search, so mMap is set before any
 * response adds markers. Each result becomes a marker whose snippet says whether the place is open
 * and invites the user to go there.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import surf.eddy.eddysurfreport.network.VolleySingleton;

/**
 * Map of the places near the selected spot (shops, bars, cafes or lodging, as the spot card's
 * button stored in settings), one marker each; tapping a place's info window starts navigation
 * to it.
 */
public class DirectionsMapActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady; the request that uses it is sent only from there.
     */
    GoogleMap mMap;

    String selectedLocationName = "";
    /**
     * Read from settings; if that read fails, the map centres on 0,0.
     */
    Double locationSelectedLat = 0.0;
    Double locationSelectedLong = 0.0;
    String nearbySearchType = "";
    String keyword = "";

    /**
     * English fallbacks, replaced by the messages row when it can be read.
     */
    String noInternet = "You need an internet connection for this part to work";
    String open = "It's open right now";
    String closed = "It's closed right now";
    String takeMeHere = "Take me here.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directions_map);

        // With several settings rows the last one wins; with no row, or on an exception, the
        // defaults stay.
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT selectedLocationName,locationSelectedLat,locationSelectedLong,nearbySearchType,keyword FROM settings", null);
            int nameIndex = c.getColumnIndex("selectedLocationName");
            int latIndex = c.getColumnIndex("locationSelectedLat");
            int longIndex = c.getColumnIndex("locationSelectedLong");
            int typeIndex = c.getColumnIndex("nearbySearchType");
            int keywordIndex = c.getColumnIndex("keyword");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                selectedLocationName = c.getString(nameIndex);
                locationSelectedLat = c.getDouble(latIndex);
                locationSelectedLong = c.getDouble(longIndex);
                nearbySearchType = c.getString(typeIndex);
                keyword = c.getString(keywordIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SQLiteDatabase db2 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c2 = db2.rawQuery("SELECT noInternet,open,closed,takeMeHere FROM messages", null);
            int noInternetIndex = c2.getColumnIndex("noInternet");
            int openIndex = c2.getColumnIndex("open");
            int closedIndex = c2.getColumnIndex("closed");
            int takeMeHereIndex = c2.getColumnIndex("takeMeHere");

            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                noInternet = c2.getString(noInternetIndex);
                open = c2.getString(openIndex);
                closed = c2.getString(closedIndex);
                takeMeHere = c2.getString(takeMeHereIndex);
                c2.moveToNext();
            }
            c2.close();
            db2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = findViewById(R.id.directionsMapTitle);
        title.setText(selectedLocationName);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onPause() {
        // Finishing on pause ends this screen whenever it leaves the foreground, including when
        // navigation is started from an info window.
        super.onPause();
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // The zoom of 12 is fixed here, while MapsActivity uses a zoom stored in settings.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationSelectedLat, locationSelectedLong), 12));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Built the same way as surfAdapter.directionsButtonClick builds its Intent.
                Intent nativeMapIntent = new Intent(Intent.ACTION_VIEW);
                nativeMapIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The URI carries the marker's coordinates, not its name, so navigation targets
                // the exact point of the result.
                nativeMapIntent.setData(Uri.parse("google.navigation:q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude));
                nativeMapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nativeMapIntent);
            }
        });

        String type_enc = "";
        String keyword_enc = "";
        // Every Java platform must support UTF-8, so this catch is not expected to run; if it did,
        // both parameters would stay empty.
        try {
            type_enc = URLEncoder.encode(nearbySearchType, "UTF-8");
            keyword_enc = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The query joins the spot's coordinates as "lat,long" and adds the encoded type and
        // keyword; the radius is fixed.
        String url = "https://www.surfplaces.example/android/nearby_search.php?location=" + locationSelectedLat + "," + locationSelectedLong + "&radius=10000&type=" + type_enc + "&keyword=" + keyword_enc;
        sendJsonRequest(url);
    }

    private void sendJsonRequest(String url) {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // A JSONException on any entry, such as a missing key, leaves the loop;
                    // markers already added stay on the map and the remaining entries are skipped.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonobject = response.getJSONObject(i);

                        // open_now is read as text and must equal "true"; any other value shows
                        // the closed message.
                        String openNow = closed;
                        if (jsonobject.getString("open_now").equals("true")) {
                            openNow = open;
                        }
                        mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(jsonobject.getDouble("lat"), jsonobject.getDouble("long")))
                                .title(jsonobject.getString("name"))
                                .snippet(openNow + " " + takeMeHere));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every request failure, not only a lost connection, shows the no-internet
                // message.
                Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_LONG).show();
            }
        });

        // Volley delivers onResponse on the main thread, which is where markers have to be added.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }
}
