/*
 * Finds which upcoming forecast hours suit the user's surf spots while a loading screen is shown.
 * onCreate reads message texts, unit settings and each stored spot with its ideal-condition limits
 * from the local Surfspot database, then empties the bestforecast table and sends the first twenty
 * spot ids to a forecast server through sendJsonRequest. The Volley reply goes to
 * parseJSONResponse, which tests each forecast hour against its spot's wave, swell-period, wind
 * and tide limits. Each hour that passes is kept in the forecast lists and inserted into
 * bestforecast, and today's date is stamped in settings. The screen then opens BestTime when
 * something matched, shows a no-surf dialog when nothing did, and returns to MainActivity on an
 * empty reply or a network error.
 */
package surf.eddy.eddysurfreport;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import surf.eddy.eddysurfreport.network.VolleySingleton;

/**
 * State lives in instance fields because the Volley listeners run after onCreate has returned and
 * still need the spots, limits and settings that onCreate loaded.
 */
public class UpdatingActivity extends AppCompatActivity {

    /**
     * Spinner icon; its rotate animation starts only once a non-empty reply reaches
     * parseJSONResponse.
     */
    ImageView icon;
    Animation animRotate;

    /**
     * Parallel per-spot lists: entry i of spotIDArray, spotListArray, bitmaps and the limit lists
     * below all describe the same surfspot row, in the order the query returned the rows.
     */
    ArrayList<String> spotListArray = new ArrayList<>();
    ArrayList<String> spotIDArray = new ArrayList<>();
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Per-spot limits. The wave and wind limits are held in whichever unit the settings select, so
     * they compare directly with the forecast values that parseJSONResponse picks with the same
     * setting tests. lowTideArray and highTideArray hold each spot's tide switches, which are
     * compared against "ON".
     */
    ArrayList<Double> minWaveArray = new ArrayList<>();
    ArrayList<Double> maxWaveArray = new ArrayList<>();
    ArrayList<Double> minSwellArray = new ArrayList<>();
    ArrayList<Double> maxWindArray = new ArrayList<>();
    ArrayList<String> lowTideArray = new ArrayList<>();
    ArrayList<String> highTideArray = new ArrayList<>();

    /**
     * Parallel lists of accepted forecast hours: each accepted hour adds one entry to every list,
     * in reply order, matching the rows inserted into bestforecast.
     */
    ArrayList<String> forecastIDArray = new ArrayList<>();
    ArrayList<String> forecastLocationNameArray = new ArrayList<>();
    ArrayList<String> forecastDateArray = new ArrayList<>();
    ArrayList<String> forecastTimeArray = new ArrayList<>();

    /**
     * Four tide slots per forecast hour; the DateTime values are what timeDif compares, and the
     * Type values are matched against "LOW" and "HIGH".
     */
    ArrayList<String> forecastTide1TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide1DateTimeArray = new ArrayList<>();
    ArrayList<String> forecastTide1TypeArray = new ArrayList<>();
    ArrayList<String> forecastTide2TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide2DateTimeArray = new ArrayList<>();
    ArrayList<String> forecastTide2TypeArray = new ArrayList<>();
    ArrayList<String> forecastTide3TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide3DateTimeArray = new ArrayList<>();
    ArrayList<String> forecastTide3TypeArray = new ArrayList<>();
    ArrayList<String> forecastTide4TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide4DateTimeArray = new ArrayList<>();
    ArrayList<String> forecastTide4TypeArray = new ArrayList<>();

    /**
     * Weather and sea values are kept in both units as the server sends them, so an accepted hour
     * stores both whatever the unit settings are.
     */
    ArrayList<Double> forecastAirTemp_CArray = new ArrayList<>();
    ArrayList<Double> forecastAirTemp_FArray = new ArrayList<>();
    ArrayList<Double> forecastWindspeedMilesArray = new ArrayList<>();
    ArrayList<Double> forecastWindspeedKmphArray = new ArrayList<>();
    ArrayList<String> forecastWindDir16PointArray = new ArrayList<>();
    ArrayList<String> forecastWeatherIconUrlArray = new ArrayList<>();

    ArrayList<Double> forecastSwellHeight_ftArray = new ArrayList<>();
    ArrayList<Double> forecastSwellHeight_mArray = new ArrayList<>();
    ArrayList<String> forecastSwellDir16PointArray = new ArrayList<>();
    ArrayList<Double> forecastSwellPeriodArray = new ArrayList<>();
    ArrayList<Double> forecastWaterTemp_CArray = new ArrayList<>();
    ArrayList<Double> forecastWaterTemp_FArray = new ArrayList<>();

