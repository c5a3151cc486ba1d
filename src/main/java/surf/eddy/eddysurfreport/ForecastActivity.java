/*
 * Shows an hourly surf forecast for the user's chosen spot, read from the local SQLite database
 * "Surfspot", and lets the user share the screen as an image plus a text report. onCreate reads
 * localised labels and settings first, because settings supply the locationID every later query
 * filters on. It then compares the spot's stored forecast date stamp with today's date. If they
 * match, it fills the parallel lists from tables forecast0..forecast167, zips them into forecast
 * objects through getData, binds them to the RecyclerView and sends a counter request via Volley;
 * otherwise it opens UpdatingForecast. onPause clears the lists and finishes the activity, so
 * every visit starts with a fresh onCreate.
 */
package surf.eddy.eddysurfreport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import surf.eddy.eddysurfreport.network.VolleySingleton;

public class ForecastActivity extends AppCompatActivity {

    /**
     * Parallel lists filled in onCreate with one entry per forecast row. Position k in every list
     * describes the same row, so entries must be added in lock step: getData pairs them by index.
     */
    ArrayList<String> forecastDateArray = new ArrayList<>();
    ArrayList<String> forecastTimeArray = new ArrayList<>();
    ArrayList<Double> forecastTimeShadeArray = new ArrayList<>();
    /**
     * Each forecast row carries four tide time/type pairs, copied as-is from columns tide1Time
     * through tide4Type.
     */
    ArrayList<String> forecastTide1TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide1TypeArray = new ArrayList<>();
    ArrayList<String> forecastTide2TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide2TypeArray = new ArrayList<>();
    ArrayList<String> forecastTide3TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide3TypeArray = new ArrayList<>();
    ArrayList<String> forecastTide4TimeArray = new ArrayList<>();
    ArrayList<String> forecastTide4TypeArray = new ArrayList<>();
    /**
     * Metric and imperial values both come straight from the table; this class converts nothing.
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

    /**
     * Defaults that stay in effect when the settings table is empty or can't be read; otherwise
     * onCreate replaces them with the last settings row's values.
     */
    String locationName = "";
    Integer locationPositionInArray = 0;
    String locationID = "";
    String waveHeightSetting = "";
    String windSpeedSetting = "";
    String temperatureSetting = "";
    /**
     * Name of the table being read; the loading loop reassigns it to "forecast" + i.
     */
    String forecastTable = "forecast0";
    /**
     * Both dates use the yyyy-MM-dd form. A spot with no stored stamp keeps this past default,
     * which never equals today, so it takes the update path.
     */
    String currentDate = "2000-01-31";
    String storedDate = "2000-01-31";
    String appType = "FREE";
    /**
     * English fallbacks for labels, replaced by the messages table in onCreate when that read
     * succeeds.
     */
    String noInternet = "You need an internet connection for this to work";
    String labelSurfReport7Button = "7 DAY SURF REPORT";
    String pleaseSubscribe = "";
    String sendVia = "Send via";
    String lowTideLabel = "Low Tide";
    String highTideLabel = "High Tide";
    String swell_text = "Swell";
    String wind_text = "Wind";

    private final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    String forecastDateStamp = "";

    /**
     * Set by storeForecast to the written PNG, or to null when the write fails; the share branch
     * checks it before building a content URI.
     */
    File file;
    /**
     * Holds the most recent screenshot taken for sharing.
     */
    Bitmap mbitmap;
    int httpsResponseCode;
    /**
     * Copied from selectedLocationName in onCreate and used in the share subject line.
     */
    String shareReportDateTime = "";
    String shareReportLocation = "";

