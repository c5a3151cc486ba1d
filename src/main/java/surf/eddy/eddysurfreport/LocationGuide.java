/*
 * Shows the guide for the surf location stored as selected in the settings table: a satellite map
 * centred on its stored coordinates, plus details fetched as JSON from a web service. onCreate
 * reads the settings and label texts from the Surfspot database and fills the labels. It then
 * starts GetGuide with a URL built from the location id and the URL-encoded device id and mash.
 * GetGuide downloads on a background thread; back on the UI thread it either fills the value
 * views, in feet or metres, or shows a dialog with the stored no-internet message. onMapReady runs
 * independently when the map is ready and reads the coordinates itself.
 */
package surf.eddy.eddysurfreport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

public class LocationGuide extends FragmentActivity implements OnMapReadyCallback{

    /**
     * Set in onMapReady; null until the map is ready.
     */
    private GoogleMap mMap;


    String selectedLocationID = "";
    String selectedLocationName = "Location";
    /**
     * The initialiser of locationSelectedLong also assigns 0.0 to locationSelectedLat, so both
     * start at 0.0 and the map centres on (0, 0) if the coordinate read fails.
     */
    Double locationSelectedLat, locationSelectedLong = locationSelectedLat = 0.0;
    String android_id = "";
    String mash = "";

    /**
     * Map target before the stored coordinates are read; onMapReady replaces it.
     */
    LatLng mapLocation = new LatLng(0,0);
    /**
     * The value ft selects feet in onPostExecute; anything else, including empty, selects metres.
     */
    String waveHeightSetting ="";
    String noInternet ="";
    /**
     * Stays FREE unless a settings row overrides it; goBacktoMaps reads it.
     */
    String appType ="FREE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_guide);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the UI thread, independently of the GetGuide download
        // started at the end of this method.
        mapFragment.getMapAsync(this);