    int httpsResponseCode;

    /**
     * A waveHeightSetting of "ft" selects feet and any other value metres; a windSpeedSetting of
     * "Mph" selects miles per hour and any other value km/h.
     */
    String waveHeightSetting = "";
    String windSpeedSetting = "";
    String temperatureSetting = "";
    /**
     * Wave and wind of the hour being tested, already converted to the chosen units by picking the
     * matching JSON field.
     */
    Double waveHeight = 0.0;
    Double windSpeed = 0.0;

    /**
     * Limits of the spot whose id matches the hour being tested. They change only on a match, so
     * an hour whose id matches no spot is tested against the previous hour's limits. For the very
     * first hour these initial values apply, and the "---" tide switches then make the tide test
     * fail.
     */
    Double checkingMinWave = 0.0,checkingMaxWave = 0.0,checkingMinSwellPeriod = 0.0,checkingMaxWind = 0.0;
    String checkingLowTide = "---",checkingHighTide = "---";

    /**
     * tideWorking becomes "WORKS" only when a switched-on tide type falls within three hours of
     * the hour; customConditionsChanged is read from settings and reset there after a successful
     * parse.
     */
    String tideWorking = "no working tide",customConditionsChanged = "NO";
    String bestForecastStoredDate = "";
    /**
     * Kept as "FREE" when settings has no row or cannot be read.
     */
    String appType = "FREE";
    /**
     * errorUpdating is the toast text for an empty reply or a network failure; it stays empty
     * unless the messages table supplies a value.
     */
    String errorUpdating = "", noInternet = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All database reads happen before the request is queued, because the URL needs the spot
        // ids and the reply check needs the limits and unit settings.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updating);

        icon = findViewById(R.id.imageView);
        // The view and animation are looked up here so parseJSONResponse can start the rotation as
        // soon as the reply arrives.
        animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

