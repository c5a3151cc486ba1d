/*
 * Lets the user pick a surf spot from a map of the spots a server returns. onCreate reads from
 * settings the region to centre on and the android_id and mash values, reads the translated texts,
 * and then asks for the map. onMapReady sets up the map, a PopupAdapter for info windows and the
 * click listener, and then sends the request. Each spot in the reply becomes a marker, and its
 * rating and id are kept in the two shared collections so later code can find them from the
 * marker. Choosing Add or Guide in a marker's dialog writes the spot to settings and starts the
 * next screen.
 */
package surf.eddy.eddysurfreport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import surf.eddy.eddysurfreport.network.VolleySingleton;

/**
 * Map of the surf spots the spot server lists, one marker each, centred on the stored region.
 * Tapping a marker's info window offers Add (UpdatingLocationActivity) or Guide (LocationGuide);
 * both first store the spot as the selected location in settings.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    GoogleMap mMap;

    /**
     * Rating of each spot, in marker order; each marker's z-index is its index here, as
     * PopupAdapter expects.
     */
    ArrayList<Float> ratingsArray = new ArrayList<>();
    /**
     * Spot id of each marker, keyed by the marker id.
     */
    HashMap<String, String> spotIDs = new HashMap<>();

    /**
     * The camera target and zoom are read from settings; regionZoom is a Double and is narrowed to
     * float for the camera.
     */
    Double regionSelectedLat = 0.0;
    Double regionSelectedLong = 0.0;
    Double regionZoom = 1.0;
    /**
     * Read from settings and sent, URL-encoded, as request parameters.
     */
    String android_id = "";
    String mash = "";

    /**
     * English fallbacks, replaced by the messages row when it can be read.
     */
    String noInternet = "You need an internet connection for this part to work";
    String addLocation = "Add Location";
    String guide = "Guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // With several settings rows the last one's values win. With no row, or on an exception,
        // the defaults stay, leaving the camera at 0,0 with zoom 1.
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT regionSelectedLat,regionSelectedLong,regionZoom,android_id,mash FROM settings", null);
            int latIndex = c.getColumnIndex("regionSelectedLat");
            int longIndex = c.getColumnIndex("regionSelectedLong");
            int zoomIndex = c.getColumnIndex("regionZoom");
            int androidIDIndex = c.getColumnIndex("android_id");
            int mashIndex = c.getColumnIndex("mash");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                regionSelectedLat = c.getDouble(latIndex);
                regionSelectedLong = c.getDouble(longIndex);
                regionZoom = c.getDouble(zoomIndex);
                android_id = c.getString(androidIDIndex);
                mash = c.getString(mashIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SQLiteDatabase db2 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c2 = db2.rawQuery("SELECT noInternet,addLocation,guide FROM messages", null);
            int noInternetIndex = c2.getColumnIndex("noInternet");
            int addLocationIndex = c2.getColumnIndex("addLocation");
            int guideIndex = c2.getColumnIndex("guide");

            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                noInternet = c2.getString(noInternetIndex);
                addLocation = c2.getString(addLocationIndex);
                guide = c2.getString(guideIndex);
                c2.moveToNext();
            }
            c2.close();
            db2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Loading continues in onMapReady, and mMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause ends the map whenever another screen comes to the front, including
        // the screens the dialog opens.
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The hybrid type draws satellite imagery with roads and labels on top.
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(regionSelectedLat, regionSelectedLong), regionZoom.floatValue()));
        // The adapter gets the live ratingsArray, which is still empty here and is filled later by
        // the response.
        mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater(), ratingsArray));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                showSpotDialog(marker);
            }
        });

        String android_id_enc = "";
        String mash_enc = "";
        // Every Java platform must support UTF-8, so this catch is not expected to run; if it did,
        // both parameters would stay empty.
        try {
            android_id_enc = URLEncoder.encode(android_id, "UTF-8");
            mash_enc = URLEncoder.encode(mash, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "https://www.surfreports.example/android/get_spots_android.php?android_id=" + android_id_enc + "&mash=" + mash_enc;
        sendJsonRequest(url);
    }

    private void sendJsonRequest(String url) {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // z-index i matches ratingsArray index i only because the list starts empty
                    // and each entry adds exactly one rating, before its marker.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonobject = response.getJSONObject(i);

                        // If a later key of the entry is missing, the rating is already added but
                        // no marker is made, and the JSONException ends the loop, so nothing after
                        // it is added.
                        ratingsArray.add((float) jsonobject.getDouble("rating"));
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(jsonobject.getDouble("lat"), jsonobject.getDouble("long")))
                                .title(jsonobject.getString("name"))
                                .snippet(jsonobject.getString("region"))
                                .zIndex(i));
                        // Marker ids are assigned by the map, so this map is the only link from a
                        // tapped marker back to the server's spot id.
                        spotIDs.put(marker.getId(), jsonobject.getString("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure of the request shows the same message, whatever its cause.
                Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_LONG).show();
            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * The dialog of a tapped info window: Add (positive button) or Guide (negative button).
     */
    private void showSpotDialog(final Marker marker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The marker title, which is the spot name from the response, becomes the dialog title.
        builder.setTitle(marker.getTitle());
        builder.setPositiveButton(addLocation, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The write completes synchronously before the start, so settings already hold
                // this spot when the next screen opens.
                saveSelectedLocation(marker);
                Intent i = new Intent(getApplicationContext(), UpdatingLocationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        builder.setNegativeButton(guide, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSelectedLocation(marker);
                openGuide();
            }
        });
        builder.show();
    }

    private void saveSelectedLocation(Marker marker) {
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // This UPDATE has no WHERE clause, so every settings row gets the selection. The spot
            // id comes from spotIDs; the name and position come from the marker.
            SQLiteStatement stmt = db.compileStatement("UPDATE settings SET selectedLocationID=?, selectedLocationName=?, locationSelectedLat=?, locationSelectedLong=?");
            stmt.bindString(1, spotIDs.get(marker.getId()));
            stmt.bindString(2, marker.getTitle());
            stmt.bindDouble(3, marker.getPosition().latitude);
            stmt.bindDouble(4, marker.getPosition().longitude);
            stmt.execute();
            stmt.clearBindings();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the spot guide; MapsPaidActivity opens the paid one.
     */
    void openGuide() {
        Intent i = new Intent(getApplicationContext(), LocationGuide.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
