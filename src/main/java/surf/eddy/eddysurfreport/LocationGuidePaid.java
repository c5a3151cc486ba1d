/*
 * Shows the surf guide for one saved location on a satellite map. onCreate reads the settings and
 * the label text from the local SQLite database "Surfspot". It fills the labels with placeholders,
 * then starts a GetGuide request whose URL carries the encoded device id, the mash value and the
 * location id. onMapReady runs separately: it reads the saved coordinates and centres the map on
 * them. GetGuide's onPostExecute runs on the main thread and either shows the noInternet message
 * in a toast or fills the value fields from the JSON array. It relies on waveHeightSetting and
 * noInternet, which onCreate sets before the request starts.
 */
package surf.eddy.eddysurfreport;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationGuidePaid extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, so it is null until the map fragment reports ready.
     */
    private GoogleMap mMap;

    /**
     * These defaults stay if the settings table has no rows or cannot be read, so the title then
     * shows "Location".
     */
    String selectedLocationID = "";
    String selectedLocationName = "Location";

    /**
     * Filled from the settings table in onMapReady; if that read fails they stay 0.0 and the map
     * centres on latitude 0, longitude 0.
     */
    Double locationSelectedLat = 0.0;
    Double locationSelectedLong = 0.0;

    String android_id = "";
    String mash = "";

    /**
     * This starting value is what the first, zoom 1 camera move in onMapReady uses, before the
     * saved coordinates replace it.
     */
    LatLng mapLocation = new LatLng(0,0);

    /**
     * onPostExecute compares this with "ft"; any other value, including the empty default, shows
     * metres.
     */
    String waveHeightSetting = "";

    /**
     * Text for the failure toast; it stays empty if the messages table was not read.
     */
    String noInternet = "";

    /**
     * Navigation goes to MapsPaidActivity only when this equals exactly "PAID"; the default and
     * any other value go to MapsActivity.
     */
    String appType="FREE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_guide_paid);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, independent of the GetGuide request
        // started at the end of this method.
        mapFragment.getMapAsync(this);

        try {


            // Reads the settings that the rest of this activity uses, including the values sent
            // with the request.
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

            Cursor c = myDatabase.rawQuery("SELECT waveHeightSetting,selectedLocationID,selectedLocationName,android_id,mash,appType FROM settings", null);

            int waveHeightSettingIndex = c.getColumnIndex("waveHeightSetting");
            int selectedLocationIDIndex = c.getColumnIndex("selectedLocationID");
            int selectedLocationNameIndex = c.getColumnIndex("selectedLocationName");
            int android_id_index = c.getColumnIndex("android_id");
            int mash_index = c.getColumnIndex("mash");
            int appTypeIndex = c.getColumnIndex("appType");
            c.moveToFirst();

            // Each row overwrites every field, so the last row wins; an empty table leaves the
            // field defaults. An exception such as a missing table is printed, and the values read
            // so far stay.
            while(c != null && !c.isAfterLast()) {
                waveHeightSetting = c.getString(waveHeightSettingIndex);
                selectedLocationID = c.getString(selectedLocationIDIndex);
                selectedLocationName = c.getString(selectedLocationNameIndex);
                android_id = c.getString(android_id_index);
                mash = c.getString(mash_index);
                appType = c.getString(appTypeIndex);
                c.moveToNext();
            }

            c.close();
            myDatabase.close();
        }catch(Exception e) {
            e.printStackTrace();
        }

        TextView locationSurfGuideLabel = findViewById(R.id.locationSurfGuideLabelPaid);
        locationSurfGuideLabel.setText(selectedLocationName);

        TextView waveRangeLabel = findViewById(R.id.waveRangeLabelPaid);
        // English placeholders; they are replaced below by the text from the messages table when
        // that read succeeds.
        waveRangeLabel.setText("Wave height range: ");

        TextView minWaveRangeValue = findViewById(R.id.minWaveRangeValuePaid);
        // This stays on screen until onPostExecute fills the range; if the response is not parsed
        // it remains.
        minWaveRangeValue.setText(" loading...");

        TextView maxWaveRangeValue = findViewById(R.id.maxWaveRangeValuePaid);
        maxWaveRangeValue.setText("");


        TextView waveDirLabel = findViewById(R.id.waveDirLabelPaid);
        waveDirLabel.setText("Wave direction: ");

        TextView waveDirValue = findViewById(R.id.waveDirValuePaid);
        waveDirValue.setText("");

        TextView bottomTypeLabel = findViewById(R.id.bottomTypeLabelPaid);
        bottomTypeLabel.setText("Ocean floor type: ");

        TextView bottomTypeValue = findViewById(R.id.bottomTypeValuePaid);
        bottomTypeValue.setText("");

        TextView bestTideLabel = findViewById(R.id.bestTideLabelPaid);
        bestTideLabel.setText("Best tide: ");

        TextView bestTideValue = findViewById(R.id.bestTideValuePaid);
        bestTideValue.setText("");

        TextView bestSwellDirLabel = findViewById(R.id.bestSwellDirLabelPaid);
        bestSwellDirLabel.setText("Best swell direction: ");

        TextView bestSwellDirValue = findViewById(R.id.bestSwellDirValuePaid);
        bestSwellDirValue.setText("");

        TextView offShoreWindDirLabel = findViewById(R.id.offShoreWindDirLabelPaid);
        offShoreWindDirLabel.setText("Offshore wind direction: ");

        TextView offshoreWindValue = findViewById(R.id.offshoreWindValuePaid);
        offshoreWindValue.setText("");

        TextView descriptionValue = findViewById(R.id.descriptionValuePaid);
        descriptionValue.setText("");

        locationSurfGuideLabel.setText(selectedLocationName);

        // Fallback label text, used when the messages table cannot be read.
        String waveHeightRangeLabelText = "Wave height range: ";
        String waveDirLabelText = "Wave direction: ";
        String bottomTypeLabelText = "Ocean floor type: ";
        String bestTideLabelText = "Best tide: ";
        String bestSwellDirLabelText = "Best swell direction: ";
        String offshoreWindDirLabelText = "Offshore wind direction: ";

        try {
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

            // The messages table supplies the label text and the toast message; as with settings,
            // the last row's values win.
            Cursor c = myDatabase.rawQuery("SELECT noInternet,waveHeightRange,waveDir,bottomType,bestTide,bestSwellDir,offshoreWindDir FROM messages", null);

            int noInternetIndex = c.getColumnIndex("noInternet");
            int waveHeightRangeIndex = c.getColumnIndex("waveHeightRange");
            int waveDirIndex = c.getColumnIndex("waveDir");
            int bottomTypeIndex = c.getColumnIndex("bottomType");
            int bestTideIndex = c.getColumnIndex("bestTide");
            int bestSwellDirIndex = c.getColumnIndex("bestSwellDir");
            int offshoreWindDirIndex = c.getColumnIndex("offshoreWindDir");

            c.moveToFirst();

            while(c != null && !c.isAfterLast()) {
                noInternet = c.getString(noInternetIndex);
                waveHeightRangeLabelText = c.getString(waveHeightRangeIndex);
                waveDirLabelText = c.getString(waveDirIndex);
                bottomTypeLabelText = c.getString(bottomTypeIndex);
                bestTideLabelText = c.getString(bestTideIndex);
                bestSwellDirLabelText = c.getString(bestSwellDirIndex);
                offshoreWindDirLabelText = c.getString(offshoreWindDirIndex);

                c.moveToNext();
            }

            c.close();
            myDatabase.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }


        // Applied only after both reads, so each label shows either the table text or the English
        // fallback above.
        waveRangeLabel.setText(waveHeightRangeLabelText);
        waveDirLabel.setText(waveDirLabelText);
        bottomTypeLabel.setText(bottomTypeLabelText);
        bestTideLabel.setText(bestTideLabelText);
        bestSwellDirLabel.setText(bestSwellDirLabelText);
        offShoreWindDirLabel.setText(offshoreWindDirLabelText);

        //get JSON data

        String android_id_enc = "";
        String mash_enc = "";

        try {
            // Encodes the values as UTF-8 form data, so for example a space becomes "+" and "&"
            // becomes "%26" and cannot split the query. If encoding throws, both values stay "".
            android_id_enc = URLEncoder.encode(android_id, "UTF-8");
            mash_enc = URLEncoder.encode(mash, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        GetGuide getGuideData = new GetGuide();
        // execute runs doInBackground on a worker thread and then delivers its result to
        // onPostExecute on the main thread.
        getGuideData.execute("https://www.surfguide.example/android/get_guide_en.php?android_id=" + android_id_enc + "&mash=" + mash_enc + "&id=" + selectedLocationID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means leaving this screen, whether to another app or to a maps
        // activity, ends it; it is not kept to return to.
        finish();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Sets the map to satellite imagery and turns off the map toolbar before the camera is
        // moved.
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        mMap.getUiSettings().setMapToolbarEnabled(false);

        //move camera to new location
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLocation, 1));


        //get location
        try {
            // Reads the saved coordinates only once the map exists, which is why this happens here
            // and not in onCreate.
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

            Cursor c = myDatabase.rawQuery("SELECT locationSelectedLat,locationSelectedLong FROM settings", null);

            int locationSelectedLatIndex = c.getColumnIndex("locationSelectedLat");
            int locationSelectedLongIndex = c.getColumnIndex("locationSelectedLong");

            c.moveToFirst();

            while (c != null && !c.isAfterLast()) {
                locationSelectedLat = c.getDouble(locationSelectedLatIndex);
                locationSelectedLong = c.getDouble(locationSelectedLongIndex);

                c.moveToNext();
            }

            c.close();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first camera move used the placeholder at zoom 1; this one recentres on the saved
        // coordinates at zoom 15, a close view.
        mapLocation = new LatLng(locationSelectedLat,locationSelectedLong);


        //move camera to new location
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapLocation, 15);
        mMap.moveCamera(cameraUpdate);
    }

    /**
     * Does the same navigation as onBackPressed; the View parameter lets it serve as a click
     * handler.
     */
    public void goBacktoMaps(View view)
    {
        if (appType.equals("PAID")) {
            Intent myIntent = new Intent(this.getApplicationContext(), MapsPaidActivity.class);
            // Starts a new instance of the maps activity; this activity is then paused and so
            // finished by onPause.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(this.getApplicationContext(), MapsActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back action is replaced by opening a maps activity;
        // this screen closes through onPause instead.
        if (appType.equals("PAID")) {
            Intent myIntent = new Intent(this.getApplicationContext(), MapsPaidActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(this.getApplicationContext(), MapsActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        }
    }

    /**
     * Fetches the guide JSON for the selected location and fills the value fields.
     */
    private class GetGuide extends AsyncTask<String, Void, String> {
        Context context = LocationGuidePaid.this;
        /**
         * Written on the worker thread and read in onPostExecute; it stays 0 if no response status
         * is obtained.
         */
        int httpsResponseCode;

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Both timeouts are 15 seconds; a timeout raises an IOException, which is caught
                // so the method returns null.
                conn.setConnectTimeout(1000 * 15);
                conn.setReadTimeout(1000 * 15);
                // The status is stored before the body is read. For error statuses getInputStream
                // throws IOException, so null is returned while the code keeps that status.
                httpsResponseCode = conn.getResponseCode();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                // Joins the lines with no newline between them; the result is only parsed as JSON,
                // so the lost line breaks do not matter.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                reader.close();
                return builder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // null marks failure; onPostExecute then shows the toast instead of parsing.
            return null;
        }

        @Override
        protected void onPostExecute(String loadedData) {

            // These lookups work here because GetGuide is an inner class of the activity and runs
            // on the main thread.
            TextView minWaveRangeValue = findViewById(R.id.minWaveRangeValuePaid);
            TextView maxWaveRangeValue = findViewById(R.id.maxWaveRangeValuePaid);

            TextView waveDirValue = findViewById(R.id.waveDirValuePaid);
            TextView bottomTypeValue = findViewById(R.id.bottomTypeValuePaid);
            TextView bestTideValue = findViewById(R.id.bestTideValuePaid);
            TextView bestSwellDirValue = findViewById(R.id.bestSwellDirValuePaid);
            TextView offshoreWindValue = findViewById(R.id.offshoreWindValuePaid);
            TextView descriptionValue = findViewById(R.id.descriptionValuePaid);

            // Any status other than 200 takes this branch, including 0 when doInBackground failed
            // before a response arrived, since httpsResponseCode keeps its default, and so does a
            // 200 whose body could not be read; loadedData is then null and is never parsed here.
            if (httpsResponseCode != HttpsURLConnection.HTTP_OK || loadedData == null) {
                //no internet connection or error, or no data present.

                //display to screen


                LayoutInflater inflater = getLayoutInflater();

                // Passing the container but attach false takes layout parameters from it while
                // keeping the view separate, for use with Toast.setView.
                View layout = inflater.inflate(R.layout.custom_toast_blue_background,
                        (ViewGroup) findViewById(R.id.custom_toast_container), false);

                TextView text = layout.findViewById(R.id.text);
                text.setText(noInternet);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();


            } else {

                try {
                    String M_min;
                    String M_max;
                    String FT_min;
                    String FT_max;
                    String wave_dir;
                    String bottom;
                    String best_tide;
                    String best_swell_dir;
                    String offshore;
                    String description;

                    // A non-array body throws JSONException, which is caught below, so the
                    // value fields keep the empty text set in onCreate and the min field keeps "
                    // loading...".
                    JSONArray json = new JSONArray(loadedData);


                    M_min = "";
                    M_max = "";
                    FT_min = "";
                    FT_max = "";
                    wave_dir = "";
                    bottom = "";
                    best_tide = "";
                    best_swell_dir = "";
                    offshore = "";
                    description = "";

                    // Each element overwrites every value, so only the last element is shown. An
                    // empty array leaves all values "", so in metres the range reads " -  m". If
                    // any key is missing, getString throws and " loading..." stays.
                    for(int count=0; count<json.length(); count++) {

                        JSONObject JO = json.getJSONObject(count);

                        FT_min = JO.getString("min_wave_ft");
                        M_min = JO.getString("min_wave_m");
                        FT_max = JO.getString("max_wave_ft");
                        M_max = JO.getString("max_wave_m");
                        wave_dir = JO.getString("wave_dir");
                        bottom = JO.getString("bottom");
                        best_tide = JO.getString("best_tide");
                        best_swell_dir = JO.getString("best_swell_dir");
                        offshore = JO.getString("offshore");
                        description = JO.getString("description");



                    }


                    // Example: with setting "ft", min_wave_ft "3" and max_wave_ft "6", the two
                    // fields together read "3 - 6 ft"; any other setting uses the metre values.
                    if(waveHeightSetting.equals("ft")) {
                        minWaveRangeValue.setText(FT_min);
                        maxWaveRangeValue.setText(" - " + FT_max + " ft");
                    }else {
                        minWaveRangeValue.setText(M_min);
                        maxWaveRangeValue.setText(" - " + M_max + " m");
                    }

                    waveDirValue.setText(wave_dir);
                    bottomTypeValue.setText(bottom);
                    bestTideValue.setText(best_tide);
                    bestSwellDirValue.setText(best_swell_dir);
                    offshoreWindValue.setText(offshore);

                    // prefix description with indent spaces
                    descriptionValue.setText("      " + description);


                        // The code is reset only after every field was set; a JSONException thrown
                        // earlier skips this line.
                        httpsResponseCode = 0;
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            super.onPostExecute(loadedData);

        }
    }


}
