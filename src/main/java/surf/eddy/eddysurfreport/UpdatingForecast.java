/*
 * Shows a rotating icon and a status message while it downloads the selected spot's forecast, then
 * replaces that spot's stored forecast rows. onCreate reads the message text and the chosen
 * location from the local Surfspot SQLite database, builds the request URL and passes it to
 * sendJsonRequest. The Volley response goes to parseJSONResponse, which deletes the spot's rows
 * from the 168 tables forecast0 to forecast167, inserts one row per array element and stamps the
 * spot with today's date. On success ForecastActivity is started; on an empty or failed response a
 * toast shows the error text and MainActivity is started instead.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import surf.eddy.eddysurfreport.network.VolleySingleton;

public class UpdatingForecast extends AppCompatActivity {
    ImageView icon;
    String locationName = "";
    /**
     * Read from the settings column spotPositionInArray as a double and truncated, so 3.0 becomes
     * 3; it is a boxed Integer so the failure handlers can set it to null.
     */
    Integer locationPositionInArray = 0;
    /**
     * Spot id from settings; it goes into the request URL and is the id key for each forecast
     * delete, insert and date-stamp update below.
     */
    String locationID = "";
    /**
     * Serves as scratch space for the table name in the delete loop; after a full run it holds
     * forecast167.
     */
    String forecastTable = "forecast0";
    /**
     * These defaults are used when the messages table is missing or has no rows; a row replaces
     * both.
     */
    String errorUpdating = "Error Updating";
    String updatingForecastText = "Updating surf forecast...";
    String appType = "FREE";
    Animation animRotate;
    /**
     * The local date written to the surfspot row once all rows are stored, in yyyy-MM-dd form.
     */
    String forecastDateStamp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updating_forecast);
        // This only looks up the icon and loads the animation; the icon starts turning in
        // parseJSONResponse once a non-empty response arrives.
        beginAnimation();

        // get custom text reset if needed
        SQLiteDatabase messages = null;
        try {
            messages = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor messagesCursor = messages.rawQuery("SELECT errorUpdating,updatingForecast FROM messages", null);
            int errorUpdatingIndex = messagesCursor.getColumnIndex("errorUpdating");
            int updatingForecastTextIndex = messagesCursor.getColumnIndex("updatingForecast");
            messagesCursor.moveToFirst();

            // Each row overwrites both strings, so with several rows the last one wins, and with
            // none the defaults stay.
            while (!messagesCursor.isAfterLast()) {
                errorUpdating = (messagesCursor.getString(errorUpdatingIndex));
                updatingForecastText = (messagesCursor.getString(updatingForecastTextIndex));
                messagesCursor.moveToNext();
            }
            messagesCursor.close();
            messages.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (messages != null) {
                messages.close();
            }
        }

        TextView messagesTextView = findViewById(R.id.calculatingTextViewUpdateForecast);
        messagesTextView.setText(updatingForecastText);

        //pull from db
        String android_id = "123";
        String mash = "123";

        try {
            SQLiteDatabase mydatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor resultSet = mydatabase.rawQuery("SELECT selectedLocationID,spotPositionInArray,selectedLocationName,android_id,mash,appType FROM settings", null);
            int LocationIDIndex = resultSet.getColumnIndex("selectedLocationID");
            int spotPositionIndex = resultSet.getColumnIndex("spotPositionInArray");
            int LocationNameIndex = resultSet.getColumnIndex("selectedLocationName");
            int android_idIndex = resultSet.getColumnIndex("android_id");
            int mashIndex = resultSet.getColumnIndex("mash");
            int appTypeIndex = resultSet.getColumnIndex("appType");
            resultSet.moveToFirst();

            // This follows the same last-row-wins rule as the messages read.
            while (!resultSet.isAfterLast()) {
                locationID = (resultSet.getString(LocationIDIndex));
                locationPositionInArray = (int) resultSet.getDouble(spotPositionIndex);
                locationName = (resultSet.getString(LocationNameIndex));
                android_id = resultSet.getString(android_idIndex);
                mash = resultSet.getString(mashIndex);
                appType = resultSet.getString(appTypeIndex);
                resultSet.moveToNext();
            }

            resultSet.close();
            mydatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String URLencodedID = "";
        String URLencodedMash = "";
        //retrieve forecast menus using locationID and STATS
        try {
            // Percent-encodes the values for the query string, so a space becomes '+' and '&'
            // becomes %26. Every Java platform must support UTF-8, so the catch below is not
            // expected to run.
            URLencodedID = URLEncoder.encode(android_id, "utf-8");
            URLencodedMash = URLEncoder.encode(mash, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ("https://www.surf-forecast-server.example/android/forecast_paid_android_v3.php?id=" + locationID + "&android_id=" + URLencodedID + "&mash=" + URLencodedMash);
        sendJsonRequest(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    private void sendJsonRequest(String url) {

        // Volley sends the request off the main thread and calls either listener on the main
        // thread, which is why both can touch views. A body that is not a JSON array goes to the
        // error listener.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty, null or partly unreadable array counts as a failure here.
                    if (parseJSONResponse(response) == true) {
                        // success go to forecast... start activity
                        Intent forecastIntent = new Intent(getApplicationContext(), ForecastActivity.class);
                        forecastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(forecastIntent);

                    } else {
                        // no info returned go back home
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.custom_toast_blue_background, (ViewGroup) findViewById(R.id.custom_toast_container), false);
                        TextView text = layout.findViewById(R.id.text);
                        // The toast text is set before errorUpdating is cleared below; reversing
                        // that order would show no text.
                        text.setText(errorUpdating);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        // Clears the location, message and app-type fields before handing over to
                        // MainActivity.
                        locationName = null;
                        locationPositionInArray = null;
                        locationID = null;
                        forecastTable = null;
                        errorUpdating = null;
                        updatingForecastText = null;
                        appType = null;

                        Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error go back home
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast_blue_background, (ViewGroup) findViewById(R.id.custom_toast_container), false);
                TextView text = layout.findViewById(R.id.text);
                text.setText(errorUpdating);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                locationName = null;
                locationPositionInArray = null;
                locationID = null;
                forecastTable = null;
                errorUpdating = null;
                updatingForecastText = null;
                appType = null;

                Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }
        });
        // The shared Volley queue sends the request, and onCreate returns without waiting for it.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Returns false for a null or empty array, and for an element that can't be read; the old rows
     * are deleted before any parsing, so a JSON error can leave this spot with fewer rows than
     * before.
     */
    private boolean parseJSONResponse(JSONArray response) throws JSONException {

        boolean infoRetrieved = false;

        // A null or zero-length array returns before anything is deleted, so the stored forecast
        // for the spot is left as it was.
        if (response == null || response.length() == 0) {
            infoRetrieved = false;
            return infoRetrieved;
        }

        // icon and animRotate are set in beginAnimation, which onCreate calls before any request
        // goes out.
        icon.startAnimation(animRotate);

        Double Rainfall = 0.0;
        Double Rainfall_prev_Day = 0.0;
        Double MinTemp_C = 0.0;
        Double MinTemp_F = 0.0;
        Double MinTemp_C_prev_Day = 0.0;
        Double MinTemp_F_prev_Day = 0.0;
        Double MaxTemp_C = 0.0;
        Double MaxTemp_F = 0.0;
        Double MaxTemp_C_prev_day = 0.0;
        Double MaxTemp_F_prev_day = 0.0;
        //1. delete old CURRENT DAY forecast forecast0-167
        for (int i = 0; i < 168; i++) {
            forecastTable = "forecast" + String.valueOf(i);

            try {
                SQLiteDatabase mydatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

                SQLiteStatement forecastDelete = mydatabase.compileStatement("DELETE FROM " + forecastTable + " WHERE id=?");
                forecastDelete.bindString(1, locationID);
                forecastDelete.execute();
                forecastDelete.clearBindings();

                mydatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Element i goes into table forecast plus i, so element 0 fills forecast0 and element
            // 23 fills forecast23. A response of 5 elements leaves forecast5 to forecast167 with
            // no row for this spot.
            for (int i = 0; i < response.length(); i++) {
                JSONObject forecastInfo = response.getJSONObject(i);

                // getString and getDouble throw JSONException when a key is missing or a value
                // cannot be read as a number. That ends the loop and skips the date stamp, while
                // rows already inserted stay.
                String date = forecastInfo.getString("date");
                String time = forecastInfo.getString("time");
                Double timeShade = forecastInfo.getDouble("timeShade");
                String tide1Time = forecastInfo.getString("tide1Time");
                String tide1Type = forecastInfo.getString("tide1Type");
                String tide2Time = forecastInfo.getString("tide2Time");
                String tide2Type = forecastInfo.getString("tide2Type");
                String tide3Time = forecastInfo.getString("tide3Time");
                String tide3Type = forecastInfo.getString("tide3Type");
                String tide4Time = forecastInfo.getString("tide4Time");
                String tide4Type = forecastInfo.getString("tide4Type");
                Double tempC = forecastInfo.getDouble("tempC");
                Double tempF = forecastInfo.getDouble("tempF");
                Double windspeedMiles = forecastInfo.getDouble("windspeedMiles");
                Double windspeedKmph = forecastInfo.getDouble("windspeedKmph");
                String winddir16Point = forecastInfo.getString("winddir16Point");
                String weatherIconUrl = forecastInfo.getString("weatherIconUrl");
                Double swellHeight_ft = forecastInfo.getDouble("swellHeight_ft");
                Double swellHeight_m = forecastInfo.getDouble("swellHeight_m");
                String swellDir16Point = forecastInfo.getString("swellDir16Point");
                Double swellPeriod = forecastInfo.getDouble("swellPeriod_secs");
                Double waterTemp_C = forecastInfo.getDouble("waterTemp_C");
                Double waterTemp_F = forecastInfo.getDouble("waterTemp_F");

                //input into current day - forecast0-167
                SQLiteDatabase mydatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                // The 24 placeholders are bound in the listed column order; the JSON key tempC
                // maps to column airTemp_C, and swellPeriod_secs maps to swellPeriod.
                SQLiteStatement locationInsert = mydatabase.compileStatement("INSERT INTO forecast" + i + " (id, date, time, timeShade, tide1Time, tide1Type, tide2Time, tide2Type, tide3Time, tide3Type, tide4Time, tide4Type, airTemp_C, airTemp_F, windspeedMiles, windspeedKmph, windDir16Point, weatherIconUrl, swellHeight_ft, swellHeight_m, swellDir16Point, swellPeriod, waterTemp_C, waterTemp_F) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                locationInsert.bindString(1, locationID);
                locationInsert.bindString(2, date);
                locationInsert.bindString(3, time);
                locationInsert.bindDouble(4, timeShade);
                locationInsert.bindString(5, tide1Time);
                locationInsert.bindString(6, tide1Type);
                locationInsert.bindString(7, tide2Time);
                locationInsert.bindString(8, tide2Type);
                locationInsert.bindString(9, tide3Time);
                locationInsert.bindString(10, tide3Type);
                locationInsert.bindString(11, tide4Time);
                locationInsert.bindString(12, tide4Type);
                locationInsert.bindDouble(13, tempC);
                locationInsert.bindDouble(14, tempF);
                locationInsert.bindDouble(15, windspeedMiles);
                locationInsert.bindDouble(16, windspeedKmph);
                locationInsert.bindString(17, winddir16Point);
                locationInsert.bindString(18, weatherIconUrl);
                locationInsert.bindDouble(19, swellHeight_ft);
                locationInsert.bindDouble(20, swellHeight_m);
                locationInsert.bindString(21, swellDir16Point);
                locationInsert.bindDouble(22, swellPeriod);
                locationInsert.bindDouble(23, waterTemp_C);
                locationInsert.bindDouble(24, waterTemp_F);

                locationInsert.execute();
                locationInsert.clearBindings();
                mydatabase.close();
            }

            // Calendar.getInstance gives the device's current local time, and Locale.US keeps the
            // digits ASCII whatever the device language is.
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            forecastDateStamp = datef.format(c.getTime());
            //input date into current day - todayDate
            try {
                SQLiteDatabase mydatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                // Marks the spot's surfspot row with today's date; if no row has this id, the
                // update changes nothing.
                SQLiteStatement dateStampInsert = mydatabase.compileStatement("UPDATE surfspot SET forecastDateStamp=? WHERE id=?");
                dateStampInsert.bindString(1, forecastDateStamp);
                dateStampInsert.bindString(2, locationID);
                dateStampInsert.execute();
                dateStampInsert.clearBindings();
                mydatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The date stamp is not written, so the forecast is not shown as up to date.
            infoRetrieved = false;
            return infoRetrieved;
        }

        // Reached only when each element was inserted without a JSON error.
        infoRetrieved = true;
        return infoRetrieved;
    }

    /**
     * Must run before parseJSONResponse, which calls startAnimation on icon. onCreate calls it
     * right after setContentView, so findViewById can find the image view.
     */
    private void beginAnimation() {
        //Reference
        icon = findViewById(R.id.imageViewUpdateForecast);

        //Load animation
        animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
    }
}
