/*
 * Starts the app and shows the saved surf spots. onCreate makes sure the Surfspot database exists
 * and is current before anything reads it, then loads the translated menu titles and sets a custom
 * action bar view. onResume reads every surfspot row into surf_2 objects and hands them to a
 * surfAdapter list, or goes to IntroMaps when there are none. The options menu uses the titles
 * loaded in onCreate, and each item starts another screen. Because onPause finishes this activity,
 * returning to it always runs onCreate and onResume again.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher and home screen. On a fresh install it creates the "Surfspot" database; on a
 * database made by an older version it runs the upgrades. With no saved spot it opens IntroMaps,
 * otherwise it lists every spot of the surfspot table as a surfAdapter card. The options menu leads
 * to adding a location, the settings, the best time and the ocean organisations.
 */
public class MainActivity extends AppCompatActivity {

    // English defaults, replaced by the stored messages when they can be read.
    String addLocation = "Add Location";
    String settings = "Settings";
    String bestTime = "Best Time";
    String protectOceans = "Protect our Oceans";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This check has to come before any query, since both branches prepare the tables that the
        // reads below and in onResume rely on.
        if (!getDatabasePath("Surfspot").exists()) {
            // First run: the tables get their defaults and createDatabaseTables also calls
            // International.translate and registers the device.
            Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_spot);
            databaseSetup.createDatabaseTables(this, placeholder);
        } else {
            // Each upgrade stops at its first ALTER TABLE where its columns exist already.
            databaseSetup.upgradeDatabaseTablesto_fifteen(this);
            // The upgrades are called in ascending order on every launch with an existing
            // database, so a device several versions behind gets each missing set of columns in
            // turn.
            databaseSetup.upgradeDatabaseTablesto_nineteen(this);
            databaseSetup.upgradeDatabaseTablesto_ThirtyThree(this);
        }

        //get the menu labels from sqlite
        try {
            // This read follows the create or upgrade above, so the messages table is in place.
            // With several rows the last one wins, and on failure the English titles stay.
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT addLocation,settings,bestTime,protectOceans FROM messages", null);
            int addLocationIndex = c.getColumnIndex("addLocation");
            int settingsIndex = c.getColumnIndex("settings");
            int bestTimeIndex = c.getColumnIndex("bestTime");
            int protectOceansIndex = c.getColumnIndex("protectOceans");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                addLocation = c.getString(addLocationIndex);
                settings = c.getString(settingsIndex);
                bestTime = c.getString(bestTimeIndex);
                protectOceans = c.getString(protectOceansIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //ACTION BAR
        ActionBar actionBar = getSupportActionBar();
        // A custom view replaces the title. The action bar is null for a theme without one, and
        // then nothing is set.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
            actionBar.setCustomView(v);
        }
    }

    /**
     * The list is rebuilt from the surfspot table every time the screen is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The list starts empty on each resume; if the query fails part way, only the rows read
        // before the failure are shown.
        List<surf_2> data = new ArrayList<>();

        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // Each column index is looked up by name for every row, so the order of the SELECT
            // list does not matter.
            Cursor c = db.rawQuery("SELECT id,name,picture,swellHeight_ft,swellHeight_m,swellPeriod,windspeedMiles,windspeedKmph,weatherIconUrl," +
                    "tide1Time,tide1Type,tide2Time,tide2Type,tide3Time,tide3Type,tide4Time,tide4Type,waterTemp_C,waterTemp_F,reportDate,reportTime," +
                    "airTemp_C,airTemp_F,swellDir16Point,windDir16Point,lat,long,reportTimeStamp FROM surfspot", null);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                surf_2 current = new surf_2();
                current.surf_spotID = c.getString(c.getColumnIndex("id"));
                current.surf_spotName = c.getString(c.getColumnIndex("name"));
                // The picture is stored as encoded image bytes and is decoded into a Bitmap for
                // each card.
                byte[] blob = c.getBlob(c.getColumnIndex("picture"));
                current.surf_bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                current.surf_swellHeight_ft = c.getDouble(c.getColumnIndex("swellHeight_ft"));
                current.surf_swellHeight_m = c.getDouble(c.getColumnIndex("swellHeight_m"));
                current.surf_swellPeriod = c.getDouble(c.getColumnIndex("swellPeriod"));
                current.surf_windspeedMiles = c.getDouble(c.getColumnIndex("windspeedMiles"));
                current.surf_windspeedKmph = c.getDouble(c.getColumnIndex("windspeedKmph"));
                current.surf_weatherIconUrl = c.getString(c.getColumnIndex("weatherIconUrl"));
                current.surf_tide1Time = c.getString(c.getColumnIndex("tide1Time"));
                current.surf_tide1Type = c.getString(c.getColumnIndex("tide1Type"));
                current.surf_tide2Time = c.getString(c.getColumnIndex("tide2Time"));
                current.surf_tide2Type = c.getString(c.getColumnIndex("tide2Type"));
                current.surf_tide3Time = c.getString(c.getColumnIndex("tide3Time"));
                current.surf_tide3Type = c.getString(c.getColumnIndex("tide3Type"));
                current.surf_tide4Time = c.getString(c.getColumnIndex("tide4Time"));
                current.surf_tide4Type = c.getString(c.getColumnIndex("tide4Type"));
                current.surf_waterTemp_C = c.getDouble(c.getColumnIndex("waterTemp_C"));
                current.surf_waterTemp_F = c.getDouble(c.getColumnIndex("waterTemp_F"));
                current.surf_reportDate = c.getString(c.getColumnIndex("reportDate"));
                current.surf_reportTime = c.getString(c.getColumnIndex("reportTime"));
                current.surf_airTemp_C = c.getDouble(c.getColumnIndex("airTemp_C"));
                current.surf_airTemp_F = c.getDouble(c.getColumnIndex("airTemp_F"));
                current.surf_swellDir16Point = c.getString(c.getColumnIndex("swellDir16Point"));
                current.surf_windDir16Point = c.getString(c.getColumnIndex("windDir16Point"));
                current.surf_latitude = c.getDouble(c.getColumnIndex("lat"));
                current.surf_longitude = c.getDouble(c.getColumnIndex("long"));
                current.reportTimeStamp = c.getString(c.getColumnIndex("reportTimeStamp"));
                data.add(current);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed query also leaves the list empty, so a read error leads to the intro as well.
        if (data.isEmpty()) {
            // No spot saved yet: start with the intro to the map.
            Intent intent = new Intent(getApplicationContext(), IntroMaps.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
            // context rather than this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Returning here skips the adapter setup; onPause then finishes this activity.
            return;
        }

        // The adapter gets this activity as its context, because its options dialog needs one.
        RecyclerView recyclerView = findViewById(R.id.surfSpotList);
        recyclerView.setAdapter(new surfAdapter(this, data));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onPause() {
        // Finishing on pause keeps the home screen out of the back stack. Getting back to it means
        // starting it again, which reruns the database checks in onCreate.
        super.onPause();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.main_menu_item_add_location).setTitle(addLocation);
        menu.findItem(R.id.main_menu_item_settings).setTitle(settings);
        menu.findItem(R.id.main_menu_item_best_time).setTitle(bestTime);
        menu.findItem(R.id.main_menu_item_protect_oceans).setTitle(protectOceans);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item starts its screen and returns true to consume the click; any other id
        // goes to the superclass.
        int id = item.getItemId();

        if (id == R.id.main_menu_item_add_location) {
            Intent intent = new Intent(getApplicationContext(), addUpToSeven.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        if (id == R.id.main_menu_item_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        if (id == R.id.main_menu_item_best_time) {
            Intent intent = new Intent(getApplicationContext(), BestTime.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        if (id == R.id.main_menu_item_protect_oceans) {
            Intent intent = new Intent(getApplicationContext(), OceanConservationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