        // get messages to change in code
        String calculatingText = "Calculating best time to surf...";
        // Each messages row overwrites the previous one, so the last row wins; with no row, or
        // when the read fails, the defaults stay in place.
        try {
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor myCursor = myDatabase.rawQuery("SELECT noInternet,errorUpdating,calculating FROM messages",null);
            int noInternetIndex = myCursor.getColumnIndex("noInternet");
            int errorUpdatingIndex = myCursor.getColumnIndex("errorUpdating");
            int calculatingIndex = myCursor.getColumnIndex("calculating");
            // On an empty table the cursor already counts as after last, so the loop body never
            // runs and the defaults are kept.
            myCursor.moveToFirst();

            while (!myCursor.isAfterLast()) {

                noInternet = myCursor.getString(noInternetIndex);
                errorUpdating = myCursor.getString(errorUpdatingIndex);
                calculatingText = myCursor.getString(calculatingIndex);
                myCursor.moveToNext();
            }
            myCursor.close();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView calculatingTextView = this.findViewById(R.id.calculatingTextView);
        calculatingTextView.setText(calculatingText);

        // get information about what time of forecast and what settings user has
        String Android_ID_Sending = "";
        String mash = "";
        // Settings are read the same last-row-wins way: android_id and mash go into the request
        // URL, and the unit settings decide which stored limits are loaded below.
        try {
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor myCursor = myDatabase.rawQuery("SELECT waveHeightSetting,windSpeedSetting,temperatureSetting,customConditionsChanged,bestForecastTimeStamp,android_id,mash,appType FROM settings",null);
            int waveHeightSettingIndex = myCursor.getColumnIndex("waveHeightSetting");
            int windSpeedSettingIndex = myCursor.getColumnIndex("windSpeedSetting");
            int temperatureSettingIndex = myCursor.getColumnIndex("temperatureSetting");
            int customConditionsChangedIndex = myCursor.getColumnIndex("customConditionsChanged");
            int bestForecastStoredDateIndex = myCursor.getColumnIndex("bestForecastTimeStamp");
            int android_idIndex = myCursor.getColumnIndex("android_id");
            int mashIndex = myCursor.getColumnIndex("mash");
            int appTypeIndex = myCursor.getColumnIndex("appType");
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                waveHeightSetting = myCursor.getString(waveHeightSettingIndex);
                windSpeedSetting = myCursor.getString(windSpeedSettingIndex);
                temperatureSetting = myCursor.getString(temperatureSettingIndex);
                customConditionsChanged = myCursor.getString(customConditionsChangedIndex);
                bestForecastStoredDate = myCursor.getString(bestForecastStoredDateIndex);
                Android_ID_Sending = myCursor.getString(android_idIndex);
                mash = myCursor.getString(mashIndex);
                appType = myCursor.getString(appTypeIndex);
                myCursor.moveToNext();
            }
            myCursor.close();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both values are encoded before they go into the query string, so characters such as '&'
        // or spaces cannot split or break the parameters; a space becomes '+'.
        try {
            Android_ID_Sending = URLEncoder.encode(Android_ID_Sending, "UTF-8");
            mash = URLEncoder.encode(mash, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // grab surf spots and user preferences
        spotIDArray.clear();
        // The limit lists are filled only in the loop below, which runs once per activity
        // instance.
        spotListArray.clear();
        bitmaps.clear();
        try {
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor myCursor = myDatabase.rawQuery("SELECT id,name,picture,minWaveFt,minWaveM,maxWaveFt,maxWaveM,minSwell,maxWindMph,maxWindKmph,lowTide,highTide FROM surfspot",null);
            int idIndex = myCursor.getColumnIndex("id");
            int nameIndex = myCursor.getColumnIndex("name");
            int pictureIndex = myCursor.getColumnIndex("picture");
            int minWaveFtIndex = myCursor.getColumnIndex("minWaveFt");
            int minWaveMIndex = myCursor.getColumnIndex("minWaveM");
            int maxWaveFtIndex = myCursor.getColumnIndex("maxWaveFt");
            int maxWaveMIndex = myCursor.getColumnIndex("maxWaveM");
            int minSwellIndex = myCursor.getColumnIndex("minSwell");
            int maxWindMphIndex = myCursor.getColumnIndex("maxWindMph");
            int maxWindKmphIndex = myCursor.getColumnIndex("maxWindKmph");
            int lowTideIndex = myCursor.getColumnIndex("lowTide");
            int highTideIndex = myCursor.getColumnIndex("highTide");
            myCursor.moveToFirst();
            // Each row adds to every per-spot list in the same pass, which keeps the lists aligned
            // by index.
            while (!myCursor.isAfterLast()) {
                spotIDArray.add(myCursor.getString(idIndex));
                spotListArray.add(myCursor.getString(nameIndex));
                byte[] bitmapdata = myCursor.getBlob(pictureIndex);
                // The stored picture blob is decoded into a Bitmap for each spot.
                Bitmap spotBitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                bitmaps.add(spotBitmap);
                minSwellArray.add(myCursor.getDouble(minSwellIndex));
                lowTideArray.add(myCursor.getString(lowTideIndex));
                highTideArray.add(myCursor.getString(highTideIndex));

                // Feet or metre limits are chosen with the same test that parseJSONResponse uses
                // for the forecast swell height. A metre setting therefore compares metre limits
                // with metre swell.
                if (waveHeightSetting.equals("ft"))
                {
                    minWaveArray.add(myCursor.getDouble(minWaveFtIndex));
                    maxWaveArray.add(myCursor.getDouble(maxWaveFtIndex));
                }
                else
                {
                    minWaveArray.add(myCursor.getDouble(minWaveMIndex));
                    maxWaveArray.add(myCursor.getDouble(maxWaveMIndex));
                }

                // Written as "Mph".equals so that a null windSpeedSetting falls through to the
                // km/h column instead of throwing.
                if ("Mph".equals(windSpeedSetting))
                {
                    maxWindArray.add(myCursor.getDouble(maxWindMphIndex));
                }
                else
                {
                    maxWindArray.add(myCursor.getDouble(maxWindKmphIndex));
                }


                myCursor.moveToNext();
            }
            myCursor.close();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //delete previously calculated forecasts
        try {
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // Old results are removed before the request is sent, so bestforecast holds only hours
            // accepted by this run; after a failed request the table stays empty.
            SQLiteStatement statement = myDatabase.compileStatement("DELETE FROM bestforecast");
            statement.execute();
            statement.clearBindings();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        //up to 20 spots are sent to be checked
        int numberOfSpots;
        // The request is capped at 20 spots. For example, 25 stored spots give 20, and only the
        // first 20 rows in query order are asked about; 3 spots give 3, and none gives 0.
        if (!spotIDArray.isEmpty() && spotIDArray != null)
        {
            if (spotIDArray.size() <= 20)
            {
                numberOfSpots = spotIDArray.size();
            }
            else
            {
                numberOfSpots = 20;
            }
        }
        else
        {
            numberOfSpots = 0;
        }

        // The spot count is part of the script name, so 3 spots request best3_forecast.php and 20
        // request best20_forecast.php; android_id and mash are always appended.
        String urlhead = "https://www.forecast-server.example/android/best" + numberOfSpots + "_forecast.php?android_id=" + Android_ID_Sending + "&mash=" + mash;
        // Ids are numbered from 1, so the first spot is sent as id1; with no spot none is sent.
        for (int i = 0; i < numberOfSpots && i < 40; i++)
        {
            // Example with stored spot ids 7 and 12: the URL gains "&id1=7&id2=12". Because
            // numberOfSpots is at most 20, that bound ends the loop before the 40 limit is
            // reached.
            urlhead = urlhead + "&id" + (i + 1) + "=" + spotIDArray.get(i);
        }

        // send request to volley and parse JSON
        sendJsonRequest(urlhead);



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause keeps this screen out of the back stack. Starting MainActivity
        // or BestTime, or leaving the app, ends the instance, so a reply that arrives later runs
        // against a finishing activity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always goes explicitly to MainActivity rather than to whatever screen was below,
        // then ends this one.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    // network request using Volley
    private void sendJsonRequest(String url) {

        // A GET with no body whose reply must parse as a JSON array. A reply that is not an array
        // is routed to the error listener, just as connection failures and error statuses are.
        JsonArrayRequest surfRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // parseJSONResponse returns false only for a null or empty response,
                            // which is treated the same as a network error. Otherwise it has
                            // already shown the no-surf dialog or started BestTime itself.
                            if (!parseJSONResponse(response))
                            {
                                // Same centred toast as the error listener, carrying the
                                // errorUpdating text.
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

                                //reset messages to free up memory
                                errorUpdating = null;
                                // The text was already set on the toast's TextView above, so
                                // clearing errorUpdating here does not blank the message being
                                // shown.
                                appType = null;

                                // restart app
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                // Starting MainActivity pauses this screen, and onPause then
                                // finishes it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // Gives the same toast and return to MainActivity as an empty reply does,
                        // so the user sees one failure message for both cases.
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

                        // reset messages to free up memory
                        errorUpdating = null;
                        // As in the response path, the toast already holds its text, so clearing
                        // the field has no visible effect.
                        appType = null;

                        // restart app
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
        );

        // add request to an instance of the VolleySingleton class
        VolleySingleton.getInstance(this).addToRequestQueue(surfRequest);
    }


    // parse best spot data from the JSON response
    private boolean parseJSONResponse(JSONArray response) throws JSONException {

        // covers all the bases if there is a response but it has no data in it
        if (response != null && response.length() != 0) {

            // Defaults used when the messages table has no row or cannot be read; otherwise the
            // last row's values replace them.
            String noSurfMessage = "No surf matches your ideal conditions for the next 7 days.<br /><br />Please check again tomorrow or change your ideal conditions.";
            String okMessage = "OK";
            try {
                SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                Cursor myCursor = myDatabase.rawQuery("SELECT noSurf,okay FROM messages",null);
                int noSurfIndex = myCursor.getColumnIndex("noSurf");
                int okayIndex = myCursor.getColumnIndex("okay");
                myCursor.moveToFirst();

                while (!myCursor.isAfterLast()) {
                    noSurfMessage = myCursor.getString(noSurfIndex);
                    okMessage = myCursor.getString(okayIndex);
                    myCursor.moveToNext();
                }
                myCursor.close();
                myDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            //activate animated rotating icon for pauses
            icon.startAnimation(animRotate);

            // available variables to be stored in this class' arrays
            String id, location, date, time, tide1Time, tide1DateTime, tide1Type, tide2Time, tide2DateTime, tide2Type, tide3Time, tide3DateTime, tide3Type, tide4Time, tide4DateTime, tide4Type, winddir16Point, weatherIconUrl, swellDir16Point;
            Double airTempC, airTempF, windspeedMiles, windspeedKmph, swellHeightFt, swellHeightM, swellPeriodSecs, waterTempC, waterTempF;

            // ready ArrayLists - clear all previous values from the ArrayLists
            forecastIDArray.clear();
            // All forecast lists are emptied together so that index i still refers to the same
            // accepted hour in every list.
            forecastLocationNameArray.clear();
            forecastDateArray.clear();
            forecastTimeArray.clear();
            forecastTide1TimeArray.clear();
            forecastTide1DateTimeArray.clear();
            forecastTide1TypeArray.clear();
            forecastTide2TimeArray.clear();
            forecastTide2DateTimeArray.clear();
            forecastTide2TypeArray.clear();
            forecastTide3TimeArray.clear();
            forecastTide3DateTimeArray.clear();
            forecastTide3TypeArray.clear();
            forecastTide4TimeArray.clear();
            forecastTide4DateTimeArray.clear();
            forecastTide4TypeArray.clear();
            airTempC = 0.0;
            forecastAirTemp_CArray.clear();
            airTempF = 0.0;
            forecastAirTemp_FArray.clear();
            windspeedMiles = 0.0;
            forecastWindspeedMilesArray.clear();
            windspeedKmph = 0.0;
            forecastWindspeedKmphArray.clear();
            forecastWindDir16PointArray.clear();
            forecastWeatherIconUrlArray.clear();
            swellHeightFt = 0.0;
            forecastSwellHeight_ftArray.clear();
            swellHeightM = 0.0;
            forecastSwellHeight_mArray.clear();
            forecastSwellDir16PointArray.clear();
            swellPeriodSecs = 0.0;
            forecastSwellPeriodArray.clear();
            waterTempC = 0.0;
            forecastWaterTemp_CArray.clear();
            waterTempF = 0.0;
            forecastWaterTemp_FArray.clear();


            try {

                // Each array element is one forecast hour for one spot. A missing key makes
                // getString or getDouble throw JSONException, which ends the whole loop at the
                // catch below.
                for (int j = 0; j < response.length(); j++) {
                    JSONObject singleForecast = response.getJSONObject(j);
                    id = singleForecast.getString("id");
                    location = singleForecast.getString("location");
                    date = singleForecast.getString("date");
                    time = singleForecast.getString("time");

                    tide1Time = singleForecast.getString("tide1Time");
                    tide1DateTime = singleForecast.getString("tide1DateTime");
                    tide1Type = singleForecast.getString("tide1Type");
                    tide2Time = singleForecast.getString("tide2Time");
                    tide2DateTime = singleForecast.getString("tide2DateTime");
                    tide2Type = singleForecast.getString("tide2Type");
                    tide3Time = singleForecast.getString("tide3Time");
                    tide3DateTime = singleForecast.getString("tide3DateTime");
                    tide3Type = singleForecast.getString("tide3Type");
                    tide4Time = singleForecast.getString("tide4Time");
                    tide4DateTime = singleForecast.getString("tide4DateTime");
                    tide4Type = singleForecast.getString("tide4Type");

                    // getDouble also accepts numeric strings, so a value sent as "3.5" reads the
                    // same as 3.5.
                    airTempC = singleForecast.getDouble("tempC");
                    airTempF = singleForecast.getDouble("tempF");
                    windspeedMiles = singleForecast.getDouble("windspeedMiles");
                    windspeedKmph = singleForecast.getDouble("windspeedKmph");
                    winddir16Point = singleForecast.getString("winddir16Point");
                    weatherIconUrl = singleForecast.getString("weatherIconUrl");
                    swellHeightFt = singleForecast.getDouble("swellHeight_ft");
                    swellHeightM = singleForecast.getDouble("swellHeight_m");
                    swellDir16Point = singleForecast.getString("swellDir16Point");
                    swellPeriodSecs = singleForecast.getDouble("swellPeriod_secs");
                    waterTempC = singleForecast.getDouble("waterTemp_C");
                    waterTempF = singleForecast.getDouble("waterTemp_f");


                    // Linear search through every spot without stopping early, so when ids are
                    // duplicated the last matching spot supplies the limits.
                    for (int s=0; s<spotIDArray.size(); s++)
                    {
                        if (spotIDArray.get(s).equals(id))
                        {
                            checkingMinWave = minWaveArray.get(s);
                            checkingMaxWave = maxWaveArray.get(s);
                            checkingMinSwellPeriod = minSwellArray.get(s);
                            checkingMaxWind = maxWindArray.get(s);
                            checkingLowTide = lowTideArray.get(s);
                            checkingHighTide = highTideArray.get(s);
                        }
                    }

                    // compare with settings
                    if (waveHeightSetting.equals("ft"))
                    {
                        // The forecast's swell height is what gets compared with the spot's wave
                        // limits, taken in the same unit as those limits were loaded in onCreate.
                        waveHeight = swellHeightFt;
                    }
                    else
                    {
                        waveHeight = swellHeightM;
                    }
                    // Same pairing for wind: the Mph field when the setting is "Mph", otherwise
                    // the km/h field, matching the maxWindArray unit.
                    if ("Mph".equals(windSpeedSetting))
                    {
                        windSpeed = windspeedMiles;
                    }
                    else
                    {
                        windSpeed = windspeedKmph;
                    }

                    // create dateTime String for compare
                    String dayTime = date + " " + convertDayTimeToddHHmm(time);

                    // reset tidal working criteria
                    tideWorking = "no working tide";

                    // check if low tide needs to be included in compare
                    if (checkingLowTide.equals("ON"))
                    {
                        // Each LOW slot is tested on its own, so one low tide within 180 minutes
                        // on either side of the hour is enough. For example, an hour at 15:00 with
                        // a low tide at 17:30 gives 150 and works, while one at 18:30 gives 210
                        // and does not.
                        if (tide1Type.equals("LOW"))
                        {
                            // timeDif returns the tide time minus the hour time, so the value is
                            // positive for a tide after the hour and negative for one before; the
                            // range test accepts both sides.
                            Integer diff = timeDif(dayTime,tide1DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }
                        if (tide2Type.equals("LOW"))
                        {
                            Integer diff = timeDif(dayTime,tide2DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }
                        if (tide3Type.equals("LOW"))
                        {
                            Integer diff = timeDif(dayTime,tide3DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }
                        if (tide4Type.equals("LOW"))
                        {
                            Integer diff = timeDif(dayTime,tide4DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }

                    }

                    // check if high tide needs to be included in compare
                    if (checkingHighTide.equals("ON"))
                    {
                        // These checks only ever set WORKS and never clear it, so with both
                        // switches ON an hour passes when either a low or a high tide is close.
                        // With neither switch ON, tideWorking keeps its reset value and no hour
                        // for that spot is accepted.
                        if (tide1Type.equals("HIGH"))
                        {
                            Integer diff = timeDif(dayTime,tide1DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }
                        if (tide2Type.equals("HIGH"))
                        {
                            Integer diff = timeDif(dayTime,tide2DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }
                        if (tide3Type.equals("HIGH"))
                        {
                            Integer diff = timeDif(dayTime,tide3DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }
                        if (tide4Type.equals("HIGH"))
                        {
                            Integer diff = timeDif(dayTime,tide4DateTime);
                            if (diff <= 180 && diff >= -180)
                            {
                                tideWorking = "WORKS";
                            }
                        }
                    }


                    // check against conditions and if is ok populate the array
                    if ((waveHeight >= checkingMinWave && waveHeight <= checkingMaxWave && swellPeriodSecs >= checkingMinSwellPeriod && windSpeed <= checkingMaxWind && tideWorking.equals("WORKS")))
                    {
                        forecastIDArray.add(id);
                        // Reached only when the hour passes every check: swell height between the
                        // spot's minimum and maximum inclusive, swell period at least the minimum,
                        // wind at most the maximum, and a working tide. For example, limits of 2–5
                        // ft, 8 s and 12 mph pass an hour of 3 ft, 10 s and 9 mph.
                        forecastLocationNameArray.add(location);
                        forecastDateArray.add(date);
                        forecastTimeArray.add(time);
                        forecastTide1TimeArray.add(tide1Time);
                        forecastTide1DateTimeArray.add(tide1DateTime);
                        forecastTide1TypeArray.add(tide1Type);
                        forecastTide2TimeArray.add(tide2Time);
                        forecastTide2DateTimeArray.add(tide2DateTime);
                        forecastTide2TypeArray.add(tide2Type);
                        forecastTide3TimeArray.add(tide3Time);
                        forecastTide3DateTimeArray.add(tide3DateTime);
                        forecastTide3TypeArray.add(tide3Type);
                        forecastTide4TimeArray.add(tide4Time);
                        forecastTide4DateTimeArray.add(tide4DateTime);
                        forecastTide4TypeArray.add(tide4Type);
                        forecastAirTemp_CArray.add(airTempC);
                        forecastAirTemp_FArray.add(airTempF);
                        forecastWindspeedMilesArray.add(windspeedMiles);
                        forecastWindspeedKmphArray.add(windspeedKmph);
                        forecastWindDir16PointArray.add(winddir16Point);
                        forecastWeatherIconUrlArray.add(weatherIconUrl);
                        forecastSwellHeight_ftArray.add(swellHeightFt);
                        forecastSwellHeight_mArray.add(swellHeightM);
                        forecastSwellDir16PointArray.add(swellDir16Point);
                        forecastSwellPeriodArray.add(swellPeriodSecs);
                        forecastWaterTemp_CArray.add(waterTempC);
                        forecastWaterTemp_FArray.add(waterTempF);


                        // write successful forecast to DB
                        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                        // A connection is opened for each accepted hour. The 28 placeholders
                        // follow the column list in order, so a new column needs a change to the
                        // list, the VALUES count and the bind indexes together.
                        SQLiteStatement statement = myDatabase.compileStatement("INSERT INTO bestforecast (id, location, date, time, tide1Time, tide1DateTime, tide1Type, tide2Time, tide2DateTime, tide2Type, tide3Time, tide3DateTime, tide3Type, tide4Time, tide4DateTime, tide4Type, airTemp_C, airTemp_F, windspeedMiles, windspeedKmph, windDir16Point, weatherIconUrl, swellHeight_ft, swellHeight_m, swellDir16Point, swellPeriod, waterTemp_C, waterTemp_F) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                        statement.bindString(1, id);
                        statement.bindString(2, location);
                        statement.bindString(3, date);
                        statement.bindString(4, time);
                        statement.bindString(5, tide1Time);
                        statement.bindString(6, tide1DateTime);
                        statement.bindString(7, tide1Type);
                        statement.bindString(8, tide2Time);
                        statement.bindString(9, tide2DateTime);
                        statement.bindString(10, tide2Type);
                        statement.bindString(11, tide3Time);
                        statement.bindString(12, tide3DateTime);
                        statement.bindString(13, tide3Type);
                        statement.bindString(14, tide4Time);
                        statement.bindString(15, tide4DateTime);
                        statement.bindString(16, tide4Type);
                        statement.bindDouble(17, airTempC);
                        statement.bindDouble(18, airTempF);
                        statement.bindDouble(19, windspeedMiles);
                        statement.bindDouble(20, windspeedKmph);
                        statement.bindString(21, winddir16Point);
                        statement.bindString(22, weatherIconUrl);
                        statement.bindDouble(23, swellHeightFt);
                        statement.bindDouble(24, swellHeightM);
                        statement.bindString(25, swellDir16Point);
                        statement.bindDouble(26, swellPeriodSecs);
                        statement.bindDouble(27, waterTempC);
                        statement.bindDouble(28, waterTempF);
                        statement.execute();
                        statement.clearBindings();
                        myDatabase.close();
                    }
                }

                // update stored date to today and reset customConditionsChanged value to NO and reset locationListChange to NO
                final Calendar c = Calendar.getInstance();
                // The stamp is the device's local calendar day as yyyy-MM-dd, and it is written
                // even when no hour matched.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String newBestForecastStoredDate = simpleDateFormat.format(c.getTime());
                try {
                    SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                    // There is no WHERE clause, so every settings row gets both flags reset to NO
                    // and the new stamp.
                    SQLiteStatement statement = myDatabase.compileStatement("UPDATE settings SET customConditionsChanged=?,bestForecastTimeStamp=?,locationListChange=?");
                    statement.bindString(1, "NO");
                    statement.bindString(2, newBestForecastStoredDate);
                    statement.bindString(3, "NO");
                    statement.execute();
                    myDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // check if no forecasts are available and display no surf message else go to BestTime
                if (forecastIDArray.size() == 0)
                {
                    // The dialog stays up until its OK button leaves the screen; on this path the
                    // shared fields are not freed until bestTimeOKButtonClick runs.
                    final Dialog dialog = new Dialog(UpdatingActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast_blue_background_with_ok_button,
                            (ViewGroup) findViewById(R.id.custom_toast_container_blue_with_ok), false);

                    TextView text = layout.findViewById(R.id.text);
                    text.setText(noSurfMessage);

                    Button okButton = layout.findViewById(R.id.bestTimeOKButton);
                    // Button label from the messages table, or "OK" when the table gave nothing.
                    okButton.setText(okMessage);

                    dialog.setContentView(layout);
                    // Clearing the window's default background leaves only the inflated layout
                    // visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // A screen that was left meanwhile has finished: no dialog is shown on it.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
                else
                {
                    // Safe to call before startActivity because nothing after this point reads the
                    // fields: the caller only sees true and does nothing more.
                    freeUpMemoryThenExit();
                    Intent intent = new Intent(getApplicationContext(), BestTime.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            } catch (JSONException e) {
                // A malformed forecast object ends up here, and the method still returns true. The
                // stored-date update, the no-surf dialog and the move to BestTime are then all
                // skipped.
                e.printStackTrace();
            }

            // successful parsing
            return true;
        }
        else
        {
            // no parsing took place
            return false;
        }
    }

    // convert day times from JSON to normal hh:mm format
    public String convertDayTimeToddHHmm(String dayTime)
    {
        // Only whole hours written as the hour times 100 are recognised: "900" gives "09:00" and
        // "1500" gives "15:00". Any other value, such as "130" or "2400", keeps the "00:00"
        // default, and a null string makes the switch throw NullPointerException.
        String timeReturn = "00:00";
        switch (dayTime) {
            case "0":  timeReturn = "00:00";
                break;
            case "100":  timeReturn = "01:00";
                break;
            case "200":  timeReturn = "02:00";
                break;
            case "300":  timeReturn = "03:00";
                break;
            case "400":  timeReturn = "04:00";
                break;
            case "500":  timeReturn = "05:00";
                break;
            case "600":  timeReturn = "06:00";
                break;
            case "700":  timeReturn = "07:00";
                break;
            case "800":  timeReturn = "08:00";
                break;
            case "900":  timeReturn = "09:00";
                break;
            case "1000":  timeReturn = "10:00";
                break;
            case "1100":  timeReturn = "11:00";
                break;
            case "1200":  timeReturn = "12:00";
                break;
            case "1300":  timeReturn = "13:00";
                break;
            case "1400":  timeReturn = "14:00";
                break;
            case "1500":  timeReturn = "15:00";
                break;
            case "1600":  timeReturn = "16:00";
                break;
            case "1700":  timeReturn = "17:00";
                break;
            case "1800":  timeReturn = "18:00";
                break;
            case "1900":  timeReturn = "19:00";
                break;
            case "2000":  timeReturn = "20:00";
                break;
            case "2100":  timeReturn = "21:00";
                break;
            case "2200":  timeReturn = "22:00";
                break;
            case "2300":  timeReturn = "23:00";
                break;
        }
        return timeReturn;
    }


    public Integer timeDif(String startDate, String endDate)
    {
        // Parsing stops at the end of the pattern, so trailing text such as seconds is ignored. A
        // string that does not match leaves its Date null, and the subtraction below then throws
        // NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(startDate);
            d2 = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long difference = d2.getTime() - d1.getTime();
        // Milliseconds are converted to whole minutes, truncated toward zero: 150 minutes 30
        // seconds gives 150, and minus 150 minutes 30 seconds gives -150.
        Integer diffMinutes = (int) (difference / (60 * 1000));
        return diffMinutes;
    }

    /**
     * Public, with one View parameter, the shape Android requires for a handler named in a
     * layout's onClick attribute. It frees the fields and returns to MainActivity, and onPause
     * then finishes this screen.
     */
    public void bestTimeOKButtonClick(View v) {
        // restart
        freeUpMemoryThenExit();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Drops the references to every list, bitmap, view and setting. After it runs, any method here
     * that reads these fields would throw NullPointerException, so it is called only immediately
     * before leaving for another activity.
     */
    private void freeUpMemoryThenExit()
    {
        icon = null;
        animRotate = null;

        spotListArray = null;
        spotIDArray = null;
        bitmaps = null;

        minWaveArray = null;
        maxWaveArray = null;
        minSwellArray = null;
        maxWindArray = null;
        lowTideArray = null;
        highTideArray = null;

        forecastIDArray = null;
        forecastLocationNameArray = null;
        forecastDateArray = null;
        forecastTimeArray = null;

        forecastTide1TimeArray = null;
        forecastTide1DateTimeArray = null;
        forecastTide1TypeArray = null;
        forecastTide2TimeArray = null;
        forecastTide2DateTimeArray = null;
        forecastTide2TypeArray = null;
        forecastTide3TimeArray = null;
        forecastTide3DateTimeArray = null;
        forecastTide3TypeArray = null;
        forecastTide4TimeArray = null;
        forecastTide4DateTimeArray = null;
        forecastTide4TypeArray = null;

        forecastAirTemp_CArray = null;
        forecastAirTemp_FArray = null;
        forecastWindspeedMilesArray = null;
        forecastWindspeedKmphArray = null;
        forecastWindDir16PointArray = null;
        forecastWeatherIconUrlArray = null;

        forecastSwellHeight_ftArray = null;
        forecastSwellHeight_mArray = null;
        forecastSwellDir16PointArray = null;
        forecastSwellPeriodArray = null;
        forecastWaterTemp_CArray = null;
        forecastWaterTemp_FArray = null;

        waveHeightSetting = null;
        windSpeedSetting = null;
        temperatureSetting = null;
        waveHeight = null;
        windSpeed = null;

        checkingMinWave = null;
        checkingMaxWave = null;
        checkingMinSwellPeriod = null;
        checkingMaxWind = null;
        checkingLowTide = null;
        checkingHighTide = null;

        tideWorking = null;
        customConditionsChanged = null;
        bestForecastStoredDate = null;
        appType = null;
        errorUpdating = null;

    }
}