    /**
     * The order of steps matters: labels, then settings (which set locationID), then the date
     * check and table reads that filter on locationID. Moving the settings read later would run
     * those queries with the empty default id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);

        RecyclerView forecast_hourlyRecyclerview;
        forecast_hourlyRecyclerview = findViewById(R.id.hourlyForecast);
        forecast_hourlyRecyclerview.setEnabled(true);

        // The subscribe control starts hidden on this screen.
        findViewById(R.id.getSubscribe).setVisibility(View.GONE);

        // Fetch localised messages
        try {
            // Each read opens and closes its own database handle. Exceptions are only printed, so
            // a missing table or column leaves the field defaults in place.
            SQLiteDatabase sqLiteDatabase4 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor messageCursor = sqLiteDatabase4.rawQuery("SELECT noInternet,labelSurfReport7Button,lowTideLabel,highTideLabel,pleaseSubscribe,sendVia,swell,wind FROM messages", null);
            int _noInternet = messageCursor.getColumnIndex("noInternet");
            int _labelSurfReport7Button = messageCursor.getColumnIndex("labelSurfReport7Button");
            int _lowTideLabel = messageCursor.getColumnIndex("lowTideLabel");
            int _highTideLabel = messageCursor.getColumnIndex("highTideLabel");
            int _pleaseSubscribe = messageCursor.getColumnIndex("pleaseSubscribe");
            int _sendVia = messageCursor.getColumnIndex("sendVia");
            int _swell_text = messageCursor.getColumnIndex("swell");
            int _wind_text = messageCursor.getColumnIndex("wind");
            // Each pass overwrites the fields, so with several rows the last one wins; with no
            // rows the defaults stay.
            messageCursor.moveToFirst();
            while (!messageCursor.isAfterLast()) {
                noInternet = messageCursor.getString(_noInternet);
                labelSurfReport7Button = messageCursor.getString(_labelSurfReport7Button);
                lowTideLabel = messageCursor.getString(_lowTideLabel);
                highTideLabel = messageCursor.getString(_highTideLabel);
                pleaseSubscribe = messageCursor.getString(_pleaseSubscribe);
                sendVia = messageCursor.getString(_sendVia);
                swell_text = messageCursor.getString(_swell_text);
                wind_text = messageCursor.getString(_wind_text);
                messageCursor.moveToNext();
            }
            messageCursor.close();
            sqLiteDatabase4.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SQLiteDatabase sqLiteDatabase5 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

            // This read supplies locationID, which every later query in onCreate uses.
            Cursor settingsCursor = sqLiteDatabase5.rawQuery("SELECT waveHeightSetting,windSpeedSetting,temperatureSetting,selectedLocationID,spotPositionInArray,selectedLocationName,appType FROM settings", null);
            int _waveHeightSetting = settingsCursor.getColumnIndex("waveHeightSetting");
            int _windSpeedSetting = settingsCursor.getColumnIndex("windSpeedSetting");
            int _temperatureSetting = settingsCursor.getColumnIndex("temperatureSetting");
            int _selectedLocationID = settingsCursor.getColumnIndex("selectedLocationID");
            int _spotPositionInArray = settingsCursor.getColumnIndex("spotPositionInArray");
            int _selectedLocationName = settingsCursor.getColumnIndex("selectedLocationName");
            int _appType = settingsCursor.getColumnIndex("appType");

            settingsCursor.moveToFirst();
            while (!settingsCursor.isAfterLast()) {
                waveHeightSetting = settingsCursor.getString(_waveHeightSetting);
                windSpeedSetting = settingsCursor.getString(_windSpeedSetting);
                temperatureSetting = settingsCursor.getString(_temperatureSetting);
                locationID = settingsCursor.getString(_selectedLocationID);
                // The position is read as a double and cast to int, which truncates toward zero: a
                // stored 3.0 gives 3, and 2.9 would give 2.
                locationPositionInArray = (int) settingsCursor.getDouble(_spotPositionInArray);
                locationName = settingsCursor.getString(_selectedLocationName);
                // The same location name is kept separately for use in the share subject.
                shareReportLocation = settingsCursor.getString(_selectedLocationName);
                appType = settingsCursor.getString(_appType);
                settingsCursor.moveToNext();
            }
            settingsCursor.close();
            sqLiteDatabase5.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView forecastLocation = findViewById(R.id.forecastLocation);
        forecastLocation.setText(locationName);

        // The lists are emptied here so that loading always starts from zero entries and the index
        // alignment across lists holds.
        forecastDateArray.clear();
        forecastTimeArray.clear();
        forecastTimeShadeArray.clear();
        forecastTide1TimeArray.clear();
        forecastTide1TypeArray.clear();
        forecastTide2TimeArray.clear();
        forecastTide2TypeArray.clear();
        forecastTide3TimeArray.clear();
        forecastTide3TypeArray.clear();
        forecastTide4TimeArray.clear();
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
        shareReportDateTime = "";

        // ================================================ //
        // CHECK IF CURRENT DATE EQUALS FORECASTDATESTAMP   //
        // ================================================ //
        try {
            SQLiteDatabase sqLiteDatabaseCheckForecastDate = ForecastActivity.this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // Reads the date stamp of the chosen spot's row; if several rows match, the last one
            // wins.
            Cursor cursorCheckForecastDate = sqLiteDatabaseCheckForecastDate.rawQuery("SELECT forecastDateStamp FROM surfspot WHERE id=" + locationID, null);
            int idx_forecastDateStamp = cursorCheckForecastDate.getColumnIndex("forecastDateStamp");
            cursorCheckForecastDate.moveToFirst();
            while (!cursorCheckForecastDate.isAfterLast()) {
                storedDate = cursorCheckForecastDate.getString(idx_forecastDateStamp);
                cursorCheckForecastDate.moveToNext();
            }
            cursorCheckForecastDate.close();
            sqLiteDatabaseCheckForecastDate.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Today is formatted in the device's default time zone with the same yyyy-MM-dd pattern as
        // the stamp, so plain string equality means the same calendar day.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        currentDate = dfDate.format(c.getTime());
        // A matching stamp means the cached tables are current and can be shown directly;
        // otherwise fresh data must be fetched first.
        if (storedDate.equals(currentDate)){

            appType.equals("FREE");

            // The tables are read in index order, so the lists end up ordered by table number.
            // Each table may add zero or more rows for the spot. A table that fails only prints
            // its stack trace, and the loop moves on to the next one.
            for (int i = 0; i < 168; i++) {
                forecastTable = "forecast" + String.valueOf(i);
                try {
                    SQLiteDatabase sqLiteDatabase = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                    // The query selects every column, so each index is looked up by name;
                    // getColumnIndex returns -1 for a column that doesn't exist.
                    Cursor forecastCursor = sqLiteDatabase.rawQuery("SELECT * FROM " + forecastTable + " WHERE id=" + locationID, null);

                    int idx_date = forecastCursor.getColumnIndex("date");
                    int idx_time = forecastCursor.getColumnIndex("time");
                    int idx_timeShade = forecastCursor.getColumnIndex("timeShade");
                    int idx_tide1Time = forecastCursor.getColumnIndex("tide1Time");
                    int idx_tide1Type = forecastCursor.getColumnIndex("tide1Type");
                    int idx_tide2Time = forecastCursor.getColumnIndex("tide2Time");
                    int idx_tide2Type = forecastCursor.getColumnIndex("tide2Type");
                    int idx_tide3Time = forecastCursor.getColumnIndex("tide3Time");
                    int idx_tide3Type = forecastCursor.getColumnIndex("tide3Type");
                    int idx_tide4Time = forecastCursor.getColumnIndex("tide4Time");
                    int idx_tide4Type = forecastCursor.getColumnIndex("tide4Type");
                    int idx_airTemp_C = forecastCursor.getColumnIndex("airTemp_C");
                    int idx_airTemp_F = forecastCursor.getColumnIndex("airTemp_F");
                    int idx_windspeedMiles = forecastCursor.getColumnIndex("windspeedMiles");
                    int idx_windspeedKmph = forecastCursor.getColumnIndex("windspeedKmph");
                    int idx_windDir16Point = forecastCursor.getColumnIndex("windDir16Point");
                    int idx_weatherIconUrl = forecastCursor.getColumnIndex("weatherIconUrl");
                    int idx_swellHeight_ft = forecastCursor.getColumnIndex("swellHeight_ft");
                    int idx_swellHeight_m = forecastCursor.getColumnIndex("swellHeight_m");
                    int idx_swellDir16Point = forecastCursor.getColumnIndex("swellDir16Point");
                    int idx_swellPeriod = forecastCursor.getColumnIndex("swellPeriod");
                    int idx_waterTemp_C = forecastCursor.getColumnIndex("waterTemp_C");
                    int idx_waterTemp_F = forecastCursor.getColumnIndex("waterTemp_F");

                    // Every row appends exactly one entry to each list, which keeps all the lists
                    // the same length.
                    forecastCursor.moveToFirst();
                    while (!forecastCursor.isAfterLast()) {
                        forecastDateArray.add(forecastCursor.getString(idx_date));
                        forecastTimeArray.add(forecastCursor.getString(idx_time));
                        forecastTimeShadeArray.add(forecastCursor.getDouble(idx_timeShade));
                        forecastTide1TimeArray.add(forecastCursor.getString(idx_tide1Time));
                        forecastTide1TypeArray.add(forecastCursor.getString(idx_tide1Type));
                        forecastTide2TimeArray.add(forecastCursor.getString(idx_tide2Time));
                        forecastTide2TypeArray.add(forecastCursor.getString(idx_tide2Type));
                        forecastTide3TimeArray.add(forecastCursor.getString(idx_tide3Time));
                        forecastTide3TypeArray.add(forecastCursor.getString(idx_tide3Type));
                        forecastTide4TimeArray.add(forecastCursor.getString(idx_tide4Time));
                        forecastTide4TypeArray.add(forecastCursor.getString(idx_tide4Type));
                        forecastAirTemp_CArray.add(forecastCursor.getDouble(idx_airTemp_C));
                        forecastAirTemp_FArray.add(forecastCursor.getDouble(idx_airTemp_F));
                        forecastWindspeedMilesArray.add(forecastCursor.getDouble(idx_windspeedMiles));
                        forecastWindspeedKmphArray.add(forecastCursor.getDouble(idx_windspeedKmph));
                        forecastWindDir16PointArray.add(forecastCursor.getString(idx_windDir16Point));
                        forecastWeatherIconUrlArray.add(forecastCursor.getString(idx_weatherIconUrl));
                        forecastSwellHeight_ftArray.add(forecastCursor.getDouble(idx_swellHeight_ft));
                        forecastSwellHeight_mArray.add(forecastCursor.getDouble(idx_swellHeight_m));
                        forecastSwellDir16PointArray.add(forecastCursor.getString(idx_swellDir16Point));
                        forecastSwellPeriodArray.add(forecastCursor.getDouble(idx_swellPeriod));
                        forecastWaterTemp_CArray.add(forecastCursor.getDouble(idx_waterTemp_C));
                        forecastWaterTemp_FArray.add(forecastCursor.getDouble(idx_waterTemp_F));
                        forecastCursor.moveToNext();
                    }
                    forecastCursor.close();
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is built once, after the final table, so it covers every collected
                // row in a single binding instead of rebinding on each pass.
                if (i == 167) {
                    // The lists are copied into arrays to match getData's parameter types; toArray
                    // with a presized array fills that array and returns it.
                    String[] forecastDateString = forecastDateArray.toArray(new String[forecastDateArray.size()]);
                    String[] forecastTimeString = forecastTimeArray.toArray(new String[forecastTimeArray.size()]);
                    Double[] forecastTimeShadeValues = forecastTimeShadeArray.toArray(new Double[forecastTimeShadeArray.size()]);
                    String[] forecastTide1TimeString = forecastTide1TimeArray.toArray(new String[forecastTide1TimeArray.size()]);
                    String[] forecastTide1TypeString = forecastTide1TypeArray.toArray(new String[forecastTide1TypeArray.size()]);
                    String[] forecastTide2TimeString = forecastTide2TimeArray.toArray(new String[forecastTide2TimeArray.size()]);
                    String[] forecastTide2TypeString = forecastTide2TypeArray.toArray(new String[forecastTide2TypeArray.size()]);
                    String[] forecastTide3TimeString = forecastTide3TimeArray.toArray(new String[forecastTide3TimeArray.size()]);
                    String[] forecastTide3TypeString = forecastTide3TypeArray.toArray(new String[forecastTide3TypeArray.size()]);
                    String[] forecastTide4TimeString = forecastTide4TimeArray.toArray(new String[forecastTide4TimeArray.size()]);
                    String[] forecastTide4TypeString = forecastTide4TypeArray.toArray(new String[forecastTide4TypeArray.size()]);
                    Double[] forecastAirTemp_CValues = forecastAirTemp_CArray.toArray(new Double[forecastAirTemp_CArray.size()]);
                    Double[] forecastAirTemp_FValues = forecastAirTemp_FArray.toArray(new Double[forecastAirTemp_FArray.size()]);
                    Double[] forecastWindspeedMilesValues = forecastWindspeedMilesArray.toArray(new Double[forecastWindspeedMilesArray.size()]);
                    Double[] forecastWindspeedKmphValues = forecastWindspeedKmphArray.toArray(new Double[forecastWindspeedKmphArray.size()]);
                    String[] forecastWindDir16PointString = forecastWindDir16PointArray.toArray(new String[forecastWindDir16PointArray.size()]);
                    String[] forecastWeatherIconUrlString = forecastWeatherIconUrlArray.toArray(new String[forecastWeatherIconUrlArray.size()]);
                    Double[] forecastSwellHeight_ftValues = forecastSwellHeight_ftArray.toArray(new Double[forecastSwellHeight_ftArray.size()]);
                    Double[] forecastSwellHeight_mValues = forecastSwellHeight_mArray.toArray(new Double[forecastSwellHeight_mArray.size()]);
                    String[] forecastSwellDir16PointString = forecastSwellDir16PointArray.toArray(new String[forecastSwellDir16PointArray.size()]);
                    Double[] forecastSwellPeriodValues = forecastSwellPeriodArray.toArray(new Double[forecastSwellPeriodArray.size()]);
                    Double[] forecastWaterTemp_CValues = forecastWaterTemp_CArray.toArray(new Double[forecastWaterTemp_CArray.size()]);
                    Double[] forecastWaterTemp_FValues = forecastWaterTemp_FArray.toArray(new Double[forecastWaterTemp_FArray.size()]);

                    forecast_hourlyRecyclerview = findViewById(R.id.hourlyForecast);
                    // getData turns the aligned arrays into one forecast object per row, and the
                    // adapter renders that list.
                    forecastAdapter adapter4hourlyForecast = new forecastAdapter(this, getData(
                            forecastDateString,
                            forecastTimeString,
                            forecastTimeShadeValues,
                            forecastTide1TimeString,
                            forecastTide1TypeString,
                            forecastTide2TimeString,
                            forecastTide2TypeString,
                            forecastTide3TimeString,
                            forecastTide3TypeString,
                            forecastTide4TimeString,
                            forecastTide4TypeString,
                            forecastAirTemp_CValues,
                            forecastAirTemp_FValues,
                            forecastWindspeedMilesValues,
                            forecastWindspeedKmphValues,
                            forecastWindDir16PointString,
                            forecastWeatherIconUrlString,
                            forecastSwellHeight_ftValues,
                            forecastSwellHeight_mValues,
                            forecastSwellDir16PointString,
                            forecastSwellPeriodValues,
                            forecastWaterTemp_CValues,
                            forecastWaterTemp_FValues));
                    forecast_hourlyRecyclerview.setAdapter(adapter4hourlyForecast);
                    // A LinearLayoutManager lays the hourly rows out as a single vertical list.
                    forecast_hourlyRecyclerview.setLayoutManager(new LinearLayoutManager(this));
                }
            }

            // Fallback values are sent in the counter request if the settings read fails.
            String android_id = "123";
            String mash = "123";
            try {
                SQLiteDatabase sqLiteDatabase6 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                // This read sets locationID again from the same settings table, along with the two
                // identifiers sent to the counter request.
                Cursor settings6Cursor = sqLiteDatabase6.rawQuery("SELECT selectedLocationID,android_id,mash FROM settings", null);
                int idx_selectedLocationID = settings6Cursor.getColumnIndex("selectedLocationID");
                int idx_android_id = settings6Cursor.getColumnIndex("android_id");
                int idx_mash = settings6Cursor.getColumnIndex("mash");
                settings6Cursor.moveToFirst();
                while (!settings6Cursor.isAfterLast()) {
                    locationID = settings6Cursor.getString(idx_selectedLocationID);
                    android_id = settings6Cursor.getString(idx_android_id);
                    mash = settings6Cursor.getString(idx_mash);
                    settings6Cursor.moveToNext();
                }
                settings6Cursor.close();
                sqLiteDatabase6.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String android_id_save = "";
            String mash_save = "";
            try {
                // The values are URL-encoded so reserved characters such as "&" or spaces can't
                // break the query string; a space becomes "+". UTF-8 is a charset every Java
                // platform must support.
                android_id_save = URLEncoder.encode(android_id, "utf-8");
                mash_save = URLEncoder.encode(mash, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The counter request ignores both the response and any errors, so the forecast
            // display never depends on it.
            sendJsonRequest("https://api.forecast-counter.example/android/forecast_counters_android.php?id=" + locationID + "&android_id=" + android_id_save + "&mash=" + mash_save);
        } else {
            // Get updated data
            Intent intent = new Intent(getApplicationContext(), UpdatingForecast.class);
            // Starting another activity pauses this one, and onPause then finishes it, so this
            // screen doesn't remain underneath the update screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The default title is replaced by a custom view whose title text acts as a back link to
        // MainActivity.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = this.getLayoutInflater();
            View v = inflator.inflate(R.layout.actionbar_title, null);
            TextView titleTv = v.findViewById(R.id.actionbarTitle);
            titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // BACK
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            actionBar.setCustomView(v);
        }
    }

    /**
     * Builds a Volley GET that expects a JSON array body. Both listeners are empty, so the call
     * matters only for what the server records. The request runs asynchronously on the shared
     * queue.
     */
    private void sendJsonRequest(String url){
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
        // The request is queued on the app-wide Volley queue returned by VolleySingleton, which
        // runs it off the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Because it clears the lists and finishes on every pause, any move away ends this activity,
     * including the share chooser, the subscribe screen or the update screen. Returning needs a
     * new instance and a fresh load.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // After this call the list fields are null, so no code may add to them once the activity
        // has paused.
        clearMemory();
        finish();
    }

