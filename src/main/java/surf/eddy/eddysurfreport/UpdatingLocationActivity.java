/*
 * Builds the local record for the location picked in settings, then chains three background HTTPS
 * requests, and at the end opens the conditions setup screen. onCreate reads message texts and the
 * selected spot's settings from the Surfspot SQLite database into fields, then starts DownloadTask
 * with the current hour and the location id. DownloadTask stores the current conditions as
 * surfspot and bestforecast rows and starts GetForecastUpdate, choosing its source by appType.
 * GetForecastUpdate writes each forecast entry into its own numbered table, stamps the spot,
 * counts all spots and starts UploadLocationChosen, which opens IntroConditions or
 * CustomConditionsActivity depending on firstLocation. The Volley helpers and the parse methods
 * repeat the same storage steps for a JSONArray that has already been received, and every step
 * shares the fields loaded in onCreate.
 */
package surf.eddy.eddysurfreport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import surf.eddy.eddysurfreport.network.VolleySingleton;

public class UpdatingLocationActivity extends AppCompatActivity {

    /**
     * Default toast text, replaced in onCreate by the messages table value when one can be read;
     * the Volley failure paths show it and then set it to null.
     */
    String errorUpdating = "Error updating...";
    /**
     * Loaded from settings in onCreate. It is appended without URL encoding to every request URL,
     * and it is bound as the id column of the surfspot and forecast rows and used in the
     * forecastDateStamp WHERE clause.
     */
    String selectedLocationID = "";
    String selectedLocationName = "";
    /**
     * Raw image bytes copied from the settings row and bound unchanged as the picture blob of each
     * surfspot row inserted here.
     */
    byte[] tempPicture;
    /**
     * Activity reference that the tasks use to open the database; freeUpMemoryThenExit sets it to
     * null, after which code that opens the database through it cannot run.
     */
    Context context = this;
    /**
     * Today's date as yyyy-MM-dd, set again each time a conditions report is stored, and bound as
     * the reportDate column.
     */
    String reportDate = "";
    /**
     * Hour label bound as reportTime; built by appending two zeros to the hour, except at midnight
     * where it stays "0".
     */
    String reportTime = "";
    /**
     * Two-digit minute text built by the switch, used only to form reportTimeStamp.
     */
    String minuteString = "";
    /**
     * Clock text hour:minute, for example "7:05"; the hour is not zero-padded.
     */
    String reportTimeStamp = "";
    /**
     * Latitude read from settings; it stays 0.0 if the settings query fails, and it is bound into
     * the lat column.
     */
    Double locationSelectedLat = 0.0;
    Double locationSelectedLong = 0.0;
    /**
     * Sent URL-encoded on the add-location request and on the forecast request built in
     * parseHourlyJSONResponse.
     */
    String android_id = "";
    /**
     * Sent URL-encoded next to android_id on the same two requests.
     */
    String mash = "";
    /**
     * Rebuilt from every id in the surfspot table before locationCount is taken from its size; it
     * is cleared first, so earlier runs leave nothing in it.
     */
    ArrayList<String> spotIDArray = new ArrayList<String>();
    /**
     * Number of surfspot rows found after the new spot is stored; it also becomes part of the
     * add-location request path.
     */
    int locationCount = 0;
    /**
     * Only the exact string "PAID" selects the paid forecast source in DownloadTask; any other
     * value, including the empty default, selects the free source.
     */
    String appType = "";
    /**
     * Compared with "YES" to choose which conditions screen opens at the end of the chain; it
     * defaults to "YES" when settings cannot be read.
     */
    String firstLocation = "YES";
    /**
     * Rotation loaded in onCreate and started on the icon before the download and in
     * parseHourlyJSONResponse.
     */
    Animation animRotate;
    ImageView icon;
    /**
     * Date the forecast was stored, as yyyy-MM-dd, written to the selected spot's surfspot row.
     */
    String forecastDateStamp = "";
    String currentDate = "2000-01-31";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updating_location);

        icon = findViewById(R.id.imageViewUpdatingLocation);

        // Fallback text; the messages query below replaces it when that table has a row.
        String addingLocation = "Adding location...";
        // The animation object is loaded once here and reused by every spinner start in this
        // class.
        animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

        Calendar c = Calendar.getInstance();
        // The hour, 0 to 23, becomes the seq query value, so a request made at 14:xx carries
        // seq=14.
        int hour = c.get(Calendar.HOUR_OF_DAY);

        //set messages from database
        try {
            // Each read block opens its own connection and closes it again; nothing holds the
            // database open between steps.
            SQLiteDatabase db = openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT errorUpdating,addingLocation FROM messages", null);
            int dbErrorUpdating = cursor.getColumnIndex("errorUpdating");
            int dbAddingLocation = cursor.getColumnIndex("addingLocation");
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs and the defaults stay; with several rows the last row's values win.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                errorUpdating = cursor.getString(dbErrorUpdating);
                addingLocation = cursor.getString(dbAddingLocation);
                cursor.moveToNext();

            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView updatingLocationText = findViewById(R.id.textViewUpdatingLocation);
        updatingLocationText.setText(addingLocation);

        //Get location info
        try {
            SQLiteDatabase db = openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            // Reads all nine settings columns in one query; if the table has more than one row,
            // the fields end up holding the values of the last row.
            Cursor cursor = db.rawQuery("SELECT selectedLocationID,selectedLocationName,locationSelectedLat,locationSelectedLong,tempPicture,android_id,mash,appType,firstLocation FROM settings", null);
            int dbSelectedLocationID = cursor.getColumnIndex("selectedLocationID");
            int dbSelectedLocationName = cursor.getColumnIndex("selectedLocationName");
            int dbLocationSelectedLat = cursor.getColumnIndex("locationSelectedLat");
            int dbLocationSelectedLong = cursor.getColumnIndex("locationSelectedLong");
            int dbTempPicture = cursor.getColumnIndex("tempPicture");
            int dbAndroidId = cursor.getColumnIndex("android_id");
            int dbMash = cursor.getColumnIndex("mash");
            int dbAppType = cursor.getColumnIndex("appType");
            int dbFirstLocation = cursor.getColumnIndex("firstLocation");
            cursor.moveToFirst();
            // Same last-row-wins loop as the messages read; an empty settings table leaves the
            // field defaults, including an empty location id.
            while (!cursor.isAfterLast()) {

                selectedLocationID = cursor.getString(dbSelectedLocationID);
                selectedLocationName = cursor.getString(dbSelectedLocationName);
                locationSelectedLat = cursor.getDouble(dbLocationSelectedLat);
                locationSelectedLong = cursor.getDouble(dbLocationSelectedLong);
                tempPicture = cursor.getBlob(dbTempPicture);
                android_id = cursor.getString(dbAndroidId);
                mash = cursor.getString(dbMash);
                appType = cursor.getString(dbAppType);
                firstLocation = cursor.getString(dbFirstLocation);
                cursor.moveToNext();

            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the chain: DownloadTask runs its network call off the main thread and then hands
        // control back to the UI thread in onPostExecute.
        DownloadTask downloadTask = new DownloadTask();
        // The URL carries the hour and the raw location id; the id is not encoded, so characters
        // outside the URL-safe set reach the server exactly as they are stored.
        downloadTask.execute("https://www.surfreports.example/surf1report_android_v1.php?&seq=" + hour + "&id1=" + selectedLocationID);

    }

    /**
     * Fetches the current conditions for the selected spot and, on the UI thread, stores them and
     * starts the forecast step; it holds its own response code separate from the other tasks.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Stays 0 when no status line is ever received, for example when connecting fails or times
         * out, which sends onPostExecute to the no-internet dialog.
         */
        Integer httpsResponseCode = 0;

        @Override
        protected void onPreExecute() {

            //start spinner animation while waiting for the response
            icon.startAnimation(animRotate);
        }

        @Override
        protected String doInBackground(String... urls) {

            try {

                URL url = new URL(urls[0]);
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                // Connect and read limits are 15000 milliseconds each; when either runs out, an
                // IOException is thrown and the method returns null.
                httpsUrlConnection.setConnectTimeout(15000);
                httpsUrlConnection.setReadTimeout(15000);
                // The status is read before the body. For an error status getInputStream throws an
                // IOException, so the result becomes null while the code keeps values such as 404,
                // and either way onPostExecute shows the offline dialog.
                httpsResponseCode = httpsUrlConnection.getResponseCode();
                InputStream inputStream = httpsUrlConnection.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                // readLine drops the line breaks, so the body is joined into one line; this leaves
                // the JSON that the UI step parses unaffected.
                while ((inputStr = in.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                in.close();
                //pass the response text to onPostExecute
                return responseStrBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // Reached after any caught failure; a null result counts as no network in
            // onPostExecute.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formatted with Locale.US so the digits stay ASCII whatever the device language; the
            // time zone is the device default.
            reportDate = df.format(c.getTime());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Worked values: hour 14 gives "1400", hour 7 gives "700", and hour 0 takes the else
            // branch and gives "0" rather than "000".
            if (hour != 0) {
                reportTime = Integer.toString(hour) + "00";
            } else {
                reportTime = Integer.toString(hour);
            }

            //get minuteString from Minute
            switch (minute) {
                case 0:
                    minuteString = "00";
                    break;
                case 1:
                    minuteString = "01";
                    break;
                case 2:
                    minuteString = "02";
                    break;
                case 3:
                    minuteString = "03";
                    break;
                case 4:
                    minuteString = "04";
                    break;
                case 5:
                    minuteString = "05";
                    break;
                case 6:
                    minuteString = "06";
                    break;
                case 7:
                    minuteString = "07";
                    break;
                case 8:
                    minuteString = "08";
                    break;
                case 9:
                    minuteString = "09";
                    break;
                default:
                    minuteString = Integer.toString(minute);
                    break;

            }

            //combine hour and minute
            reportTimeStamp = Integer.toString(hour) + ":" + minuteString;

            //second check - network needed here; a 200 whose body could not be read counts as none
            if (httpsResponseCode == HttpsURLConnection.HTTP_OK && result != null) {

                // Per-entry values start at zero or empty and are overwritten from each JSON
                // object before they are bound.
                Double swellHeight_ft = 0.0;
                Double swellHeight_m = 0.0;
                Double swellPeriod = 0.0;
                Double windspeedMiles = 0.0;
                Double windspeedKmph = 0.0;
                String weatherIconUrl = "";
                String tide1Time = "";
                String tide1Type = "";
                String tide2Time = "";
                String tide2Type = "";
                String tide3Time = "";
                String tide3Type = "";
                String tide4Time = "";
                String tide4Type = "";
                Double waterTemp_C = 0.0;
                Double waterTemp_F = 0.0;
                Double airTemp_C = 0.0;
                Double airTemp_F = 0.0;
                String swellDir16Point = "";
                String windDir16Point = "";
                // Fixed starting limits for wave height, swell period, wind and tides, bound
                // unchanged into the new surfspot row; none of them comes from the response.
                Double minWave_ft = 2.0;
                Double minWave_m = 0.0;
                Double maxWave_ft = 8.0;
                Double maxWave_m = 2.0;
                Double minSwell_secs = 10.0;
                Double maxWind_mph = 15.0;
                Double maxWind_kmph = 24.0;
                String lowTide = "ON";
                String highTide = "ON";

                // Declared outside the try so the JSONException handler can close a connection
                // that was opened before parsing failed.
                SQLiteDatabase db = null;
                try {


                    // A body that is not a JSON array throws JSONException here, before the
                    // database is opened, so nothing is written and the forecast step is not
                    // started.
                    JSONArray array = new JSONArray(result);
                    db = context.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);

                    // Each array element adds one surfspot row, one bestforecast row and one
                    // settings update. An array with two elements therefore stores two surfspot
                    // rows with the same id, and an empty array stores none but still starts the
                    // forecast step.
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        //all json values now loaded to local variables

                        tide1Time = jsonObject.getString("tide1Time");
                        tide1Type = jsonObject.getString("tide1Type");
                        tide2Time = jsonObject.getString("tide2Time");
                        tide2Type = jsonObject.getString("tide2Type");
                        tide3Time = jsonObject.getString("tide3Time");
                        tide3Type = jsonObject.getString("tide3Type");
                        tide4Time = jsonObject.getString("tide4Time");
                        tide4Type = jsonObject.getString("tide4Type");

                        airTemp_C = jsonObject.getDouble("tempC");
                        airTemp_F = jsonObject.getDouble("tempF");
                        windspeedMiles = jsonObject.getDouble("windspeedMiles");
                        windspeedKmph = jsonObject.getDouble("windspeedKmph");
                        windDir16Point = jsonObject.getString("winddir16Point");
                        weatherIconUrl = jsonObject.getString("weatherIconUrl");
                        swellHeight_m = jsonObject.getDouble("swellHeight_m");
                        swellHeight_ft = jsonObject.getDouble("swellHeight_ft");
                        swellDir16Point = jsonObject.getString("swellDir16Point");
                        swellPeriod = jsonObject.getDouble("swellPeriod_secs");
                        waterTemp_C = jsonObject.getDouble("waterTemp_C");
                        // The current-conditions response is read with the key waterTemp_f in
                        // lower case; the forecast parsers read waterTemp_F.
                        waterTemp_F = jsonObject.getDouble("waterTemp_f");


                        // store the report in the DB
                        SQLiteStatement myStatement = db.compileStatement("INSERT INTO surfspot (id, name, picture, swellHeight_ft, swellHeight_m, swellPeriod, windspeedMiles, windspeedKmph, weatherIconUrl, tide1Time, tide1Type, tide2Time, tide2Type, tide3Time, tide3Type, tide4Time, tide4Type, waterTemp_C, waterTemp_F, reportDate, reportTime, airTemp_C, airTemp_F, swellDir16Point, windDir16Point, lat, long, minWaveFt, minWaveM, maxWaveFt, maxWaveM, minSwell, maxWindMph, maxWindKmph, lowTide, highTide, reportTimeStamp, surfReport) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                        myStatement.bindString(1, selectedLocationID);
                        myStatement.bindString(2, selectedLocationName);
                        // The picture loaded in onCreate is copied into every surfspot row
                        // inserted by this loop.
                        myStatement.bindBlob(3, tempPicture);
                        myStatement.bindDouble(4, swellHeight_ft);
                        myStatement.bindDouble(5, swellHeight_m);
                        myStatement.bindDouble(6, swellPeriod);
                        myStatement.bindDouble(7, windspeedMiles);
                        myStatement.bindDouble(8, windspeedKmph);
                        myStatement.bindString(9, weatherIconUrl);
                        myStatement.bindString(10, tide1Time);
                        myStatement.bindString(11, tide1Type);
                        myStatement.bindString(12, tide2Time);
                        myStatement.bindString(13, tide2Type);
                        myStatement.bindString(14, tide3Time);
                        myStatement.bindString(15, tide3Type);
                        myStatement.bindString(16, tide4Time);
                        myStatement.bindString(17, tide4Type);
                        myStatement.bindDouble(18, waterTemp_C);
                        myStatement.bindDouble(19, waterTemp_F);
                        // reportDate and reportTime were computed above from a single Calendar
                        // reading, so both describe the same moment.
                        myStatement.bindString(20, reportDate);
                        myStatement.bindString(21, reportTime);
                        myStatement.bindDouble(22, airTemp_C);
                        myStatement.bindDouble(23, airTemp_F);
                        myStatement.bindString(24, swellDir16Point);
                        myStatement.bindString(25, windDir16Point);
                        // Coordinates come from settings, not from the response.
                        myStatement.bindDouble(26, locationSelectedLat);
                        myStatement.bindDouble(27, locationSelectedLong);
                        myStatement.bindDouble(28, minWave_ft);
                        myStatement.bindDouble(29, minWave_m);
                        myStatement.bindDouble(30, maxWave_ft);
                        myStatement.bindDouble(31, maxWave_m);
                        myStatement.bindDouble(32, minSwell_secs);
                        myStatement.bindDouble(33, maxWind_mph);
                        myStatement.bindDouble(34, maxWind_kmph);
                        myStatement.bindString(35, lowTide);
                        myStatement.bindString(36, highTide);
                        myStatement.bindString(37, reportTimeStamp);
                        // The surfReport column is set to an empty string.
                        myStatement.bindString(38, "");
                        myStatement.execute();
                        // Clears the bound values; the statement is compiled again on the next
                        // pass of the loop anyway.
                        myStatement.clearBindings();

                        // store the data in the DB -  reset best time for this location
                        SQLiteStatement myStatement2 = db.compileStatement("INSERT INTO bestforecast (id,location,date,time,tide1Time,tide1DateTime,tide1Type,tide2Time,tide2DateTime,tide2Type,tide3Time,tide3DateTime,tide3Type,tide4Time,tide4DateTime,tide4Type,airTemp_C,airTemp_F,windspeedMiles,windspeedKmph,windDir16Point,weatherIconUrl,swellHeight_ft,swellHeight_m,swellDir16Point,swellPeriod,waterTemp_C,waterTemp_F) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                        myStatement2.bindString(1, "1");
                        myStatement2.bindString(2, "unknown");
                        myStatement2.bindString(3, "2017-01-01");
                        myStatement2.bindString(4, "100");
                        myStatement2.bindString(5, "1:01 AM");
                        myStatement2.bindString(6, "2017-01-01 12:12:12");
                        myStatement2.bindString(7, "LOW");
                        myStatement2.bindString(8, "1:01 AM");
                        myStatement2.bindString(9, "2017-01-01 12:12:12");
                        myStatement2.bindString(10, "LOW");
                        myStatement2.bindString(11, "1:01 AM");
                        myStatement2.bindString(12, "2017-01-01 12:12:12");
                        myStatement2.bindString(13, "LOW");
                        myStatement2.bindString(14, "1:01 AM");
                        myStatement2.bindString(15, "2017-01-01 12:12:12");
                        myStatement2.bindString(16, "LOW");
                        myStatement2.bindDouble(17, 0);
                        myStatement2.bindDouble(18, 0);
                        myStatement2.bindDouble(19, 0);
                        myStatement2.bindDouble(20, 0);
                        myStatement2.bindString(21, "N");
                        myStatement2.bindString(22, "weathericon");
                        myStatement2.bindDouble(23, 0);
                        myStatement2.bindDouble(24, 0);
                        myStatement2.bindString(25, "S");
                        myStatement2.bindDouble(26, 0);
                        myStatement2.bindDouble(27, 0);
                        myStatement2.bindDouble(28, 0);
                        myStatement2.execute();
                        myStatement2.clearBindings();

                        //reset best forecast timeStamp
                        SQLiteStatement myStatement3 = db.compileStatement("UPDATE settings SET bestForecastTimeStamp=?");
                        myStatement3.bindString(1, "2017-01-01");
                        myStatement3.execute();
                        myStatement3.clearBindings();


                    }

                    // Closed before the next task starts; GetForecastUpdate opens its own
                    // connection when its response arrives.
                    db.close();

                    //paid and free users get different forecast sources
                    String jsonUrlForecast;
                    // The string comparison is case-sensitive, so "paid" selects the free URL.
                    if (appType.equals("PAID")) {
                        jsonUrlForecast = "https://www.surfreports.example/android/forecast_paid_android_v1.php?id=" + selectedLocationID;
                    } else {
                        jsonUrlForecast = "https://www.surfreports.example/android/forecast_free_android_v1.php?id=" + selectedLocationID;
                    }

                    // A fresh task object is needed because an AsyncTask instance can be executed
                    // only once.
                    GetForecastUpdate task = new GetForecastUpdate();
                    task.execute(jsonUrlForecast);


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (db != null) {
                        db.close();
                    }
                }

                // Clears the stored status once the response has been handled.
                httpsResponseCode = 0;


            }
            else {//if NO INTERNET CONNECTION

                //bypass all tasks and tell user to get internet connection

                //set messages from database
                String noInternet = "You need an internet connection for this part to work";
                // Reads the localized offline message; the English default above stays if the
                // query fails or the table is empty.
                try {
                    SQLiteDatabase db = openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
                    Cursor cursor = db.rawQuery("SELECT noInternet FROM messages", null);
                    int dbNoInternet = cursor.getColumnIndex("noInternet");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        noInternet = cursor.getString(dbNoInternet);
                        cursor.moveToNext();

                    }
                    cursor.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A new dialog is built on each offline result; the OK button's text is set in
                // code.
                final Dialog dialog = new Dialog(UpdatingLocationActivity.this);

                LayoutInflater inflater = getLayoutInflater();

                // The container is passed only to give the inflated layout its parameters;
                // attachToRoot false keeps it detached until setContentView.
                View layout = inflater.inflate(R.layout.custom_toast_blue_background_with_ok_button,
                        (ViewGroup) findViewById(R.id.custom_toast_container_blue_with_ok), false);
                TextView text = layout.findViewById(R.id.text);
                text.setText(noInternet);
                Button okButton = layout.findViewById(R.id.bestTimeOKButton);
                okButton.setText("OK");

                dialog.setContentView(layout);
                // Replaces the dialog window's default background with a transparent one, so only
                // the inflated layout's own drawing is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // A screen that was left meanwhile has finished: no dialog is shown on it.
                if (!isFinishing()) {
                    dialog.show();
                }


            }


        }
    }


    /**
     * Downloads the forecast list for the selected spot, stores each entry, records the stamp and
     * spot position, and then starts UploadLocationChosen, which ends the chain.
     */
    private class GetForecastUpdate extends AsyncTask<String, Void, String> {

        /**
         * Bound to the outer activity when the task object is created; it is not affected when
         * freeUpMemoryThenExit clears the outer field.
         */
        Context context = UpdatingLocationActivity.this;
        /**
         * Set from the forecast response in doInBackground and checked in onPostExecute; it stays
         * 0 when no status was received.
         */
        int httpsResponseCode = 0;
        String lowTideLabel = "Low Tide";
        String highTideLabel = "High Tide";
        String swell_text = "Swell";
        String wind_text = "Wind";
        String waveHeightSetting = "m";
        String windSpeedSetting = "Kmph";
        String temperatureSetting = "C";

        /**
         * Only IOException is caught; MalformedURLException is a subclass of it, so a bad URL also
         * ends in a null result.
         */
        @Override
        protected String doInBackground(String... urls) {

            try {

                URL url = new URL(urls[0]);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                // Same 15-second connect and read limits as the conditions download.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // As in DownloadTask, an error status leaves its code here and makes
                // getInputStream throw, so the result is null.
                httpsResponseCode = connection.getResponseCode();
                InputStream inputStream = connection.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = in.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                in.close();
                //pass the response text to onPostExecute
                return responseStrBuilder.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }


        @Override
        protected void onPostExecute(String result) {

            //second check - network needed here; a 200 whose body could not be read counts as none
            if (httpsResponseCode == HttpsURLConnection.HTTP_OK && result != null) {


                String date = "";
                String time = "";
                Double timeShade = 0.0;
                String tide1Time = "";
                String tide1Type = "";
                String tide2Time = "";
                String tide2Type = "";
                String tide3Time = "";
                String tide3Type = "";
                String tide4Time = "";
                String tide4Type = "";
                Double airTemp_C = 0.0;
                Double airTemp_F = 0.0;
                Double windspeedMiles = 0.0;
                Double windspeedKmph = 0.0;
                String windDir16Point = "";
                String weatherIconUrl = "";
                Double swellHeight_ft = 0.0;
                Double swellHeight_m = 0.0;
                String swellDir16Point = "";
                Double swellPeriod = 0.0;
                Double waterTemp_C = 0.0;
                Double waterTemp_F = 0.0;



                // Kept outside the try so the JSON error path can close it.
                SQLiteDatabase db = null;
                try {

                    // A body that is not a JSON array throws before the database opens, so no
                    // forecast table is touched.
                    JSONArray array = new JSONArray(result);
                    db = context.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);

                    // Entry i goes into table forecast+i, so entries 0, 1 and 2 land in forecast0,
                    // forecast1 and forecast2; a matching table must already exist for every index
                    // the response contains.
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        //pull out all the json values and assign to variables
                        date = jsonObject.getString("date");
                        time = jsonObject.getString("time");
                        // timeShade is read as a number and stored as a double.
                        timeShade = jsonObject.getDouble("timeShade");
                        tide1Time = jsonObject.getString("tide1Time");
                        tide1Type = jsonObject.getString("tide1Type");
                        tide2Time = jsonObject.getString("tide2Time");
                        tide2Type = jsonObject.getString("tide2Type");
                        tide3Time = jsonObject.getString("tide3Time");
                        tide3Type = jsonObject.getString("tide3Type");
                        tide4Time = jsonObject.getString("tide4Time");
                        tide4Type = jsonObject.getString("tide4Type");
                        airTemp_C = jsonObject.getDouble("tempC");
                        airTemp_F = jsonObject.getDouble("tempF");
                        windspeedMiles = jsonObject.getDouble("windspeedMiles");
                        windspeedKmph = jsonObject.getDouble("windspeedKmph");
                        windDir16Point = jsonObject.getString("winddir16Point");
                        weatherIconUrl = jsonObject.getString("weatherIconUrl");
                        swellHeight_ft = jsonObject.getDouble("swellHeight_ft");
                        swellHeight_m = jsonObject.getDouble("swellHeight_m");
                        swellDir16Point = jsonObject.getString("swellDir16Point");
                        swellPeriod = jsonObject.getDouble("swellPeriod_secs");
                        waterTemp_C = jsonObject.getDouble("waterTemp_C");
                        waterTemp_F = jsonObject.getDouble("waterTemp_F");

                        //each forecast entry goes into its own numbered table
                        SQLiteStatement myStatement = db.compileStatement("INSERT INTO forecast" + i + " (id, date, time, timeShade, tide1Time, tide1Type, tide2Time, tide2Type, tide3Time, tide3Type, tide4Time, tide4Type, airTemp_C, airTemp_F, windspeedMiles, windspeedKmph, windDir16Point, weatherIconUrl, swellHeight_ft, swellHeight_m, swellDir16Point, swellPeriod, waterTemp_C, waterTemp_F) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                        // The spot id comes from the settings field, not from the forecast entry.
                        myStatement.bindString(1, selectedLocationID);
                        myStatement.bindString(2, date);
                        myStatement.bindString(3, time);
                        myStatement.bindDouble(4, timeShade);
                        myStatement.bindString(5, tide1Time);
                        myStatement.bindString(6, tide1Type);
                        myStatement.bindString(7, tide2Time);
                        myStatement.bindString(8, tide2Type);
                        myStatement.bindString(9, tide3Time);
                        myStatement.bindString(10, tide3Type);
                        myStatement.bindString(11, tide4Time);
                        myStatement.bindString(12, tide4Type);
                        myStatement.bindDouble(13, airTemp_C);
                        myStatement.bindDouble(14, airTemp_F);
                        myStatement.bindDouble(15, windspeedMiles);
                        myStatement.bindDouble(16, windspeedKmph);
                        myStatement.bindString(17, windDir16Point);
                        myStatement.bindString(18, weatherIconUrl);
                        myStatement.bindDouble(19, swellHeight_ft);
                        myStatement.bindDouble(20, swellHeight_m);
                        myStatement.bindString(21, swellDir16Point);
                        myStatement.bindDouble(22, swellPeriod);
                        myStatement.bindDouble(23, waterTemp_C);
                        myStatement.bindDouble(24, waterTemp_F);

                        myStatement.execute();
                        myStatement.clearBindings();

                    }//finish entering the full forecast into db

                    //update forecast timeStamp
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    // Stamped after all inserts have run, so it is written only when every entry
                    // was stored.
                    forecastDateStamp = df.format(c.getTime());
                    try {
                        // Updates every surfspot row with the selected id, including duplicates
                        // added by repeated conditions inserts.
                        SQLiteStatement myStatement2 = db.compileStatement("UPDATE surfspot SET forecastDateStamp=? WHERE id=?");
                        myStatement2.bindString(1, forecastDateStamp);
                        myStatement2.bindString(2, selectedLocationID);
                        myStatement2.execute();
                        myStatement2.clearBindings();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //reset error check
                    httpsResponseCode = 0;

                    //get the number of locations
                    spotIDArray.clear();
                    try {
                        // Reads after this run's inserts, so the count includes the spot just
                        // added; duplicate ids are counted separately.
                        Cursor spotIDCursor = db.rawQuery("SELECT id FROM surfspot", null);
                        int idIndex = spotIDCursor.getColumnIndex("id");
                        spotIDCursor.moveToFirst();
                        while (!spotIDCursor.isAfterLast()) {
                            spotIDArray.add(spotIDCursor.getString(idIndex));
                            spotIDCursor.moveToNext();
                        }
                        spotIDCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Every surfspot row counts, so for example 3 rows give 3.
                    locationCount = spotIDArray.size();

                    // Zero-based position of the last counted spot: 3 rows give 2.0, and an empty
                    // table gives -1.0.
                    Double currentSpotPosition = locationCount - 1.0;

                    //update settings
                    try {
                        // Has no WHERE clause, so every settings row gets the new position.
                        SQLiteStatement myStatement3 = db.compileStatement("UPDATE settings SET spotPositionInArray=?");
                        myStatement3.bindDouble(1, currentSpotPosition);
                        myStatement3.execute();
                        myStatement3.clearBindings();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Start empty; they stay empty only if the charset name were rejected, which
                    // cannot happen for UTF-8.
                    String android_id_encoded = "";
                    String mash_encoded = "";
                    try {
                        // URLEncoder turns spaces into + and percent-encodes reserved characters,
                        // so the values cannot break the query string.
                        android_id_encoded = URLEncoder.encode(android_id, "utf-8");
                        mash_encoded = URLEncoder.encode(mash, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    //call thread to add location to user account
                    String urlToSend = "https://www.surfreports.example/android/addLocation" + locationCount + ".php?android_id=" + android_id_encoded + "&mash=" + mash_encoded + "&selectedLocationID=" + selectedLocationID;
                    UploadLocationChosen addLocationOnServer = new UploadLocationChosen();
                    // The upload runs off the UI thread; its onPostExecute opens the conditions
                    // screen.
                    addLocationOnServer.execute(urlToSend);

                    // Closed only after the upload has been queued; the upload task never touches
                    // the database.
                    db.close();


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (db != null) {
                        db.close();
                    }
                }


            } else {//if NO INTERNET CONNECTION

                //bypass all tasks and tell user to get internet connection

                //set messages from database
                String noInternet = "You need an internet connection for this part to work";
                try {
                    SQLiteDatabase db = openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
                    Cursor cursor = db.rawQuery("SELECT noInternet FROM messages", null);
                    int dbNoInternet = cursor.getColumnIndex("noInternet");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        noInternet = cursor.getString(dbNoInternet);
                        cursor.moveToNext();

                    }
                    cursor.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                final Dialog dialog = new Dialog(UpdatingLocationActivity.this);

                LayoutInflater inflater = getLayoutInflater();

                View layout = inflater.inflate(R.layout.custom_toast_blue_background_with_ok_button,
                        (ViewGroup) findViewById(R.id.custom_toast_container_blue_with_ok), false);
                TextView text = layout.findViewById(R.id.text);
                text.setText(noInternet);
                Button okButton = layout.findViewById(R.id.bestTimeOKButton);
                okButton.setText("OK");

                dialog.setContentView(layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // A screen that was left meanwhile has finished: no dialog is shown on it.
                if (!isFinishing()) {
                    dialog.show();
                }


            }

            // Called after the handling above; it adds nothing to the result.
            super.onPostExecute(result);
        }
    }


    /**
     * Public with a single View parameter, the signature Android requires of a handler named in a
     * layout onClick attribute; it opens MainActivity.
     */
    public void bestTimeOKButtonClick(View view) {

        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        // The intent is built from the application context, so NEW_TASK is set; it adds no flag to
        // clear the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Sends a Volley GET that expects a JSON array. Volley calls the listeners on the main thread,
     * so the parse and database writes in parseFullJSONResponse run there.
     */
    private void sendForecastJsonRequest(String urlJsonObj) {

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET, urlJsonObj, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // true leads to MainActivity; false, which happens only for a null or
                            // empty array, shows the error toast and also goes to MainActivity.
                            if (parseFullJSONResponse(response) == true) {

                                Intent intent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } else {

                                //wrong so must be no surf/tide data in response
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.custom_toast_blue_background,
                                        (ViewGroup) findViewById(R.id.custom_toast_container), false);
                                TextView text = layout.findViewById(R.id.text);
                                text.setText(errorUpdating);

                                // The custom toast view uses the layout inflated above, with the
                                // errorUpdating text loaded in onCreate.
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                // Both fields are set to null after the toast, so a later call in
                                // the same instance shows a toast with no text.
                                errorUpdating = null;
                                appType = null;

                                Intent intent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                        } catch (JSONException e) {
                            // A parse exception here is only logged; neither the toast nor
                            // navigation happens.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast_blue_background,
                        (ViewGroup) findViewById(R.id.custom_toast_container), false);
                TextView text = layout.findViewById(R.id.text);
                text.setText(errorUpdating);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                errorUpdating = null;
                appType = null;
                Intent intent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        // The request goes to the queue held by VolleySingleton for this context, and nothing
        // happens until Volley delivers a result.
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Same Volley pattern as the forecast request, but a non-empty array is handed to
     * parseUploadLocationJSONResponse.
     */
    private void sendLocationUpdateJsonRequest(String urlJsonObj) {

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET, urlJsonObj, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // On success the conditions screen is started inside the parse call
                            // and MainActivity is started right after it, in that order.
                            if (parseUploadLocationJSONResponse(response) == true) {

                                Intent intent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } else {

                                //wrong so must not be valid json response
                                LayoutInflater inflater = getLayoutInflater();
                                // Same error toast as the forecast request, followed by
                                // MainActivity.
                                View layout = inflater.inflate(R.layout.custom_toast_blue_background,
                                        (ViewGroup) findViewById(R.id.custom_toast_container), false);
                                TextView text = layout.findViewById(R.id.text);
                                text.setText(errorUpdating);

                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                errorUpdating = null;
                                appType = null;

                                Intent intent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                        } catch (JSONException e) {
                            // Logged only; no screen is opened.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast_blue_background,
                        (ViewGroup) findViewById(R.id.custom_toast_container), false);
                TextView text = layout.findViewById(R.id.text);
                text.setText(errorUpdating);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                errorUpdating = null;
                appType = null;
                Intent intent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }


    /**
     * Stores current conditions from an already-received array the same way
     * DownloadTask.onPostExecute does, then starts GetForecastUpdate with a forecast URL that also
     * carries the encoded device values. It returns false only for a null or empty array.
     */
    private boolean parseHourlyJSONResponse(JSONArray response) throws JSONException {

        Log.i("Eddy", "begin  Parsing  Hourly surf forecast");

        // Checked before any state changes, so a false result leaves the fields and the database
        // untouched.
        if (response == null || response.length() == 0) {
            return false;
        }

        //spinner while parsing data
        icon.startAnimation(animRotate);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Uses the same formatting as DownloadTask: hour 14 gives reportTime "1400", and hour 0
        // gives "0".
        reportDate = sdf.format(cal.getTime());
        //get current time hour to the nearest 100's and record as a string e.g. 2300 or 0
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        //get current time minute e.g. 37
        int minute = cal.get(Calendar.MINUTE);

        if (hour != 0) {
            reportTime = Integer.toString(hour) + "00";
        } else {
            reportTime = Integer.toString(hour);
        }

        //get minuteString from Minute
        switch (minute) {
            case 0:
                minuteString = "00";
                break;
            case 1:
                minuteString = "01";
                break;
            case 2:
                minuteString = "02";
                break;
            case 3:
                minuteString = "03";
                break;
            case 4:
                minuteString = "04";
                break;
            case 5:
                minuteString = "05";
                break;
            case 6:
                minuteString = "06";
                break;
            case 7:
                minuteString = "07";
                break;
            case 8:
                minuteString = "08";
                break;
            case 9:
                minuteString = "09";
                break;
            default:
                minuteString = Integer.toString(minute);
                break;

        }

        //combine hour and minute
        reportTimeStamp = Integer.toString(hour) + ":" + minuteString;

        Double swellHeight_ft = 0.0;
        Double swellHeight_m = 0.0;
        Double swellPeriod = 0.0;
        Double windspeedMiles = 0.0;
        Double windspeedKmph = 0.0;
        String weatherIconUrl = "";
        String tide1Time = "";
        String tide1Type = "";
        String tide2Time = "";
        String tide2Type = "";
        String tide3Time = "";
        String tide3Type = "";
        String tide4Time = "";
        String tide4Type = "";
        Double waterTemp_C = 0.0;
        Double waterTemp_F = 0.0;
        Double airTemp_C = 0.0;
        Double airTemp_F = 0.0;
        String swellDir16Point = "";
        String windDir16Point = "";
        // The same fixed starting limits as in DownloadTask, bound into each surfspot row.
        Double minWave_ft = 2.0;
        Double minWave_m = 0.0;
        Double maxWave_ft = 8.0;
        Double maxWave_m = 2.0;
        Double minSwell_secs = 10.0;
        Double maxWind_mph = 15.0;
        Double maxWind_kmph = 24.0;
        String lowTide = "ON";
        String highTide = "ON";

        try {


            JSONArray array = response;
            // Opened through the context field; parseFullJSONResponse opens the database directly
            // on the activity instead.
            SQLiteDatabase db = context.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);

            // One surfspot row, one bestforecast row and one settings update per element, exactly
            // as in DownloadTask.
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);

                //pull out all the json values and assign to variables

                tide1Time = jsonObject.getString("tide1Time");
                tide1Type = jsonObject.getString("tide1Type");
                tide2Time = jsonObject.getString("tide2Time");
                tide2Type = jsonObject.getString("tide2Type");
                tide3Time = jsonObject.getString("tide3Time");
                tide3Type = jsonObject.getString("tide3Type");
                tide4Time = jsonObject.getString("tide4Time");
                tide4Type = jsonObject.getString("tide4Type");

                airTemp_C = jsonObject.getDouble("tempC");
                airTemp_F = jsonObject.getDouble("tempF");
                windspeedMiles = jsonObject.getDouble("windspeedMiles");
                windspeedKmph = jsonObject.getDouble("windspeedKmph");
                windDir16Point = jsonObject.getString("winddir16Point");
                weatherIconUrl = jsonObject.getString("weatherIconUrl");
                swellHeight_m = jsonObject.getDouble("swellHeight_m");
                swellHeight_ft = jsonObject.getDouble("swellHeight_ft");
                swellDir16Point = jsonObject.getString("swellDir16Point");
                swellPeriod = jsonObject.getDouble("swellPeriod_secs");
                waterTemp_C = jsonObject.getDouble("waterTemp_C");
                // Same lower-case waterTemp_f key as the conditions download.
                waterTemp_F = jsonObject.getDouble("waterTemp_f");

                // store the report in the DB

                SQLiteStatement myStatement = db.compileStatement("INSERT INTO surfspot (id, name, picture, swellHeight_ft, swellHeight_m, swellPeriod, windspeedMiles, windspeedKmph, weatherIconUrl, tide1Time, tide1Type, tide2Time, tide2Type, tide3Time, tide3Type, tide4Time, tide4Type, waterTemp_C, waterTemp_F, reportDate, reportTime, airTemp_C, airTemp_F, swellDir16Point, windDir16Point, lat, long, minWaveFt, minWaveM, maxWaveFt, maxWaveM, minSwell, maxWindMph, maxWindKmph, lowTide, highTide, reportTimeStamp, surfReport) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                myStatement.bindString(1, selectedLocationID);
                myStatement.bindString(2, selectedLocationName);
                myStatement.bindBlob(3, tempPicture);
                myStatement.bindDouble(4, swellHeight_ft);
                myStatement.bindDouble(5, swellHeight_m);
                myStatement.bindDouble(6, swellPeriod);
                myStatement.bindDouble(7, windspeedMiles);
                myStatement.bindDouble(8, windspeedKmph);
                myStatement.bindString(9, weatherIconUrl);
                myStatement.bindString(10, tide1Time);
                myStatement.bindString(11, tide1Type);
                myStatement.bindString(12, tide2Time);
                myStatement.bindString(13, tide2Type);
                myStatement.bindString(14, tide3Time);
                myStatement.bindString(15, tide3Type);
                myStatement.bindString(16, tide4Time);
                myStatement.bindString(17, tide4Type);
                myStatement.bindDouble(18, waterTemp_C);
                myStatement.bindDouble(19, waterTemp_F);
                myStatement.bindString(20, reportDate);
                myStatement.bindString(21, reportTime);
                myStatement.bindDouble(22, airTemp_C);
                myStatement.bindDouble(23, airTemp_F);
                myStatement.bindString(24, swellDir16Point);
                myStatement.bindString(25, windDir16Point);
                myStatement.bindDouble(26, locationSelectedLat);
                myStatement.bindDouble(27, locationSelectedLong);
                myStatement.bindDouble(28, minWave_ft);
                myStatement.bindDouble(29, minWave_m);
                myStatement.bindDouble(30, maxWave_ft);
                myStatement.bindDouble(31, maxWave_m);
                myStatement.bindDouble(32, minSwell_secs);
                myStatement.bindDouble(33, maxWind_mph);
                myStatement.bindDouble(34, maxWind_kmph);
                myStatement.bindString(35, lowTide);
                myStatement.bindString(36, highTide);
                myStatement.bindString(37, reportTimeStamp);
                myStatement.bindString(38, "");
                myStatement.execute();
                myStatement.clearBindings();

                // store the data in the DB -  reset best time for this location
                SQLiteStatement myStatement2 = db.compileStatement("INSERT INTO bestforecast (id,location,date,time,tide1Time,tide1DateTime,tide1Type,tide2Time,tide2DateTime,tide2Type,tide3Time,tide3DateTime,tide3Type,tide4Time,tide4DateTime,tide4Type,airTemp_C,airTemp_F,windspeedMiles,windspeedKmph,windDir16Point,weatherIconUrl,swellHeight_ft,swellHeight_m,swellDir16Point,swellPeriod,waterTemp_C,waterTemp_F) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                myStatement2.bindString(1, "1");
                myStatement2.bindString(2, "unknown");
                myStatement2.bindString(3, "2017-01-01");
                myStatement2.bindString(4, "100");
                myStatement2.bindString(5, "1:01 AM");
                myStatement2.bindString(6, "2017-01-01 12:12:12");
                myStatement2.bindString(7, "LOW");
                myStatement2.bindString(8, "1:01 AM");
                myStatement2.bindString(9, "2017-01-01 12:12:12");
                myStatement2.bindString(10, "LOW");
                myStatement2.bindString(11, "1:01 AM");
                myStatement2.bindString(12, "2017-01-01 12:12:12");
                myStatement2.bindString(13, "LOW");
                myStatement2.bindString(14, "1:01 AM");
                myStatement2.bindString(15, "2017-01-01 12:12:12");
                myStatement2.bindString(16, "LOW");
                myStatement2.bindDouble(17, 0);
                myStatement2.bindDouble(18, 0);
                myStatement2.bindDouble(19, 0);
                myStatement2.bindDouble(20, 0);
                myStatement2.bindString(21, "N");
                myStatement2.bindString(22, "weathericon");
                myStatement2.bindDouble(23, 0);
                myStatement2.bindDouble(24, 0);
                myStatement2.bindString(25, "S");
                myStatement2.bindDouble(26, 0);
                myStatement2.bindDouble(27, 0);
                myStatement2.bindDouble(28, 0);
                myStatement2.execute();
                myStatement2.clearBindings();

                //reset best forecast timeStamp
                SQLiteStatement myStatement3 = db.compileStatement("UPDATE settings SET bestForecastTimeStamp=?");
                myStatement3.bindString(1, "2017-01-01");
                myStatement3.execute();
                myStatement3.clearBindings();


            }

            // Reached only after every element was stored; if parsing throws, the handler below
            // does not close this connection.
            db.close();

            //URL-encode the query values

            String android_id_encoded = "";
            String mash_encoded = "";
            try {
                // Encoded so that characters in the device values cannot change how the query
                // string is split.
                android_id_encoded = URLEncoder.encode(android_id, "utf-8");
                mash_encoded = URLEncoder.encode(mash, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // Unlike the URLs DownloadTask chooses by appType, this one always uses the paid path
            // and adds the encoded device id and mash; the location id goes in unencoded.
            String jsonUrlBestForecast = "https://www.surfreports.example/android/forecast_paid_android_v3.php?id=" + selectedLocationID + "&android_id=" + android_id_encoded + "&mash=" + mash_encoded;

            // From here the flow is the same as after DownloadTask: forecast tables, stamp, count,
            // then upload.
            GetForecastUpdate task = new GetForecastUpdate();
            task.execute(jsonUrlBestForecast);

            Log.i("Eddy", "Go to sendJsonRequest Get Full Forecast");


        } catch (JSONException e) {
            // Only logged; the method still returns true below.
            e.printStackTrace();
        }

        Log.i("Eddy", "End parsing hourly forecast");
        // true means the array was non-empty; it is returned even after a JSONException was caught
        // above.
        return true;

    }


    /**
     * Synchronous version of GetForecastUpdate.onPostExecute for an array that has already been
     * received: it stores the forecast entries, stamps the spot, counts the spots and starts the
     * upload task. It returns false only for a null or empty array.
     */
    private boolean parseFullJSONResponse(JSONArray response) throws JSONException {

        if (response == null || response.length() == 0) {
            return false;
        }

        String date = "";
        String time = "";
        Double timeShade = 0.0;
        String tide1Time = "";
        String tide1Type = "";
        String tide2Time = "";
        String tide2Type = "";
        String tide3Time = "";
        String tide3Type = "";
        String tide4Time = "";
        String tide4Type = "";
        Double airTemp_C = 0.0;
        Double airTemp_F = 0.0;
        Double windspeedMiles = 0.0;
        Double windspeedKmph = 0.0;
        String windDir16Point = "";
        String weatherIconUrl = "";
        Double swellHeight_ft = 0.0;
        Double swellHeight_m = 0.0;
        String swellDir16Point = "";
        Double swellPeriod = 0.0;
        Double waterTemp_C = 0.0;
        Double waterTemp_F = 0.0;


        try {


            JSONArray array = response;
            // Opened on the activity itself, so this does not depend on the context field.
            SQLiteDatabase db = openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);

            // Entry i is written to table forecast+i, as in GetForecastUpdate; a table must exist
            // for every index in the array.
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);

                //pull out all the json values and assign to variables
                date = jsonObject.getString("date");
                time = jsonObject.getString("time");
                timeShade = jsonObject.getDouble("timeShade");
                tide1Time = jsonObject.getString("tide1Time");
                tide1Type = jsonObject.getString("tide1Type");
                tide2Time = jsonObject.getString("tide2Time");
                tide2Type = jsonObject.getString("tide2Type");
                tide3Time = jsonObject.getString("tide3Time");
                tide3Type = jsonObject.getString("tide3Type");
                tide4Time = jsonObject.getString("tide4Time");
                tide4Type = jsonObject.getString("tide4Type");
                airTemp_C = jsonObject.getDouble("tempC");
                airTemp_F = jsonObject.getDouble("tempF");
                windspeedMiles = jsonObject.getDouble("windspeedMiles");
                windspeedKmph = jsonObject.getDouble("windspeedKmph");
                windDir16Point = jsonObject.getString("winddir16Point");
                weatherIconUrl = jsonObject.getString("weatherIconUrl");
                swellHeight_ft = jsonObject.getDouble("swellHeight_ft");
                swellHeight_m = jsonObject.getDouble("swellHeight_m");
                swellDir16Point = jsonObject.getString("swellDir16Point");
                swellPeriod = jsonObject.getDouble("swellPeriod_secs");
                waterTemp_C = jsonObject.getDouble("waterTemp_C");
                waterTemp_F = jsonObject.getDouble("waterTemp_F");


                //each forecast entry goes into its own numbered table
                SQLiteStatement myStatement = db.compileStatement("INSERT INTO forecast" + i + " (id, date, time, timeShade, tide1Time, tide1Type, tide2Time, tide2Type, tide3Time, tide3Type, tide4Time, tide4Type, airTemp_C, airTemp_F, windspeedMiles, windspeedKmph, windDir16Point, weatherIconUrl, swellHeight_ft, swellHeight_m, swellDir16Point, swellPeriod, waterTemp_C, waterTemp_F) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                myStatement.bindString(1, selectedLocationID);
                myStatement.bindString(2, date);
                myStatement.bindString(3, time);
                myStatement.bindDouble(4, timeShade);
                myStatement.bindString(5, tide1Time);
                myStatement.bindString(6, tide1Type);
                myStatement.bindString(7, tide2Time);
                myStatement.bindString(8, tide2Type);
                myStatement.bindString(9, tide3Time);
                myStatement.bindString(10, tide3Type);
                myStatement.bindString(11, tide4Time);
                myStatement.bindString(12, tide4Type);
                myStatement.bindDouble(13, airTemp_C);
                myStatement.bindDouble(14, airTemp_F);
                myStatement.bindDouble(15, windspeedMiles);
                myStatement.bindDouble(16, windspeedKmph);
                myStatement.bindString(17, windDir16Point);
                myStatement.bindString(18, weatherIconUrl);
                myStatement.bindDouble(19, swellHeight_ft);
                myStatement.bindDouble(20, swellHeight_m);
                myStatement.bindString(21, swellDir16Point);
                myStatement.bindDouble(22, swellPeriod);
                myStatement.bindDouble(23, waterTemp_C);
                myStatement.bindDouble(24, waterTemp_F);

                myStatement.execute();
                myStatement.clearBindings();

            }//finish entering the full forecast into db

            //update forecast date stamp
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formatted with Locale.US as yyyy-MM-dd, in the device time zone.
            forecastDateStamp = df.format(c.getTime());


            try {
                // Applies to every surfspot row with the selected id.
                SQLiteStatement myStatement2 = db.compileStatement("UPDATE surfspot SET forecastDateStamp=? WHERE id=?");
                myStatement2.bindString(1, forecastDateStamp);
                myStatement2.bindString(2, selectedLocationID);
                myStatement2.execute();
                myStatement2.clearBindings();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //get the number of locations
            spotIDArray.clear();
            try {
                // Counts every surfspot row after the inserts, duplicates included.
                Cursor spotIDCursor = db.rawQuery("SELECT id FROM surfspot", null);
                int idIndex = spotIDCursor.getColumnIndex("id");
                spotIDCursor.moveToFirst();
                while (!spotIDCursor.isAfterLast()) {
                    spotIDArray.add(spotIDCursor.getString(idIndex));
                    spotIDCursor.moveToNext();
                }
                spotIDCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            locationCount = spotIDArray.size();
            // For 4 rows this is 3.0, and for an empty table it is -1.0.
            Double currentSpotPosition = locationCount - 1.0;

            //update settings
            try {
                // Written to every settings row, since no WHERE clause is given.
                SQLiteStatement myStatement3 = db.compileStatement("UPDATE settings SET spotPositionInArray=?");
                myStatement3.bindDouble(1, currentSpotPosition);
                myStatement3.execute();
                myStatement3.clearBindings();
            } catch (Exception e) {
                e.printStackTrace();
            }


            String android_id_encoded = "";
            String mash_encoded = "";
            try {
                android_id_encoded = URLEncoder.encode(android_id, "utf-8");
                mash_encoded = URLEncoder.encode(mash, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //call thread to add location to user account
            String urlToSend = "https://www.surfreports.example/android/addLocation" + locationCount + ".php?android_id=" + android_id_encoded + "&mash=" + mash_encoded + "&selectedLocationID=" + selectedLocationID;
            UploadLocationChosen addLocationOnServer = new UploadLocationChosen();
            addLocationOnServer.execute(urlToSend);

            // Closed after the upload is queued; the upload task does not use the database.
            db.close();


        } catch (JSONException e) {
            // If this catch runs, the connection opened above is not closed here, and the method
            // still returns true.
            e.printStackTrace();
        }


        return true;

    }

    /**
     * Returns false for a null or empty array; otherwise it opens the conditions screen that
     * firstLocation selects and returns true, without reading the array's contents.
     */
    private boolean parseUploadLocationJSONResponse(JSONArray response) throws JSONException {

        if (response == null || response.length() == 0) {
            return false;
        }

        //go to the conditions setup screen
        if (firstLocation.equals("YES")) {
            Intent conditionsIntent = new Intent(this.getApplicationContext(), IntroConditions.class);
            conditionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(conditionsIntent);
        } else {
            Intent conditionsIntent = new Intent(this.getApplicationContext(), CustomConditionsActivity.class);
            conditionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(conditionsIntent);
        }

        return true;
    }

    /**
     * Sends the add-location request and then opens the conditions screen; neither the response
     * body nor the status changes which screen opens.
     */
    private class UploadLocationChosen extends AsyncTask<String, Void, String> {

        /**
         * Set by doInBackground; onPostExecute does not read it when choosing the next screen.
         */
        int httpsResponseCode = 0;

        @Override
        protected String doInBackground(String... urls) {

            try {

                // The URL arrives already built, with the count-based path and the encoded device
                // values.
                URL url = new URL(urls[0]);
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                // Same 15-second connect and read limits as the other tasks.
                httpsUrlConnection.setConnectTimeout(15000);
                httpsUrlConnection.setReadTimeout(15000);
                // An error status still keeps its code here, while getInputStream throws and the
                // result becomes null.
                httpsResponseCode = httpsUrlConnection.getResponseCode();
                InputStream inputStream = httpsUrlConnection.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = in.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                in.close();
                //pass the response text to onPostExecute
                return responseStrBuilder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Null after any caught failure; onPostExecute goes on to open a screen anyway.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            // "YES" opens IntroConditions; any other value opens CustomConditionsActivity.
            if (firstLocation.equals("YES")) {
                Intent conditionsIntent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), IntroConditions.class);
                conditionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(conditionsIntent);
            } else {
                Intent conditionsIntent = new Intent(UpdatingLocationActivity.this.getApplicationContext(), CustomConditionsActivity.class);
                conditionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(conditionsIntent);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Sets the loaded fields to null and then opens the conditions screen. firstLocation is not
     * cleared, which is what lets the branch at the end still read it; clearing it too would make
     * that call throw.
     */
    private void freeUpMemoryThenExit() {

        selectedLocationID = null;
        selectedLocationName = null;
        tempPicture = null;
        // After this, code that opens the database through the activity's context field cannot run
        // on this instance.
        context = null;
        reportDate = null;
        reportTime = null;
        locationSelectedLat = null;
        locationSelectedLong = null;
        android_id = null;
        mash = null;
        spotIDArray = null;
        appType = null;
        animRotate = null;

        // Reads firstLocation after the other fields are cleared; it must stay set for this
        // choice.
        if (firstLocation.equals("YES")) {
            Intent conditionsIntent = new Intent(this.getApplicationContext(), IntroConditions.class);
            conditionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(conditionsIntent);
        } else {
            Intent conditionsIntent = new Intent(this.getApplicationContext(), CustomConditionsActivity.class);
            conditionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(conditionsIntent);
        }
    }

    /**
     * Turns a yyyy-MM-dd string into three space-separated parts: the short day name, the
     * two-digit day of the month and the short month name, all in US English. It returns null when
     * the input cannot be parsed.
     */
    public String parseDateToddMM(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "EEE";

        String outputPattern2 = "dd";
        String outputPattern3 = "MMM";

        // All four formatters use Locale.US, so the day and month names are English on every
        // device.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        SimpleDateFormat outputFormat2 = new SimpleDateFormat(outputPattern2, Locale.US);
        SimpleDateFormat outputFormat3 = new SimpleDateFormat(outputPattern3, Locale.US);

        Date date = null;
        String formattedDate = null;
        try {

            // A string that does not match yyyy-MM-dd throws ParseException, which leaves
            // formattedDate null.
            date = inputFormat.parse(time);

            String dayName = outputFormat.format(date);
            //capitalise day name first letter
            dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1);


            // The dd pattern pads the day to two digits, so the fifth becomes "05".
            String day = outputFormat2.format(date);

            String monthOut = outputFormat3.format(date);
            //capitalise monthOut first letter
            monthOut = monthOut.substring(0, 1).toUpperCase() + monthOut.substring(1);

            // Joins the three parts with single spaces, day name first, then day, then month.
            formattedDate = dayName + " " + day + " " + monthOut;


        } catch (ParseException e) {
            e.printStackTrace();
        }


        return formattedDate;
    }

    /**
     * Converts a 12-hour clock string such as "1:01 PM" to the 24-hour hour "13", and "12:30 AM"
     * to "0". It returns null when the text does not match h:mm a.
     */
    public String parseTimeHour(String time) {
        String inputPattern = "h:mm a";
        String outputPattern = "H";
        // Locale.US makes the parser accept the AM and PM markers whatever the device language.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            // On ParseException, str stays null and that null is returned to the caller.
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }
}