        try{
            // Opened per read and closed after it; failures only print the stack trace and keep
            // the field defaults.
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT waveHeightSetting,selectedLocationID,selectedLocationName,android_id,mash,appType FROM settings", null);
            int waveHeightSettingIndex = c.getColumnIndex("waveHeightSetting");
            int selectedLocationIDIndex = c.getColumnIndex("selectedLocationID");
            int selectedLocationNameIndex = c.getColumnIndex("selectedLocationName");
            int androidIDIndex = c.getColumnIndex("android_id");
            int mashIndex = c.getColumnIndex("mash");
            int appTypeIndex = c.getColumnIndex("appType");


            c.moveToFirst();
            // Each row overwrites all six fields, so the values come from the last row; with no
            // rows the defaults above remain.
            while (!c.isAfterLast()) {
                waveHeightSetting = c.getString(waveHeightSettingIndex);
                selectedLocationID = c.getString(selectedLocationIDIndex);
                selectedLocationName = c.getString(selectedLocationNameIndex);
                android_id = c.getString(androidIDIndex);
                mash = c.getString(mashIndex);
                appType = c.getString(appTypeIndex);
                c.moveToNext();
            }
            c.close();
            db.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        // label texts, replaced by the stored messages if available
        String waveHeightRangeText = "Wave height range: ";
        String waveDirText ="Wave direction: ";
        String bottomTypeText="Ocean floor type: ";
        String bestTideText ="Best tide: ";
        String bestSwellDirText="Best swell direction: ";
        String offshoreWindDirText="Offshore wind direction: ";

        TextView locationSurfGuideLabel = findViewById(R.id.locationSurfGuideLabel);
        // Shows the stored name, or Location when no settings row supplies one.
        locationSurfGuideLabel.setText(selectedLocationName);

        TextView waveHeightRangeLabel = findViewById(R.id.waveRangeLabel);
        // Hard-coded label first; it is replaced below by the stored label text, or by the same
        // default if the messages read fails.
        waveHeightRangeLabel.setText("Wave height range: ");

        TextView minWaveHeightRangevalue = findViewById(R.id.minWaveRangeValue);
        // Stays on screen until onPostExecute parses a response; after a failed request or a JSON
        // error it remains.
        minWaveHeightRangevalue.setText(" loading...");

        TextView maxWaveHeightRangevalue = findViewById(R.id.maxWaveRangeValue);
        maxWaveHeightRangevalue.setText("");


        TextView waveDirectionLabel = findViewById(R.id.waveDirLabel);
        waveDirectionLabel.setText("Wave direction: ");

        TextView waveDirectionValue = findViewById(R.id.waveDirValue);
        waveDirectionValue.setText("");

        TextView bottomTypeLabel = findViewById(R.id.bottomTypeLabel);
        bottomTypeLabel.setText("Ocean floor type: ");

        TextView bottomTypeValueView = findViewById(R.id.bottomTypeValue);
        bottomTypeValueView.setText("");

        TextView bestTideLabel = findViewById(R.id.bestTideLabel);
        bestTideLabel.setText("Best tide: ");

        TextView bestTideValueView = findViewById(R.id.bestTideValue);
        bestTideValueView.setText("");

        TextView bestSwellDirLabel = findViewById(R.id.bestSwellDirLabel);
        bestSwellDirLabel.setText("Best swell direction: ");

        TextView bestSwellDirValueView = findViewById(R.id.bestSwellDirValue);
        bestSwellDirValueView.setText("");

        TextView offshoreWindDirLabel = findViewById(R.id.offShoreWindDirLabel);
        offshoreWindDirLabel.setText("Offshore wind direction: ");

        TextView offshoreWindDirValueView = findViewById(R.id.offshoreWindValue);
        offshoreWindDirValueView.setText("");

        TextView descriptionValue = findViewById(R.id.descriptionValue);
        // The description starts empty and is only filled from a successful response.
        descriptionValue.setText("");


        locationSurfGuideLabel.setText(selectedLocationName);

        try{
            SQLiteDatabase db2 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // The defaults above are replaced only when the messages table exists and has at least
            // one row.
            Cursor c2 = db2.rawQuery("SELECT noInternet,waveHeightRange,waveDir,bottomType,bestTide,bestSwellDir,offshoreWindDir FROM messages", null);
            int noInternetIndex = c2.getColumnIndex("noInternet");
            int waveHeightRangeIndex = c2.getColumnIndex("waveHeightRange");
            int waveDirIndex = c2.getColumnIndex("waveDir");
            int bottomTypeIndex = c2.getColumnIndex("bottomType");
            int bestTideIndex = c2.getColumnIndex("bestTide");
            int bestSwellDirIndex = c2.getColumnIndex("bestSwellDir");
            int offshoreWindDirIndex = c2.getColumnIndex("offshoreWindDir");

            c2.moveToFirst();
            while (!c2.isAfterLast()) {

                noInternet = c2.getString(noInternetIndex);
                waveHeightRangeText = c2.getString(waveHeightRangeIndex);
                waveDirText = c2.getString(waveDirIndex);
                bottomTypeText = c2.getString(bottomTypeIndex);
                bestTideText = c2.getString(bestTideIndex);
                bestSwellDirText = c2.getString(bestSwellDirIndex);
                offshoreWindDirText = c2.getString(offshoreWindDirIndex);
                c2.moveToNext();

            }
            c2.close();
            db2.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        waveHeightRangeLabel.setText(waveHeightRangeText);
        waveDirectionLabel.setText(waveDirText);
        bottomTypeLabel.setText(bottomTypeText);
        bestTideLabel.setText(bestTideText);
        bestSwellDirLabel.setText(bestSwellDirText);
        offshoreWindDirLabel.setText(offshoreWindDirText);




        String android_id_enc = "";
        String mash_enc = "";

        try {
            // Encoding keeps reserved characters in the id or mash from breaking the query string;
            // for example, a b&c becomes a+b%26c.
            android_id_enc = URLEncoder.encode(android_id, "UTF-8");
            mash_enc = URLEncoder.encode(mash, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "https://www.surfspots.example/android/get_guide_en.php?android_id=" + android_id_enc + "&mash=" + mash_enc + "&id=" + selectedLocationID;
        GetGuide asyncTask = new GetGuide();

        // doInBackground runs off the UI thread and onPostExecute runs back on it, so view updates
        // happen only there.
        asyncTask.execute(url);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen finishes it, which is why onPostExecute checks isFinishing before
        // showing its dialog.
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Zoom level 1 on the initial (0, 0) target shows a world view until the stored
        // coordinates are applied below.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLocation,1));
        //get the coordinates of the selected location
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // Read here because the map may become ready at any point; with no rows or a failed
            // read, both coordinates stay 0.0.
            Cursor c = db.rawQuery("SELECT locationSelectedLat,locationSelectedLong FROM settings", null);
            int latIndex = c.getColumnIndex("locationSelectedLat");
            int longIndex = c.getColumnIndex("locationSelectedLong");


            c.moveToFirst();
            while (!c.isAfterLast()) {

                locationSelectedLat = c.getDouble(latIndex);
                locationSelectedLong= c.getDouble(longIndex);

                c.moveToNext();
            }
            c.close();
            db.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        // The assignment inside the call also stores the new target in mapLocation; zoom 15 shows
        // a close view of the spot.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(mapLocation = new LatLng(locationSelectedLat, locationSelectedLong), 15);
        mMap.moveCamera(cu);
    }

    public void goBacktoMaps(View view){
        // Only the exact value PAID opens MapsPaidActivity; any other value opens MapsActivity.
        if(appType.equals("PAID")) {
            Intent i = new Intent(getApplicationContext(), MapsPaidActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }else {
            Intent i = new Intent(getApplicationContext(), MapsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }
    }
    @Override
    public void onBackPressed(){
        // Back always opens MapsActivity, whatever appType holds, and super is not called; the
        // screen still ends through onPause.
        Intent i = new Intent(getApplicationContext(), MapsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Fetches the guide JSON for one URL; as AsyncTask requires, an instance can be executed only
     * once.
     */
    private class GetGuide extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute; stays 0 when no response code was
         * received, for example after a connect failure or timeout.
         */
        int httpsResponseCode = 0;
        Context context;
        GetGuide(){
            context = LocationGuide.this;
        }


        protected String doInBackground(String... urls) {

            URL url = null;
            try {
                url = new URL(urls[0]);

                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                // 15-second connect and read limits; exceeding either throws an IOException
                // subclass, which is caught below, so the task returns null.
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);

                // Read before getInputStream: for an error status getInputStream throws, but the
                // code is already recorded for onPostExecute.
                httpsResponseCode = con.getResponseCode();

                InputStream is = con.getInputStream();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                String line = null;
                StringBuilder sb = new StringBuilder();

                // readLine drops line breaks, so the body is joined into one line; the JSON
                // structure does not depend on them.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                in.close();

                //now get it in the string final
                String finalJson = sb.toString();

                return finalJson;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null is returned on any I/O failure, also after a 200 whose body could not be read,
            // so onPostExecute checks the result as well as the code.
            return null;
        }

        protected void onPostExecute(String result) {
            String description = "";
            String minWaveFt = "";
            String minWaveM = "";
            String maxWaveFt = "";
            String maxWaveM = "";
            String waveDir = "";
            String bottom = "";
            String bestTide = "";
            String bestSwellDir = "";
            String offshore = "";



            TextView minWaveRangeValue = findViewById(R.id.minWaveRangeValue);
            TextView maxWaveRangeValue = findViewById(R.id.maxWaveRangeValue);
            TextView waveDirectionValue = findViewById(R.id.waveDirValue);
            TextView bottomTypeValue = findViewById(R.id.bottomTypeValue);
            TextView bestTideValue = findViewById(R.id.bestTideValue);
            TextView bestSwellValue = findViewById(R.id.bestSwellDirValue);
            TextView offshoreWindValue = findViewById(R.id.offshoreWindValue);
            TextView descriptionValue = findViewById(R.id.descriptionValue);


            // Only a 200 response with a body is parsed. Every other code, including 0, and a body
            // that could not be read show the no-internet dialog.
            if(httpsResponseCode == HttpsURLConnection.HTTP_OK && result != null) {

                try {
                    // The body must be a JSON array of objects; getString throws for any missing
                    // key, which abandons the update and leaves the loading text.
                    JSONArray arr = new JSONArray(result);


                    // Each object overwrites all ten values, so the last object is shown; an empty
                    // array leaves them all empty.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonobject = arr.getJSONObject(i);


                        minWaveFt = jsonobject.getString("min_wave_ft");
                        minWaveM = jsonobject.getString("min_wave_m");
                        maxWaveFt = jsonobject.getString("max_wave_ft");
                        maxWaveM = jsonobject.getString("max_wave_m");
                        waveDir = jsonobject.getString("wave_dir");
                        bottom = jsonobject.getString("bottom");
                        bestTide = jsonobject.getString("best_tide");
                        bestSwellDir = jsonobject.getString("best_swell_dir");
                        offshore = jsonobject.getString("offshore");
                        description = jsonobject.getString("description");

                    }




                    // With the ft setting, min_wave_ft 3 and max_wave_ft 6 give the texts 3 and "
                    // - 6 ft", read together as 3 - 6 ft; an empty array gives an empty minimum
                    // and " -  ft".
                    if (waveHeightSetting.equals("ft")) {
                        minWaveRangeValue.setText(minWaveFt);
                        maxWaveRangeValue.setText( " - " + maxWaveFt  + " ft");

                    } else {
                        minWaveRangeValue.setText(minWaveM);
                        maxWaveRangeValue.setText(" - " + maxWaveM + " m");
                    }

                    waveDirectionValue.setText(waveDir);
                    bottomTypeValue.setText(bottom);
                    bestTideValue.setText(bestTide);
                    bestSwellValue.setText(bestSwellDir);
                    offshoreWindValue.setText(offshore);
                    // Six leading spaces indent the first line of the description.
                    descriptionValue.setText("      "+description);



                    httpsResponseCode = 0;


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
                // Fallback if the noInternet message cannot be read.
                String noInternetMessage = "You need an internet connection for this part to work";

                        try {
                            // Opened through the outer activity because this code runs in the
                            // inner task class.
                            SQLiteDatabase db2 = LocationGuide.this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                            Cursor c2 = db2.rawQuery("SELECT noInternet FROM messages", null);
                            int noInternetIndex = c2.getColumnIndex("noInternet");


                            c2.moveToFirst();
                            while (!c2.isAfterLast()) {

                                noInternetMessage = c2.getString(noInternetIndex);

                                c2.moveToNext();

                            }
                            c2.close();
                            db2.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                // Built with the activity as context, since a dialog needs an activity window.
                Dialog dialog = new Dialog(LocationGuide.this);
                LayoutInflater inflater = getLayoutInflater();
                // The parent supplies layout parameters only; attachToRoot false keeps the view
                // out of the activity's layout so it can become the dialog's content.
                View customView = inflater.inflate(R.layout.custom_toast_blue_background_with_ok_button,
                        (ViewGroup) findViewById(R.id.custom_toast_container_blue_with_ok), false);

                TextView text = customView.findViewById(R.id.text);
                text.setText(noInternetMessage);

                Button okButton = customView.findViewById(R.id.bestTimeOKButton);
                okButton.setText("OK");

                dialog.setContentView(customView);
                // A transparent window background leaves only the custom layout's own background
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A screen that was left meanwhile has finished: no dialog is shown on it.
                if (!isFinishing()) {
                    dialog.show();
                }
            }


            super.onPostExecute(result);
        }

    }



    //clicking OK from best time to surf
    public void bestTimeOKButtonClick(View view){
        // Opens MainActivity; the method's signature matches what a layout onClick handler needs.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }



}