    @Override
    public void onBackPressed() {
        // BACK
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_forecast, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_forecast, menu);
        }
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the done item by returning to MainActivity, and the share item by building an
        // intent suited to the platform level. Every other id, and the share path after it
        // finishes, falls through to the superclass.
        int id = item.getItemId();

        if (id == R.id.menu_item_done) {
            // Start of MainActivity
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }

        if (id == R.id.forecast_menu_item_share) {

            // Fetch shareVia message
            String shareVia = "Share via";
            // English fallbacks, replaced by localised values from the messages table when they
            // are present.
            String getEddyAndroid = "Download Eddy Surf Report for Android";
            String getEddyiPhone = "Download Eddy Surf Report for iPhone or iPad";
            String surfReport = "";
            // If several message rows exist, the last row supplies the values.
            try {
                SQLiteDatabase sqLiteDatabaseShareWith = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                Cursor cursorShareWith = sqLiteDatabaseShareWith.rawQuery("SELECT sendVia,getEddyAndroid,getEddyiPhone FROM messages", null);

                int idx_sendVia = cursorShareWith.getColumnIndex("sendVia");
                int idx_getEddyAndroid = cursorShareWith.getColumnIndex("getEddyAndroid");
                int idx_getEddyiPhone = cursorShareWith.getColumnIndex("getEddyiPhone");
                cursorShareWith.moveToFirst();
                while (!cursorShareWith.isAfterLast()) {
                    shareVia = cursorShareWith.getString(idx_sendVia);
                    getEddyAndroid = cursorShareWith.getString(idx_getEddyAndroid);
                    getEddyiPhone = cursorShareWith.getString(idx_getEddyiPhone);
                    cursorShareWith.moveToNext();
                }
                cursorShareWith.close();
                sqLiteDatabaseShareWith.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fetch surfReport
            try {
                SQLiteDatabase sqLiteDatabaseShareReport = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                // Only the chosen spot's row is read, so its surfReport is the one shared.
                Cursor cursorShareReport = sqLiteDatabaseShareReport.rawQuery("SELECT surfReport FROM surfspot WHERE id=?", new String[]{locationID});

                int idx_surfReport = cursorShareReport.getColumnIndex("surfReport");
                cursorShareReport.moveToFirst();
                while (!cursorShareReport.isAfterLast()) {
                    surfReport = cursorShareReport.getString(idx_surfReport);
                    cursorShareReport.moveToNext();
                }
                cursorShareReport.close();
                sqLiteDatabaseShareReport.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Above KITKAT_WATCH, which means API 21 and later, a screenshot PNG is shared along
            // with HTML text. API 16 to 20 share text/html only. Below API 16 the EXTRA_HTML_TEXT
            // extra is left out, since it was introduced in API 16.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                // getRootView is used so the whole window is captured, not just the list.
                mbitmap = getForecastScreenShot(findViewById(R.id.hourlyForecast));
                storeForecast(mbitmap, "EddySurfReport.png");
                // A failed store leaves file null, and nothing is shared.
                if (file == null) {
                    return true;
                }
                // The authority string must match a FileProvider declared in the manifest, and the
                // file must sit under a path that provider exposes, or getUriForFile throws.
                Uri uriForFile = FileProvider.getUriForFile(this, "surf.eddy.eddysurfreport.provider", file);
                Intent shareWithIntent = new Intent(Intent.ACTION_SEND);
                shareWithIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareWithIntent.setType("image/*");
                shareWithIntent.putExtra(Intent.EXTRA_SUBJECT,"Eddy Surf Report " + shareReportLocation);
                String androidLink = ("<br /><br />" + getEddyAndroid + "<br />https://play.google.com/store/apps/details?id=surf.eddy.eddysurfreport");
                String iphoneLink = ("<br /><br />" + getEddyiPhone + "<br />https://itunes.apple.com/us/app/eddy-surf-report/id0000000000?ls=1&mt=8");

                // Html.fromHtml turns the <br /> tags into line breaks and returns styled text;
                // the nine breaks separate the report from the footer.
                shareWithIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(surfReport + "<br /><br /><br /><br /><br /><br /><br /><br /><br />" + "Eddy Surf Report" + "<br />" + "https://www.surf-report.example" + androidLink + iphoneLink));
                shareWithIntent.putExtra(Intent.EXTRA_HTML_TEXT,Html.fromHtml(surfReport + "<br /><br /><br /><br /><br /><br /><br /><br /><br />" + "Eddy Surf Report" + "<br />" + "https://www.surf-report.example" + androidLink + iphoneLink));
                shareWithIntent.putExtra(Intent.EXTRA_STREAM,uriForFile);
                shareWithIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser title is the localised share label followed by a colon.
                startActivity(Intent.createChooser(shareWithIntent,shareVia + ":"));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On these levels no image is attached; only the report text and the links are
                // sent as text/html.
                Intent shareWithIntent = new Intent(Intent.ACTION_SEND);
                shareWithIntent.setType("text/html");
                shareWithIntent.putExtra(Intent.EXTRA_SUBJECT,"Eddy Surf Report " + shareReportLocation);
                String androidLink = (getString(R.string.get_eddy_android_link_pre)+ getEddyAndroid + getString(R.string.get_eddy_link_post));
                String iphoneLink = ("<br /><br />" + getString(R.string.get_eddy_iphone_link_pre) + getEddyiPhone + getString(R.string.get_eddy_link_post));
                String webLink = ("<br /><br />" + getString(R.string.eddy_surf_web_link));

                shareWithIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(surfReport + "<br /><br /><br /><br /><br /><br /><br /><br /><br />" + androidLink + iphoneLink + webLink));
                shareWithIntent.putExtra(Intent.EXTRA_HTML_TEXT,Html.fromHtml(surfReport + "<br /><br /><br /><br /><br /><br /><br /><br /><br />" + androidLink + iphoneLink + webLink));
                shareWithIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This branch titles the chooser with the sendVia field read in onCreate, not the
                // local shareVia.
                startActivity(Intent.createChooser(shareWithIntent,sendVia + ":"));
            } else {
                Intent shareWithIntent = new Intent(Intent.ACTION_SEND);
                shareWithIntent.setType("text/html");
                shareWithIntent.putExtra(Intent.EXTRA_SUBJECT,"Eddy Surf Report " + shareReportLocation);
                String androidLink = (getString(R.string.get_eddy_android_link_pre)+ getEddyAndroid + getString(R.string.get_eddy_link_post));
                String iphoneLink = ("<br /><br />" + getString(R.string.get_eddy_iphone_link_pre) + getEddyiPhone + getString(R.string.get_eddy_link_post));
                String webLink = ("<br /><br />" + getString(R.string.eddy_surf_web_link));

                shareWithIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(surfReport + "<br /><br /><br /><br /><br /><br /><br /><br /><br />" + androidLink + iphoneLink + webLink));
                shareWithIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareWithIntent,sendVia + ":"));
            }
        }
        // Reached for the share item and for unknown ids; the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses a yyyy-MM-dd string and builds a label from four parts: the US-locale weekday
     * abbreviation, the two-digit day of the month, the month abbreviation and the year. In the
     * year pattern ''yy, the doubled quote prints as a single apostrophe before the two-digit
     * year. Returns null when parsing fails.
     */
    public String parseDateToddMMyyyy(String inputDate) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "EEE";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        String str = null;
        try {
            Date date = inputFormat.parse(inputDate);
            String dayName = outputFormat.format(date);
            // Upper-cases the first letter of the weekday abbreviation; the month name below gets
            // the same treatment.
            dayName = dayName.substring(0,1).toUpperCase() + dayName.substring(1);
            String dateOfMonth = new SimpleDateFormat("dd",Locale.US).format(date);
            String monthName = new SimpleDateFormat("MMM",Locale.US).format(date);
            monthName = monthName.substring(0,1).toUpperCase() + monthName.substring(1);
            String year = new SimpleDateFormat("''yy",Locale.US).format(date);
            str = (dayName + " " + dateOfMonth + " " + monthName + " " + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same conversion as parseDateToddMMyyyy, but without the year part: weekday, day of month and
     * month abbreviation. Returns null on a parse failure.
     */
    public String parseDateToddMM(String inputDate) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "EEE";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        String str = null;
        try {
            Date date = inputFormat.parse(inputDate);
            String dayName = outputFormat.format(date);
            dayName = dayName.substring(0,1).toUpperCase() + dayName.substring(1);
            String dateOfMonth = new SimpleDateFormat("dd",Locale.US).format(date);
            String monthName = new SimpleDateFormat("MMM",Locale.US).format(date);
            monthName = monthName.substring(0,1).toUpperCase() + monthName.substring(1);
            str = (dayName + " " + dateOfMonth + " " + monthName);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Turns a 12-hour time into the 24-hour hour only: "3:00 PM" gives "15", and "12:30 AM" gives
     * "0". Returns null when the input doesn't match "h:mm a".
     */
    public String parseTimeHour(String time) {
        String inputPattern = "h:mm a";
        String outputPattern = "H";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        String str = null;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Drops the AM/PM marker from a 12-hour time, so "3:05 PM" gives "3:05". Returns null when the
     * input doesn't match "h:mm a".
     */
    public String parseTimeTide(String time) {
        String inputPattern = "h:mm a";
        String outputPattern = "h:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        String str = null;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Click handler with the View signature that layout onClick attributes need. It shows the
     * subscribe message in a custom toast at the bottom of the screen, then opens
     * SubscribeActivity.
     */
    public void get7DaySurfReport(View view) {
        // Custom Toast
        LayoutInflater inflater = getLayoutInflater();
        // The container is passed only to supply layout parameters; attachToRoot is false, so the
        // toast view isn't added to the screen.
        View customToastRoot = inflater.inflate(R.layout.custom_toast_blue_background, (ViewGroup)findViewById(R.id.custom_toast_container), false);
        TextView text = customToastRoot.findViewById(R.id.text);
        text.setText(pleaseSubscribe);
        Toast customtoast = new Toast(getApplicationContext());
        customtoast.setGravity(Gravity.BOTTOM, 0, 0);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.setView(customToastRoot);
        customtoast.show();

        // The lists are released before leaving; onPause calls clearMemory again, and that second
        // call only sets the fields to null a second time.
        clearMemory();
        Intent intent = new Intent(getApplicationContext(), SubscribeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // Permissions
    private void showExplanation(String title, String message, final String permission, final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(permission, permissionRequestCode);
            }
        });
        builder.create().show();
    }
    private void requestPermission(String permissionName, int permissionRequestCode) {
        // The result of this request arrives in the activity's onRequestPermissionsResult callback
        // under the same request code.
        ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionRequestCode);
    }

    /**
     * The root view's drawing cache is switched on just long enough to copy it. createBitmap makes
     * an independent copy, so the result survives disabling the cache, which discards the cached
     * bitmap.
     */
    public Bitmap getForecastScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into a tmp folder under the app cache directory. The fixed name
     * means each share overwrites the previous image.
     */
    public void storeForecast(Bitmap bitmap, String fileName) {
        String dirPath = getCacheDir().getAbsolutePath() + "/tmp";
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The file is assigned before writing, so a caller sees a non-null file only when both
        // compress and the write succeed.
        file = new File(getCacheDir().getAbsolutePath() + "/tmp", fileName);
        // Try-with-resources closes the stream even if compress or flush throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // A failed write makes compress return false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG,10,fileOutputStream)) {
                file = null;
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
    }

    /**
     * Pairs the arrays by index into forecast objects, one per row.
     */
    public static List<forecast> getData(
            String[] forecastDateString,
            String[] forecastTimeString,
            Double[] forecastTimeShadeValues,
            String[] forecastTide1TimeString,
            String[] forecastTide1TypeString,
            String[] forecastTide2TimeString,
            String[] forecastTide2TypeString,
            String[] forecastTide3TimeString,
            String[] forecastTide3TypeString,
            String[] forecastTide4TimeString,
            String[] forecastTide4TypeString,
            Double[] forecastAirTemp_CValues,
            Double[] forecastAirTemp_FValues,
            Double[] forecastWindspeedMilesValues,
            Double[] forecastWindspeedKmphValues,
            String[] forecastWindDir16PointString,
            String[] forecastWeatherIconUrlString,
            Double[] forecastSwellHeight_ftValues,
            Double[] forecastSwellHeight_mValues,
            String[] forecastSwellDir16PointString,
            Double[] forecastSwellPeriodValues,
            Double[] forecastWaterTemp_CValues,
            Double[] forecastWaterTemp_FValues) {

        // The loop stops at the shortest array, so the list never reads past any array. For
        // example, if one array has 5 entries and another has 4, the result holds 4 objects. Any
        // empty array gives an empty list.
        List<forecast> forecast_details = new ArrayList<>();
        // Stop at the end of the shortest array
        for (int i = 0; i < forecastDateString.length && i < forecastTimeString.length && i < forecastTimeShadeValues.length && i < forecastTide1TimeString.length && i < forecastTide1TypeString.length && i < forecastTide2TimeString.length && i < forecastTide2TypeString.length && i < forecastTide3TimeString.length && i < forecastTide3TypeString.length && i < forecastTide4TimeString.length && i < forecastTide4TypeString.length && i < forecastAirTemp_CValues.length && i < forecastAirTemp_FValues.length && i < forecastWindspeedMilesValues.length && i < forecastWindspeedKmphValues.length && i < forecastWindDir16PointString.length && i < forecastWeatherIconUrlString.length && i < forecastSwellHeight_ftValues.length && i < forecastSwellHeight_mValues.length && i < forecastSwellDir16PointString.length && i < forecastSwellPeriodValues.length && i < forecastWaterTemp_CValues.length && i < forecastWaterTemp_FValues.length; i++) {
            forecast forecast_array_data = new forecast();
            forecast_array_data.forecast_date = forecastDateString[i];
            forecast_array_data.forecast_time = forecastTimeString[i];
            forecast_array_data.forecast_TimeShade = forecastTimeShadeValues[i];
            forecast_array_data.forecast_Tide1Time = forecastTide1TimeString[i];
            forecast_array_data.forecast_Tide1Type = forecastTide1TypeString[i];
            forecast_array_data.forecast_Tide2Time = forecastTide2TimeString[i];
            forecast_array_data.forecast_Tide2Type = forecastTide2TypeString[i];
            forecast_array_data.forecast_Tide3Time = forecastTide3TimeString[i];
            forecast_array_data.forecast_Tide3Type = forecastTide3TypeString[i];
            forecast_array_data.forecast_Tide4Time = forecastTide4TimeString[i];
            forecast_array_data.forecast_Tide4Type = forecastTide4TypeString[i];
            forecast_array_data.forecast_AirTemp_C = forecastAirTemp_CValues[i];
            forecast_array_data.forecast_AirTemp_F = forecastAirTemp_FValues[i];
            forecast_array_data.forecast_WindSpeed_Miles = forecastWindspeedMilesValues[i];
            forecast_array_data.forecast_WindSpeed_Kmph = forecastWindspeedKmphValues[i];
            forecast_array_data.forecast_WindDir = forecastWindDir16PointString[i];
            forecast_array_data.forecast_Weather = forecastWeatherIconUrlString[i];
            forecast_array_data.forecast_SwellHeight_ft = forecastSwellHeight_ftValues[i];
            forecast_array_data.forecast_SwellHeight_m = forecastSwellHeight_mValues[i];
            forecast_array_data.forecast_SwellDir = forecastSwellDir16PointString[i];
            forecast_array_data.forecast_SwellPeriod = forecastSwellPeriodValues[i];
            forecast_array_data.forecast_WaterTemp_C = forecastWaterTemp_CValues[i];
            forecast_array_data.forecast_WaterTemp_F = forecastWaterTemp_FValues[i];
            // Objects are added in index order, so the list keeps the table-then-row order built
            // in onCreate.
            forecast_details.add(forecast_array_data);
        }
        // Return the array full of our forecast_details
        return forecast_details;
    }

    /**
     * Sets the list fields to null so their contents can be garbage-collected once the activity is
     * leaving; any later add on a nulled list would throw a NullPointerException.
     */
    private void clearMemory() {
        forecastDateArray = null;
        forecastTimeArray = null;
        forecastTimeShadeArray = null;
        forecastTide1TimeArray = null;
        forecastTide1TypeArray = null;
        forecastTide2TimeArray = null;
        forecastTide2TypeArray = null;
        forecastTide3TimeArray = null;
        forecastTide3TypeArray = null;
        forecastTide4TimeArray = null;
        forecastTide4TypeArray = null;
        forecastAirTemp_CArray = null;
        forecastAirTemp_FArray = null;
        forecastWindspeedMilesArray = null;
        forecastWindspeedKmphArray = null;
        forecastWindDir16PointArray = null;
        forecastWeatherIconUrlArray = null;
        forecastSwellHeight_mArray = null;
        forecastSwellDir16PointArray = null;
        forecastSwellPeriodArray = null;
        forecastWaterTemp_CArray = null;
        forecastWaterTemp_FArray = null;
    }
}
