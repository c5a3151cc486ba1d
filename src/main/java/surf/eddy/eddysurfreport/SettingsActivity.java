/*
 * Shows a settings screen with four switches for wave height unit, wind speed unit, temperature
 * unit and notifications, backed by the local "Surfspot" SQLite database. onCreate reads the
 * notification label from the messages table, then reads the unit settings, device id and notify
 * flag from the settings table into fields, and sets each switch from them. The switch listeners
 * only change the fields. The fields are written back to the settings table, and the notify flag
 * sent to a server as a GET request, on pause, on back press, on the save menu item and on a tap
 * of the custom action bar title; the last three also start MainActivity.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

import surf.eddy.eddysurfreport.network.VolleySingleton;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Device id read from the settings table; only its URL-encoded copy below is put into the
     * server request URL.
     */
    String android_id = "";
    String android_id_encoded = "";
    String waveHeightSetting = "";
    String windSpeedSetting = "";
    String temperatureSetting = "";
    String appType = "";
    /**
     * Starts as "TRUE", so the notifications switch is on when the settings table yields no row.
     */
    String notifySetting = "TRUE";
    /**
     * Fallback text for the notifications switch when the messages query returns no row or fails.
     */
    String notifyLabel = "Notify";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //get notification label from DB
        SQLiteDatabase myDatabase5 = null;
        try {
            myDatabase5 = this.openOrCreateDatabase("Surfspot",MODE_PRIVATE,null);

            // Every row of messages is read and the loop overwrites notifyLabel each time, so the
            // last row's value wins.
            Cursor cursor5 = myDatabase5.rawQuery("SELECT notifyLabel FROM messages",null);
            int notifyLabelIndex = cursor5.getColumnIndex("notifyLabel");

            // On an empty cursor this leaves isAfterLast true, so the loop body never runs and the
            // default label stays.
            cursor5.moveToFirst();

            while (!cursor5.isAfterLast()) {
                notifyLabel = cursor5.getString(notifyLabelIndex);
                cursor5.moveToNext();
            }

            cursor5.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the database whether or not the query threw.
            if (myDatabase5 != null) {
                myDatabase5.close();
            }
        }


        //get setting variables from DB
        try {
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Surfspot",MODE_PRIVATE,null);

            // As with messages, several rows would each overwrite the fields in turn, leaving the
            // last row's values.
            Cursor cursor = myDatabase.rawQuery("SELECT waveHeightSetting,windSpeedSetting,temperatureSetting,android_id,appType,notifySetting FROM settings",null);
            int waveHeightSettingIndex = cursor.getColumnIndex("waveHeightSetting");
            int windSpeedSettingIndex = cursor.getColumnIndex("windSpeedSetting");
            int temperatureSettingIndex = cursor.getColumnIndex("temperatureSetting");
            int androidIdIndex = cursor.getColumnIndex("android_id");
            int nameIndex5 = cursor.getColumnIndex("appType");
            int notifySettingIndex = cursor.getColumnIndex("notifySetting");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                waveHeightSetting = cursor.getString(waveHeightSettingIndex);
                windSpeedSetting = cursor.getString(windSpeedSettingIndex);
                temperatureSetting = cursor.getString(temperatureSettingIndex);
                android_id = cursor.getString(androidIdIndex);
                appType = cursor.getString(nameIndex5);
                notifySetting = cursor.getString(notifySettingIndex);
                cursor.moveToNext();
            }

            cursor.close();
            myDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Encodes the id for use as a query parameter; for example "ab cd" becomes "ab+cd". If
            // encoding fails the encoded field stays empty.
            android_id_encoded = URLEncoder.encode(android_id, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Switch setting_wave_height = findViewById(R.id.switch_waveHeight);
        Switch setting_wind_speed = findViewById(R.id.switch_windSpeed);
        Switch setting_temperature = findViewById(R.id.switch_temperature);
        Switch setting_notifications = findViewById(R.id.switch_notifications);
        setting_notifications.setText(notifyLabel);

        // Checked means metric: "m" turns the switch on and any other value, including an empty
        // one, turns it off.
        if(waveHeightSetting.equals("m")) {
            setting_wave_height.setChecked(true);
        }else {
            setting_wave_height.setChecked(false);
        }

        if(windSpeedSetting.equals("Kmph")) {
            setting_wind_speed.setChecked(true);
        }else {
            setting_wind_speed.setChecked(false);
        }

        if(temperatureSetting.equals("C")) {
            setting_temperature.setChecked(true);
        }else {
            setting_temperature.setChecked(false);
        }

        // Only the exact string "TRUE" turns notifications on; "FALSE" or any other stored value
        // leaves the switch off.
        if(notifySetting.equals("TRUE")) {
            setting_notifications.setChecked(true);
        }else {
            setting_notifications.setChecked(false);
        }

        // The listeners are attached after the initial setChecked calls, so each field keeps the
        // value read from the database, possibly empty, until its switch is toggled. Toggling
        // changes only the field; nothing is saved until one of the save paths runs.
        setting_wave_height.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    waveHeightSetting = "m";
                }else {
                    waveHeightSetting = "ft";
                }
            }
        });
        setting_wind_speed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    windSpeedSetting = "Kmph";
                }else {
                    windSpeedSetting = "Mph";
                }
            }
        });
        setting_temperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    temperatureSetting = "C";
                }else {
                    temperatureSetting = "F";
                }
            }
        });
        setting_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notifySetting = "TRUE";
                }else {
                    notifySetting = "FALSE";
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Hides the default title and shows the inflated actionbar_title layout in its place.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // Inflated with no parent; the view is attached by setCustomView below.
            View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
            TextView mTitleTextView = mCustomView.findViewById(R.id.actionbarTitle);

            // Tapping the title acts as a save button: it sends the notify flag, writes the
            // settings and returns to MainActivity.
            mTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifySetting is appended without encoding; for example, with notifications
                    // switched off the URL ends in "&notify_setting=FALSE".
                    String notifySetting_url = "https://www.surf-server.example/android/updateNotifySetting.php?android_id=" + android_id_encoded + "&notify_setting=" + notifySetting;
                    sendJsonRequest(notifySetting_url);

                    //Update settings DB
                    try {
                        SQLiteDatabase myDatabase3 = SettingsActivity.this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                        // The UPDATE has no WHERE clause, so every row of settings receives the
                        // same values, and on an empty table nothing is stored.
                        SQLiteStatement statement = myDatabase3.compileStatement("UPDATE settings SET waveHeightSetting=?,windSpeedSetting=?,temperatureSetting=?,notifySetting=?");
                        statement.bindString(1, waveHeightSetting);
                        statement.bindString(2, windSpeedSetting);
                        statement.bindString(3, temperatureSetting);
                        statement.bindString(4, notifySetting);
                        statement.execute();
                        statement.close();

                        myDatabase3.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Starting MainActivity pauses this activity, so onPause runs afterwards and
                    // repeats the database write and the server request.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK is set because the intent is built from the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                };
            });

            actionBar.setCustomView(mCustomView);
        }

    }

    /**
     * Runs on every exit from the screen, including after the back, save and title paths, so the
     * settings are stored even when the user leaves some other way.
     */
    @Override
    protected void onPause() {
        super.onPause();

        //Update settings DB
        try {
            SQLiteDatabase myDatabase3 = this.openOrCreateDatabase("Surfspot",MODE_PRIVATE,null);
            SQLiteStatement statement = myDatabase3.compileStatement("UPDATE settings SET waveHeightSetting=?,windSpeedSetting=?,temperatureSetting=?,notifySetting=?");
            statement.bindString(1, waveHeightSetting);
            statement.bindString(2, windSpeedSetting);
            statement.bindString(3, temperatureSetting);
            statement.bindString(4, notifySetting);
            statement.execute();
            statement.close();

            myDatabase3.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Update notifySetting in Server
        String notifySetting_url = "https://www.surf-server.example/android/updateNotifySetting.php?android_id=" + android_id_encoded + "&notify_setting=" + notifySetting;
        sendJsonRequest(notifySetting_url);


    }

    /**
     * super.onBackPressed is not called, so this activity is not finished here; instead
     * MainActivity is started on top of it after the request and the write.
     */
    @Override
    public void onBackPressed() {
        // Same request as the other save paths, sent before the database write here, the reverse
        // of the order in onPause.
        String notifySetting_url = "https://www.surf-server.example/android/updateNotifySetting.php?android_id=" + android_id_encoded + "&notify_setting=" + notifySetting;
        sendJsonRequest(notifySetting_url);

        //Update settings DB
        try {
            SQLiteDatabase myDatabase3 = this.openOrCreateDatabase("Surfspot",MODE_PRIVATE,null);
            SQLiteStatement statement = myDatabase3.compileStatement("UPDATE settings SET waveHeightSetting=?,windSpeedSetting=?,temperatureSetting=?,notifySetting=?");
            statement.bindString(1, waveHeightSetting);
            statement.bindString(2, windSpeedSetting);
            statement.bindString(3, temperatureSetting);
            statement.bindString(4, notifySetting);
            statement.execute();
            statement.close();

            myDatabase3.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Inflates menu_settings, which supplies the save item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // The save item sends the notify flag, writes the settings and returns to MainActivity;
        // the request is queued and runs in the background, so the local write does not wait for
        // it.
        if (id == R.id.menu_item_save){

            String notifySetting_url = "https://www.surf-server.example/android/updateNotifySetting.php?android_id=" + android_id_encoded + "&notify_setting=" + notifySetting;
            sendJsonRequest(notifySetting_url);

            //Update settings DB
            try {
                SQLiteDatabase myDatabase3 = this.openOrCreateDatabase("Surfspot",MODE_PRIVATE,null);
                SQLiteStatement statement = myDatabase3.compileStatement("UPDATE settings SET waveHeightSetting=?,windSpeedSetting=?,temperatureSetting=?,notifySetting=?");
                statement.bindString(1, waveHeightSetting);
                statement.bindString(2, windSpeedSetting);
                statement.bindString(3, temperatureSetting);
                statement.bindString(4, notifySetting);
                statement.execute();
                statement.close();

                myDatabase3.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getApplicationContext(),MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Returning true marks the item as handled so it is not passed on.
            return true;
        }

        // Any other item, such as a home button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a GET request that expects a JSON array body; the URL carries all the data, so the
     * request body is null.
     */
    private void sendJsonRequest(String url) {
        // fire-and-forget request; response and errors are ignored
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The request goes onto the queue held by VolleySingleton and runs asynchronously, so
        // callers continue before the server answers.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }


}
