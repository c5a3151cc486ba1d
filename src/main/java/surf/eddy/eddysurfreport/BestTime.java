/*
 * Shows today's stored best surf forecast from the local SQLite database "Surfspot" as a scrolling
 * list, and lets the user share a screenshot of it. onCreate first reads the localized message
 * texts and the unit settings. It then loads each saved surf spot with its ideal-condition limits,
 * converted to the chosen units. If the stored forecast is dated today and nothing that affects it
 * has changed, the bestforecast rows go through parallel field lists and getData into bestAdapter;
 * otherwise control passes to UpdatingActivity. Every exit path drops the cached lists and opens
 * MainActivity, and onPause finishes the activity so it never resumes with stale or cleared state.
 */
package surf.eddy.eddysurfreport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps each database column in its own list field. The same index across a group of lists (per
 * spot, or per forecast row) describes one database row, so the lists in a group must be filled
 * and cleared together.
 */
public class BestTime extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, then used as the context for the adapter and the layout
     * manager.
     */
    private Context mContext;

    /**
     * Filled in one pass over the surfspot table; index i in each of these lists refers to the
     * same spot row.
     */
    ArrayList<String> spotListArray = new ArrayList<String>();
    ArrayList<String> spotIDArray = new ArrayList<String>();
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Ideal-condition limits per spot, stored in whichever unit waveHeightSetting and
     * windSpeedSetting selected at load time. minSwell and the tide strings are stored as read,
     * with no unit choice.
     */
    ArrayList<Double> minWaveArray = new ArrayList<Double>();
    ArrayList<Double> maxWaveArray = new ArrayList<Double>();
    ArrayList<Double> minSwellArray = new ArrayList<Double>();
    ArrayList<Double> maxWindArray = new ArrayList<Double>();
    ArrayList<String> lowTideArray = new ArrayList<String>();
    ArrayList<String> highTideArray = new ArrayList<String>();

    /**
     * One entry per bestforecast row in cursor order. Both unit variants of each measure (C and F,
     * ft and m, mph and kmph) are read, and all of them except the tide DateTime lists are passed
     * on to getData.
     */
    ArrayList<String> forecastIDArray = new ArrayList<String>();
    ArrayList<String> forecastLocationNameArray = new ArrayList<String>();
    ArrayList<String> forecastDateArray = new ArrayList<String>();
    ArrayList<String> forecastTimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide1TimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide1DateTimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide1TypeArray = new ArrayList<String>();
    ArrayList<String> forecastTide2TimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide2DateTimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide2TypeArray = new ArrayList<String>();
    ArrayList<String> forecastTide3TimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide3DateTimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide3TypeArray = new ArrayList<String>();
    ArrayList<String> forecastTide4TimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide4DateTimeArray = new ArrayList<String>();
    ArrayList<String> forecastTide4TypeArray = new ArrayList<String>();
    ArrayList<Double> forecastAirTemp_CArray = new ArrayList<Double>();
    ArrayList<Double> forecastAirTemp_FArray = new ArrayList<Double>();
    ArrayList<Double> forecastWindspeedMilesArray = new ArrayList<Double>();
    ArrayList<Double> forecastWindspeedKmphArray = new ArrayList<Double>();
    ArrayList<String> forecastWindDir16PointArray = new ArrayList<String>();
    ArrayList<String> forecastWeatherIconUrlArray = new ArrayList<String>();
    ArrayList<Double> forecastSwellHeight_ftArray = new ArrayList<Double>();
    ArrayList<Double> forecastSwellHeight_mArray = new ArrayList<Double>();
    ArrayList<String> forecastSwellDir16PointArray = new ArrayList<String>();
    ArrayList<Double> forecastSwellPeriodArray = new ArrayList<Double>();
    ArrayList<Double> forecastWaterTemp_CArray = new ArrayList<Double>();
    ArrayList<Double> forecastWaterTemp_FArray = new ArrayList<Double>();

    /**
     * Screenshot of the root view, taken when the share item is chosen.
     */
    Bitmap mbitmap;
    /**
     * PNG written by storeBestTime. It is set to null when the write fails, and the share path
     * checks it before building a URI.
     */
    File file;
    /**
     * Read from the settings table in onCreate. These defaults stay in place when the table is
     * empty or the query throws; when several rows exist, the last row's values win.
     */
    String waveHeightSetting = "";
    String windSpeedSetting = "";
    String temperatureSetting = "";
    String customConditionsChanged = "NO";
    String bestForecastStoredDate = "";
    String timeString = "00:00 A.M";
    /**
     * Both hold yyyy-MM-dd strings; onCreate overwrites currentDate with today's date.
     */
    String currentDate = "2000-01-31";
    String storedDate = "2000-01-31";
    int locationCount = 0;
    int position = 0;
    int httpsResponseCode;

    String tideWorking = "no working tide";

    Double checkingMinWave = 0.0;
    Double checkingMaxWave = 0.0;
    Double checkingMinSwellPeriod = 0.0;
    Double checkingMaxWind = 0.0;
    String checkingLowTide = "---";
    String checkingHighTide = "---";
    Double waveHeight = 0.0;
    Double windSpeed = 0.0;

    /**
     * English fallback texts, replaced by the messages table values in onCreate when that row can
     * be read.
     */
    String noInternet = "You need an internet connection for this to work";
    String labelSurfReport7Button = "7 DAY SURF REPORT";
    String noSurf7Days = "No surf matches your ideal conditions for the next 7 days.  Please check again tomorrow or change your ideal conditions for each location.";
    String pleaseSubscribe = "Please subscribe to use this feature";
    String appType = "FREE";
    String noSurf3Days = "";
    String noSurfMessage = "";
    String sendVia = "Send via";

    private final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Builds the whole screen synchronously on the UI thread. Each database step opens and closes
     * its own connection, and a failure in one step is printed and skipped, so later steps still
     * run with whatever defaults or partial data remain.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_best_time);
        mContext = this;

        // The seven-day button is hidden here and hidden again after the settings load; in
        // between, only its label is changed.
        View sevenDayButton = findViewById(R.id.sevenDayButton);
        sevenDayButton.setVisibility(View.GONE);
        try {
            SQLiteDatabase db = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // Reads the localized message texts; the loop keeps the last row's values, so a single
            // row is expected.
            Cursor c = db.rawQuery("SELECT noInternet,labelSurfReport7Button,noSurf,pleaseSubscribe,noSurf3Days,sendVia FROM messages", null);

            int noInternetIndex = c.getColumnIndex("noInternet");
            int labelSurfReport7ButtonIndex = c.getColumnIndex("labelSurfReport7Button");
            int noSurfIndex = c.getColumnIndex("noSurf");
            int pleaseSubscribeIndex = c.getColumnIndex("pleaseSubscribe");
            int noSurf3DaysIndex = c.getColumnIndex("noSurf3Days");
            int sendViaIndex = c.getColumnIndex("sendVia");

            // moveToFirst on an empty cursor leaves it after the last row, so the loop body never
            // runs and the defaults survive.
            c.moveToFirst();

            while (!c.isAfterLast()) {

                noInternet = c.getString(noInternetIndex);
                labelSurfReport7Button = c.getString(labelSurfReport7ButtonIndex);
                noSurf7Days = c.getString(noSurfIndex);
                pleaseSubscribe = c.getString(pleaseSubscribeIndex);
                noSurf3Days = c.getString(noSurf3DaysIndex);
                sendVia = c.getString(sendViaIndex);
                c.moveToNext();
            }

            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label is set after the messages load so that a translated text replaces the default.
        Button sevenDayButtonText = findViewById(R.id.sevenDayButton);
        sevenDayButtonText.setText(labelSurfReport7Button);

        // A local default of "NO" means a missing settings row counts as an unchanged location
        // list.
        String locationListChange = "NO";

        try {
            SQLiteDatabase db = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // bestForecastTimeStamp holds the yyyy-MM-dd date on which the stored best forecast
            // was built; it is compared with today further down.
            Cursor c = db.rawQuery("SELECT waveHeightSetting,windSpeedSetting,temperatureSetting,customConditionsChanged,bestForecastTimeStamp,appType,locationListChange FROM settings", null);

            int waveHeightSettingIndex = c.getColumnIndex("waveHeightSetting");
            int windSpeedSettingIndex = c.getColumnIndex("windSpeedSetting");
            int temperatureSettingIndex = c.getColumnIndex("temperatureSetting");
            int customConditionsChangedIndex = c.getColumnIndex("customConditionsChanged");
            int bestForecastTimeStampIndex = c.getColumnIndex("bestForecastTimeStamp");
            int appTypeIndex = c.getColumnIndex("appType");
            int locationListChangeIndex = c.getColumnIndex("locationListChange");

            c.moveToFirst();

            while (!c.isAfterLast()) {

                waveHeightSetting = c.getString(waveHeightSettingIndex);
                windSpeedSetting = c.getString(windSpeedSettingIndex);
                temperatureSetting = c.getString(temperatureSettingIndex);
                customConditionsChanged = c.getString(customConditionsChangedIndex);
                bestForecastStoredDate = c.getString(bestForecastTimeStampIndex);
                appType = c.getString(appTypeIndex);
                locationListChange = c.getString(locationListChangeIndex);
                c.moveToNext();
            }
            Log.i("Eddy","settings table loaded...");
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sevenDayButton.setVisibility(View.GONE);
        // The spot lists are cleared before they are refilled so each index lines up with one
        // surfspot row from this read.
        noSurfMessage = noSurf7Days;
        spotIDArray.clear();
        spotListArray.clear();
        bitmaps.clear();

        // Declared outside the try so the finally block can close the connection even when a row
        // read throws.
        SQLiteDatabase surfspotDb = null;
        try {
            surfspotDb = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = surfspotDb.rawQuery("SELECT id,name,picture,minWaveFt,minWaveM,maxWaveFt,maxWaveM,minSwell,maxWindMph,maxWindKmph,lowTide,highTide FROM surfspot", null);

            int idIndex = c.getColumnIndex("id");
            int nameIndex = c.getColumnIndex("name");
            int pictureIndex = c.getColumnIndex("picture");
            int minWaveFtIndex = c.getColumnIndex("minWaveFt");
            int minWaveMIndex = c.getColumnIndex("minWaveM");
            int maxWaveFtIndex = c.getColumnIndex("maxWaveFt");
            int maxWaveMIndex = c.getColumnIndex("maxWaveM");
            int minSwellIndex = c.getColumnIndex("minSwell");
            int maxWindMphIndex = c.getColumnIndex("maxWindMph");
            int maxWindKmphIndex = c.getColumnIndex("maxWindKmph");
            int lowTideIndex = c.getColumnIndex("lowTide");
            int highTideIndex = c.getColumnIndex("highTide");

            c.moveToFirst();

            // If any row throws, for example while decoding its picture, the loop stops and the
            // lists hold only the rows before it, while the finally block still closes the
            // database.
            while (!c.isAfterLast()) {

                spotIDArray.add(c.getString(idIndex));
                spotListArray.add(c.getString(nameIndex));

                // The picture column holds an encoded image blob that is decoded straight into a
                // Bitmap for each spot.
                byte[] blob = c.getBlob(pictureIndex);
                Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                bitmaps.add(bitmap);

                minSwellArray.add(c.getDouble(minSwellIndex));
                lowTideArray.add(c.getString(lowTideIndex));
                highTideArray.add(c.getString(highTideIndex));

                // Only one unit is kept for each limit. Any waveHeightSetting other than exactly
                // "ft" selects the metre columns, so "m" and an empty string both load minWaveM
                // and maxWaveM.
                if (waveHeightSetting.equals("ft")) {
                    minWaveArray.add(c.getDouble(minWaveFtIndex));
                    maxWaveArray.add(c.getDouble(maxWaveFtIndex));
                } else {
                    minWaveArray.add(c.getDouble(minWaveMIndex));
                    maxWaveArray.add(c.getDouble(maxWaveMIndex));
                }

                // In the same way, only the exact string "Mph" selects the mph column; any other
                // value, including the empty default, loads kmph.
                if (windSpeedSetting.equals("Mph")) {
                    maxWindArray.add(c.getDouble(maxWindMphIndex));
                } else {
                    maxWindArray.add(c.getDouble(maxWindKmphIndex));
                }

                c.moveToNext();
            }//end of while
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (surfspotDb != null) {
                surfspotDb.close();
            }
        }

        // All forecast lists are emptied together so their sizes are equal before the bestforecast
        // read appends to them.
        forecastIDArray.clear();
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
        forecastAirTemp_CArray.clear();
        forecastAirTemp_FArray.clear();
        forecastWindspeedMilesArray.clear();
        forecastWindspeedKmphArray.clear();
        forecastWindDir16PointArray.clear();
        forecastWeatherIconUrlArray.clear();
        forecastSwellHeight_ftArray.clear();
        forecastSwellHeight_mArray.clear();
        forecastSwellDir16PointArray.clear();
        forecastSwellPeriodArray.clear();
        forecastWaterTemp_CArray.clear();
        forecastWaterTemp_FArray.clear();

        //figure out current date
        Calendar now = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so the result can match the stored yyyy-MM-dd
        // timestamp whatever the device locale is.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        currentDate = simpledateformat.format(now.getTime());

        Log.i("Eddy", "Current date = " + currentDate);
        Log.i("Eddy", "bestForecastStoredDate = " + bestForecastStoredDate);

        //if the bestForecastTimeStamp is today's date and neither the conditions nor the location list changed, show the stored best forecast
        if (bestForecastStoredDate.equals(currentDate) && (customConditionsChanged.equals("NO")) && (locationListChange.equals("NO"))) {

            Log.i("Eddy", "bestforecast is current...loading from database in BestTime Activity");

            //load the stored best forecast rows
            try {
                SQLiteDatabase db = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                // Columns are looked up by name, so their order in the table does not matter;
                // getColumnIndex returns -1 for a name that is not present.
                Cursor c = db.rawQuery("SELECT * FROM bestforecast", null);

                int idIndex = c.getColumnIndex("id");
                int locationIndex = c.getColumnIndex("location");
                int dateIndex = c.getColumnIndex("date");
                int timeIndex = c.getColumnIndex("time");
                int tide1TimeIndex = c.getColumnIndex("tide1Time");
                int tide1DateTimeIndex = c.getColumnIndex("tide1DateTime");
                int tide1TypeIndex = c.getColumnIndex("tide1Type");
                int tide2TimeIndex = c.getColumnIndex("tide2Time");
                int tide2DateTimeIndex = c.getColumnIndex("tide2DateTime");
                int tide2TypeIndex = c.getColumnIndex("tide2Type");
                int tide3TimeIndex = c.getColumnIndex("tide3Time");
                int tide3DateTimeIndex = c.getColumnIndex("tide3DateTime");
                int tide3TypeIndex = c.getColumnIndex("tide3Type");
                int tide4TimeIndex = c.getColumnIndex("tide4Time");
                int tide4DateTimeIndex = c.getColumnIndex("tide4DateTime");
                int tide4TypeIndex = c.getColumnIndex("tide4Type");
                int airTemp_CIndex = c.getColumnIndex("airTemp_C");
                int airTemp_FIndex = c.getColumnIndex("airTemp_F");
                int windspeedMilesIndex = c.getColumnIndex("windspeedMiles");
                int windspeedKmphIndex = c.getColumnIndex("windspeedKmph");
                int windDir16PointIndex = c.getColumnIndex("windDir16Point");
                int weatherIconUrlIndex = c.getColumnIndex("weatherIconUrl");
                int swellHeight_ftIndex = c.getColumnIndex("swellHeight_ft");
                int swellHeight_mIndex = c.getColumnIndex("swellHeight_m");
                int swellDir16PointIndex = c.getColumnIndex("swellDir16Point");
                int swellPeriodIndex = c.getColumnIndex("swellPeriod");
                int waterTemp_CIndex = c.getColumnIndex("waterTemp_C");
                int waterTemp_FIndex = c.getColumnIndex("waterTemp_F");

                c.moveToFirst();

                // Each cursor row appends one value to every forecast list, which keeps all of
                // them the same length for getData.
                while (!c.isAfterLast()) {

                    forecastIDArray.add(c.getString(idIndex));
                    forecastLocationNameArray.add(c.getString(locationIndex));
                    forecastDateArray.add(c.getString(dateIndex));
                    forecastTimeArray.add(c.getString(timeIndex));
                    forecastTide1TimeArray.add(c.getString(tide1TimeIndex));
                    forecastTide1DateTimeArray.add(c.getString(tide1DateTimeIndex));
                    forecastTide1TypeArray.add(c.getString(tide1TypeIndex));
                    forecastTide2TimeArray.add(c.getString(tide2TimeIndex));
                    forecastTide2DateTimeArray.add(c.getString(tide2DateTimeIndex));
                    forecastTide2TypeArray.add(c.getString(tide2TypeIndex));
                    forecastTide3TimeArray.add(c.getString(tide3TimeIndex));
                    forecastTide3DateTimeArray.add(c.getString(tide3DateTimeIndex));
                    forecastTide3TypeArray.add(c.getString(tide3TypeIndex));
                    forecastTide4TimeArray.add(c.getString(tide4TimeIndex));
                    forecastTide4DateTimeArray.add(c.getString(tide4DateTimeIndex));
                    forecastTide4TypeArray.add(c.getString(tide4TypeIndex));
                    forecastAirTemp_CArray.add(c.getDouble(airTemp_CIndex));
                    forecastAirTemp_FArray.add(c.getDouble(airTemp_FIndex));
                    forecastWindspeedMilesArray.add(c.getDouble(windspeedMilesIndex));
                    forecastWindspeedKmphArray.add(c.getDouble(windspeedKmphIndex));
                    forecastWindDir16PointArray.add(c.getString(windDir16PointIndex));
                    forecastWeatherIconUrlArray.add(c.getString(weatherIconUrlIndex));
                    forecastSwellHeight_ftArray.add(c.getDouble(swellHeight_ftIndex));
                    forecastSwellHeight_mArray.add(c.getDouble(swellHeight_mIndex));
                    forecastSwellDir16PointArray.add(c.getString(swellDir16PointIndex));
                    forecastSwellPeriodArray.add(c.getDouble(swellPeriodIndex));
                    forecastWaterTemp_CArray.add(c.getDouble(waterTemp_CIndex));
                    forecastWaterTemp_FArray.add(c.getDouble(waterTemp_FIndex));

                    c.moveToNext();

                }//end of while
                c.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // No stored rows, or a query that threw before any row was added, both lead to the
            // no-surf dialog rather than an empty list.
            if (forecastIDArray.size() != 0 && forecastIDArray != null) {

                // getData takes plain arrays, so each list is copied into a sized array. Only the
                // time and type of each tide are passed on, not the tide DateTime values.
                String[] id = new String[forecastIDArray.size()];
                id = forecastIDArray.toArray(id);
                String[] locationName = new String[forecastLocationNameArray.size()];
                locationName = forecastLocationNameArray.toArray(locationName);
                String[] date = new String[forecastDateArray.size()];
                date = forecastDateArray.toArray(date);
                String[] time = new String[forecastTimeArray.size()];
                time = forecastTimeArray.toArray(time);
                String[] tide1Time = new String[forecastTide1TimeArray.size()];
                tide1Time = forecastTide1TimeArray.toArray(tide1Time);
                String[] tide1Type = new String[forecastTide1TypeArray.size()];
                tide1Type = forecastTide1TypeArray.toArray(tide1Type);
                String[] tide2Time = new String[forecastTide2TimeArray.size()];
                tide2Time = forecastTide2TimeArray.toArray(tide2Time);
                String[] tide2Type = new String[forecastTide2TypeArray.size()];
                tide2Type = forecastTide2TypeArray.toArray(tide2Type);
                String[] tide3Time = new String[forecastTide3TimeArray.size()];
                tide3Time = forecastTide3TimeArray.toArray(tide3Time);
                String[] tide3Type = new String[forecastTide3TypeArray.size()];
                tide3Type = forecastTide3TypeArray.toArray(tide3Type);
                String[] tide4Time = new String[forecastTide4TimeArray.size()];
                tide4Time = forecastTide4TimeArray.toArray(tide4Time);
                String[] tide4Type = new String[forecastTide4TypeArray.size()];
                tide4Type = forecastTide4TypeArray.toArray(tide4Type);
                Double[] airTemp_C = new Double[forecastAirTemp_CArray.size()];
                airTemp_C = forecastAirTemp_CArray.toArray(airTemp_C);
                Double[] airTemp_F = new Double[forecastAirTemp_FArray.size()];
                airTemp_F = forecastAirTemp_FArray.toArray(airTemp_F);
                Double[] windspeedMiles = new Double[forecastWindspeedMilesArray.size()];
                windspeedMiles = forecastWindspeedMilesArray.toArray(windspeedMiles);
                Double[] windspeedKmph = new Double[forecastWindspeedKmphArray.size()];
                windspeedKmph = forecastWindspeedKmphArray.toArray(windspeedKmph);
                String[] windDir16Point = new String[forecastWindDir16PointArray.size()];
                windDir16Point = forecastWindDir16PointArray.toArray(windDir16Point);
                String[] weatherIconUrl = new String[forecastWeatherIconUrlArray.size()];
                weatherIconUrl = forecastWeatherIconUrlArray.toArray(weatherIconUrl);
                Double[] swellHeight_ft = new Double[forecastSwellHeight_ftArray.size()];
                swellHeight_ft = forecastSwellHeight_ftArray.toArray(swellHeight_ft);
                Double[] swellHeight_m = new Double[forecastSwellHeight_mArray.size()];
                swellHeight_m = forecastSwellHeight_mArray.toArray(swellHeight_m);
                String[] swellDir16Point = new String[forecastSwellDir16PointArray.size()];
                swellDir16Point = forecastSwellDir16PointArray.toArray(swellDir16Point);
                Double[] swellPeriod = new Double[forecastSwellPeriodArray.size()];
                swellPeriod = forecastSwellPeriodArray.toArray(swellPeriod);
                Double[] waterTemp_C = new Double[forecastWaterTemp_CArray.size()];
                waterTemp_C = forecastWaterTemp_CArray.toArray(waterTemp_C);
                Double[] waterTemp_F = new Double[forecastWaterTemp_FArray.size()];
                waterTemp_F = forecastWaterTemp_FArray.toArray(waterTemp_F);

                // The adapter receives one best object per row, and the LinearLayoutManager stacks
                // the rows vertically.
                RecyclerView recyclerView = findViewById(R.id.bestForecastList);
                recyclerView.setAdapter(new bestAdapter(mContext, getData(id, locationName, date, time, tide1Time, tide1Type, tide2Time, tide2Type, tide3Time, tide3Type, tide4Time, tide4Type, airTemp_C, airTemp_F, windspeedMiles, windspeedKmph, windDir16Point, weatherIconUrl, swellHeight_ft, swellHeight_m, swellDir16Point, swellPeriod, waterTemp_C, waterTemp_F)));
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            } else {

                // Local fallback text. It is worded slightly differently from the noSurf7Days
                // default and is replaced by the messages table value when that can be read.
                String noSurf = "No surf matches your ideal conditions for the next 7 days.  Please check again tomorrow or change your ideal conditions.";

                try {
                    SQLiteDatabase db = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                    // Reads only the noSurf text again; as above, the last row wins and an empty
                    // table keeps the fallback.
                    Cursor c = db.rawQuery("SELECT noSurf FROM messages", null);

                    int noSurfIndex = c.getColumnIndex("noSurf");

                    c.moveToFirst();

                    while (!c.isAfterLast()) {
                        noSurf = c.getString(noSurfIndex);
                        c.moveToNext();
                    }
                    c.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A plain Dialog with a transparent window background, so only the inflated
                // layout's own background shows.
                final Dialog dialog = new Dialog(this);
                LayoutInflater inflater = getLayoutInflater();
                // Passing the container as the root with attachToRoot false gives the inflated
                // view layout params without adding it to the activity's layout.
                View layout = inflater.inflate(R.layout.custom_toast_blue_background_with_ok_button, (ViewGroup) findViewById(R.id.custom_toast_container_blue_with_ok), false);
                TextView text = layout.findViewById(R.id.text);
                text.setText(noSurf);
                // Only the button label is set here; no click listener is attached in this method.
                Button bestTimeOKButton = layout.findViewById(R.id.bestTimeOKButton);
                bestTimeOKButton.setText("OK");

                dialog.setContentView(layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            }
        } else {
            //if the best forecast is out of date then go to the updating screen to refresh it
            Log.i("Eddy", "bestforecast out of date... going to updatingActivity");
            // startActivity does not end onCreate, so the action bar below is still set up; this
            // activity is then finished by onPause once UpdatingActivity comes to the front.
            Intent intent = new Intent(getApplicationContext(), UpdatingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        //ACTION BAR
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowCustomEnabled(true);

            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.actionbar_title, null);

            TextView actionbarTitle = v.findViewById(R.id.actionbarTitle);

            actionbarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The title tap goes straight to MainActivity without calling clear_memory;
                    // the onPause finish then closes this screen.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            actionbar.setCustomView(v);

        }

    }

    /**
     * Builds one best object per index by copying the i-th element of every array into its fields.
     * The loop stops at the shortest array, so unequal lengths drop the extra entries instead of
     * throwing; for example, 5 ids but only 4 dates give 4 entries. Empty arrays give an empty
     * list.
     */
    public static List<best> getData(String[] id, String[] locationName, String[] date, String[] time, String[] tide1Time, String[] tide1Type, String[] tide2Time, String[] tide2Type, String[] tide3Time, String[] tide3Type, String[] tide4Time, String[] tide4Type, Double[] airTemp_C, Double[] airTemp_F, Double[] windspeedMiles, Double[] windspeedKmph, String[] windDir16Point, String[] weatherIconUrl, Double[] swellHeight_ft, Double[] swellHeight_m, String[] swellDir16Point, Double[] swellPeriod, Double[] waterTemp_C, Double[] waterTemp_F) {

        List<best> data = new ArrayList<>();

        // one best entry per forecast row, limited by the shortest array

        for (int i = 0; i < id.length && i < locationName.length && i < date.length && i < time.length && i < tide1Time.length && i < tide1Type.length && i < tide2Time.length && i < tide2Type.length && i < tide3Time.length && i < tide3Type.length && i < tide4Time.length && i < tide4Type.length && i < airTemp_C.length && i < airTemp_F.length && i < windspeedMiles.length && i < windspeedKmph.length && i < windDir16Point.length && i < weatherIconUrl.length && i < swellHeight_ft.length && i < swellHeight_m.length && i < swellDir16Point.length && i < swellPeriod.length && i < waterTemp_C.length && i < waterTemp_F.length; i++) {

            best current = new best();

            current.best_forecastID = id[i];
            current.best_forecastLocationName = locationName[i];
            current.best_forecastDate = date[i];
            current.best_forecastTime = time[i];
            current.best_forecastTide1Time = tide1Time[i];
            current.best_forecastTide1Type = tide1Type[i];
            current.best_forecastTide2Time = tide2Time[i];
            current.best_forecastTide2Type = tide2Type[i];
            current.best_forecastTide3Time = tide3Time[i];
            current.best_forecastTide3Type = tide3Type[i];
            current.best_forecastTide4Time = tide4Time[i];
            current.best_forecastTide4Type = tide4Type[i];
            current.best_forecastAirTemp_C = airTemp_C[i];
            current.best_forecastAirTemp_F = airTemp_F[i];
            current.best_forecastWindspeedMiles = windspeedMiles[i];
            current.best_forecastWindspeedKmph = windspeedKmph[i];
            current.best_forecastWindDir16Point = windDir16Point[i];
            current.best_forecastWeatherIconUrl = weatherIconUrl[i];
            current.best_forecastSwellHeight_ft = swellHeight_ft[i];
            current.best_forecastSwellHeight_m = swellHeight_m[i];
            current.best_forecastSwellDir16Point = swellDir16Point[i];
            current.best_forecastSwellPeriod = swellPeriod[i];
            current.best_forecastWaterTemp_C = waterTemp_C[i];
            current.best_forecastWaterTemp_F = waterTemp_F[i];

            data.add(current);
        }

        return data;
    }

    /**
     * Finishing on every pause means that any activity coming to the front, the share chooser
     * included, closes this screen. Coming back rebuilds it from scratch through onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Devices above API level KITKAT_WATCH get the menu that includes the share item; older
     * devices get the menu without it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=getMenuInflater();
        if(android.os.Build.VERSION.SDK_INT >android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            inflater.inflate(R.menu.menu_best_time, menu);
        }else{
            inflater.inflate(R.menu.menu_best_time_nosharing, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle menu selection
        if(item.getItemId() == R.id.best_time_menu_item_save){
            // The save item drops the cached lists and returns to MainActivity; both appType
            // branches take the same steps.
            if(appType.equals("FREE")){
                //clear memory
                clear_memory();
                //go back to main activity
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }else {
                //clear memory
                clear_memory();
                //go back to main activity
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
            return true;
        }else if(item.getItemId() == R.id.best_time_menu_item_share){

            // The screenshot must be stored before the URI is built, because storeBestTime is what
            // assigns the field file. It is null when the store failed, and nothing is shared.
            RecyclerView bestForecastList = findViewById(R.id.bestForecastList);
            // The capture is taken from the root view, so it contains the action bar and
            // everything else on screen, not just the list.
            mbitmap = getBestTimeScreenShot(bestForecastList);
            storeBestTime(mbitmap, "EddySurfReport.png");
            if (file == null) {
                return true;
            }

            // The authority string must match a FileProvider declared for the app, and the cache
            // tmp directory must be one of its configured paths; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri imageUri = FileProvider.getUriForFile(
                    this,
                    "surf.eddy.eddysurfreport.provider", //(use your app signature + ".provider" )
                    file);

            // The image is offered through a chooser titled with the localized sendVia text
            // followed by a colon.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "Eddy Surf Report");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, sendVia + ":"));
        }

        // Items not handled above, and the share item after its chooser starts, are passed on to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        if(appType.equals("FREE")){
            //clear memory
            clear_memory();
            //go back to main activity
            Intent i = new Intent(getApplicationContext(),MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }else {
            //clear memory
            clear_memory();
            //go back to main activity
            Intent i = new Intent(getApplicationContext(),MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }

    }

    /**
     * Turns a yyyy-MM-dd string into a short display date of the form "EEE dd MMM 'yy", with day
     * and month names in US English and a capitalized first letter. Unparsable input prints the
     * stack trace and returns null.
     */
    @SuppressLint("SimpleDateFormat")
    public String parseDateToddMMyyyy(String inputDate) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputFormatDay = new SimpleDateFormat("EEE", Locale.US);
        SimpleDateFormat outputFormatDayOfMonth = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat outputFormatMonth = new SimpleDateFormat("MMM", Locale.US);
        // The two single quotes produce a literal apostrophe before the two-digit year.
        SimpleDateFormat outputFormatYear = new SimpleDateFormat("''yy", Locale.US);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(inputDate);
            String dayWithCap = outputFormatDay.format(date);
            // substring(0,1) needs a non-empty name, which the EEE and MMM patterns produce for
            // any parsed date.
            dayWithCap = dayWithCap.substring(0,1).toUpperCase() + dayWithCap.substring(1);
            String dayOfMonth = outputFormatDayOfMonth.format(date);
            String monthWithCap = outputFormatMonth.format(date);
            monthWithCap = monthWithCap.substring(0,1).toUpperCase() + monthWithCap.substring(1);
            String year = outputFormatYear.format(date);
            str = dayWithCap + " " + dayOfMonth + " " + monthWithCap + " " + year;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Maps whole hours written in hundreds to HH:mm, so "900" gives "09:00" and "1500" gives
     * "15:00". Only the 24 exact strings "0", "100" through "2300" match; anything else, such as
     * "930" or "0900", returns the default "00:00". A null argument throws from the switch.
     */
    public String convertDayTimeToddHHmm(String dayTime){

            String stringTime = "00:00";

            switch (dayTime) {
                case "0":
                    stringTime = "00:00";
                    break;
                case "100":
                    stringTime = "01:00";
                    break;
                case "200":
                    stringTime = "02:00";
                    break;
                case "300":
                    stringTime = "03:00";
                    break;
                case "400":
                    stringTime = "04:00";
                    break;
                case "500":
                    stringTime = "05:00";
                    break;
                case "600":
                    stringTime = "06:00";
                    break;
                case "700":
                    stringTime = "07:00";
                    break;
                case "800":
                    stringTime = "08:00";
                    break;
                case "900":
                    stringTime = "09:00";
                    break;
                case "1000":
                    stringTime = "10:00";
                    break;
                case "1100":
                    stringTime = "11:00";
                    break;
                case "1200":
                    stringTime = "12:00";
                    break;
                case "1300":
                    stringTime = "13:00";
                    break;
                case "1400":
                    stringTime = "14:00";
                    break;
                case "1500":
                    stringTime = "15:00";
                    break;
                case "1600":
                    stringTime = "16:00";
                    break;
                case "1700":
                    stringTime = "17:00";
                    break;
                case "1800":
                    stringTime = "18:00";
                    break;
                case "1900":
                    stringTime = "19:00";
                    break;
                case "2000":
                    stringTime = "20:00";
                    break;
                case "2100":
                    stringTime = "21:00";
                    break;
                case "2200":
                    stringTime = "22:00";
                    break;
                case "2300":
                    stringTime = "23:00";
                    break;

            }
        return stringTime;

    }

    public String parseTideTimeToddHHmm(String stringTime) {

        // Parses a 12-hour time such as "6:45 PM" and writes it as "18:45". Only hours and minutes
        // carry over, and text that cannot be parsed prints the stack trace and returns null.
        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm a", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.US);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(stringTime);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns date2 minus date1 in whole minutes, with both strings in yyyy-MM-dd HH:mm form. For
     * example, 06:30 and 09:15 on the same day give 165, and the reverse order gives -165.
     */
    public Integer timeDif(String date1, String date2){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.US);

        Date from = null;
        Date to = null;

        try{
            from = simpleDateFormat.parse(date1);
            to = simpleDateFormat.parse(date2);
        }catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = to.getTime() - from.getTime();
        // Dividing by 1000*60 turns milliseconds into minutes, truncating toward zero. The cast to
        // int holds for spans up to about 2.1 billion minutes, roughly 4000 years.
        return (int) (difference/(1000*60));
    }

    /**
     * Reads the pleaseSubscribe text fresh from the messages table, falling back to the English
     * default, and shows it in the same transparent dialog layout used for the no-surf message.
     */
    @SuppressLint("LongLogTag")
    public void goToSubscribeBestTime(View view) {

        String pleaseSubscribe = "Please subscribe to use this feature";

        try {
            SQLiteDatabase db = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT pleaseSubscribe FROM messages", null);

            int pleaseSubscribeIndex = c.getColumnIndex("pleaseSubscribe");

            c.moveToFirst();

            while (!c.isAfterLast()) {
                pleaseSubscribe = c.getString(pleaseSubscribeIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in onCreate, only the button label is set; this method attaches no click listener.
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_blue_background_with_ok_button, (ViewGroup) findViewById(R.id.custom_toast_container_blue_with_ok), false);
        TextView text = layout.findViewById(R.id.text);
        text .setText(pleaseSubscribe);
        Button bestTimeOKButton = layout.findViewById(R.id.bestTimeOKButton);
        bestTimeOKButton.setText("OK");

        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Shows an AlertDialog with the given title and message and only an OK button. Pressing OK
     * asks the system for the named permission, using the given request code.
     */
    private void showExplanation(String title,
                                 String message,
                                 final String permission,
                                 final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(permission, permissionRequestCode);
                    }
                });
        builder.create().show();
    }

    /**
     * Requests a single permission; the system reports the outcome to the activity's permission
     * result callback, tagged with permissionRequestCode.
     */
    private void requestPermission(String permissionName, int permissionRequestCode) {
        ActivityCompat.requestPermissions(this,
                new String[]{permissionName}, permissionRequestCode);
    }

    /**
     * Captures what the root view currently draws by turning its drawing cache on and copying it.
     * Bitmap.createBitmap makes a copy, so the result stays valid after caching is turned off
     * again.
     */
    @SuppressLint("LongLogTag")
    public Bitmap getBestTimeScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @SuppressLint("LongLogTag")
    public void storeBestTime(Bitmap bm, final String fileName) {
        // Files go in a tmp folder under the app's cache directory, which needs no storage
        // permission.
        String path = getCacheDir().getAbsolutePath() + "/tmp";

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A file with the same name is truncated and overwritten, so each share replaces the
        // previous screenshot. If mkdirs failed above, the stream constructor throws and the catch
        // sets file to null.
        file = new File(getCacheDir().getAbsolutePath() + "/tmp", fileName);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 10 has no effect on the output. A failed write
            // makes compress return false.
            if (!bm.compress(Bitmap.CompressFormat.PNG, 10, fOut)) {
                file = null;
            }
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field makes the share path stop before it builds a URI for a partial or
            // missing file.
            file = null;
        }
    }

    /**
     * Public with a single View parameter, the form Android needs for an onClick handler declared
     * in a layout. It drops the cached lists and opens MainActivity.
     */
    public void bestTimeOKButtonClick(View view) {

        clear_memory();
        //go back to main activity
        Intent i = new Intent(getApplicationContext(),MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    /**
     * Sets every list field to null instead of emptying it, so the lists must not be used
     * afterwards on this instance. Each caller shown here starts MainActivity right after this
     * call, and onPause then finishes the activity.
     */
    private void clear_memory() {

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

    }
}
