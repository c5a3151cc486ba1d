/*
 * Removes the currently selected surf location from the local "Surfspot" SQLite database, asks the
 * server to drop it too, and then returns to MainActivity. All the work runs in onCreate: it reads
 * the selected id, android_id and mash from settings, then deletes rows with that id from
 * surfspot, the numbered forecast tables and bestforecast. After that it sends a GET through
 * sendJsonRequest, collects the remaining location ids, and updates flags in settings. Each step
 * opens and closes its own database handle and catches its own exceptions, so one failing step
 * does not stop the later ones. The activity finishes itself in onPause.
 */
package surf.eddy.eddysurfreport;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import surf.eddy.eddysurfreport.network.VolleySingleton;

public class DeleteLocationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_location);

        ArrayList<String> locations = new ArrayList<>();

        ImageView imageView = findViewById(R.id.imageView);
        Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        imageView.startAnimation(animRotate);

        // These keep their initial values if the settings query fails, and every later step still
        // runs with them.
        String id_to_delete = "";
        String android_id = "";
        String mash = "";

        try {

            SQLiteDatabase sqLiteDatabase = this.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT selectedLocationID,android_id,mash FROM settings", null);
            int idIx = cursor.getColumnIndex("selectedLocationID");
            int androidIdIx = cursor.getColumnIndex("android_id");
            int mashIx = cursor.getColumnIndex("mash");
            cursor.moveToFirst();

            // Each pass overwrites the three values, so if settings holds several rows the last
            // row's values are used; with no rows the initial values remain.
            while (!cursor.isAfterLast()) {
                id_to_delete = cursor.getString(idIx);
                android_id = cursor.getString(androidIdIx);
                mash = cursor.getString(mashIx);
                cursor.moveToNext();
            }

            cursor.close();
            sqLiteDatabase.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

        try {
            SQLiteDatabase sqLiteDatabase = this.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            // The id is bound as a parameter rather than concatenated into the SQL.
            SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement("DELETE FROM surfspot WHERE id=?");
            sqLiteStatement.bindString(1, id_to_delete);
            sqLiteStatement.execute();
            sqLiteStatement.clearBindings();
            sqLiteStatement.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loop runs for i = 0 to 167 inclusive, which covers 168 tables named forecast0
        // through forecast167. A table name cannot be a bound parameter, so it is concatenated
        // while the id stays bound. The finally block closes the handle even when a table is
        // missing, so that case only logs and moves to the next table.
        for (int i = 0; i <= 167; i++) {

            String database_name = "forecast";
            String database_table = database_name + String.valueOf(i);

            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = this.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
                SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement("DELETE FROM " + database_table + " WHERE id=?");
                sqLiteStatement.bindString(1, id_to_delete);
                sqLiteStatement.execute();
                sqLiteStatement.clearBindings();
                sqLiteStatement.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }


        }

        try {
            SQLiteDatabase sqLiteDatabase = this.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement("DELETE FROM bestforecast WHERE id=?");
            sqLiteStatement.bindString(1, id_to_delete);
            sqLiteStatement.execute();
            sqLiteStatement.clearBindings();
            sqLiteStatement.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // From here on the list is filled with the ids still left in surfspot after the deletions
        // above.
        locations.clear();

        String encoded_android_id = "";

        // Encoding keeps reserved characters in these values intact inside the query string. mash
        // is replaced by its encoded form, and if encoding throws, encoded_android_id keeps its
        // initial value.
        try {
            encoded_android_id = URLEncoder.encode(android_id, "utf-8");
            mash = URLEncoder.encode(mash, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url_remove_location = "https://www.reportserver.example/android/remove_location.php?id=" + id_to_delete + "&android_id=" + encoded_android_id + "&mash=" + mash;

        // The request is only queued and onCreate carries on at once, so the local deletions and
        // the navigation below never wait on the server's answer.
        sendJsonRequest(url_remove_location);


        try {
            SQLiteDatabase sqLiteDatabase3 = this.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            // This runs after every delete, so the ids read here are the locations that still
            // remain.
            Cursor c3 = sqLiteDatabase3.rawQuery("SELECT id FROM surfspot", null);
            int idIndex = c3.getColumnIndex("id");
            c3.moveToFirst();
            while (!c3.isAfterLast()) {
                locations.add(c3.getString(idIndex));
                c3.moveToNext();
            }

            c3.close();
            sqLiteDatabase3.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When no locations remain, both firstLocation and locationListChange are set to "YES".
        // The UPDATE has no WHERE clause, so it applies to every settings row.
        if (locations.size() == 0) {
            try {
                SQLiteDatabase sqLiteDatabase1 = this.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
                SQLiteStatement sqLiteStatement1 = sqLiteDatabase1.compileStatement("UPDATE settings SET firstLocation=?,locationListChange=?");
                sqLiteStatement1.bindString(1, "YES");
                sqLiteStatement1.bindString(2, "YES");
                sqLiteStatement1.execute();
                sqLiteStatement1.clearBindings();
                sqLiteStatement1.close();
                sqLiteDatabase1.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // locationListChange is set to "YES" in every case, whether or not any locations remain.
        try {
            SQLiteDatabase sqLiteDatabase1 = this.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            SQLiteStatement sqLiteStatement1 = sqLiteDatabase1.compileStatement("UPDATE settings SET locationListChange=?");
            sqLiteStatement1.bindString(1, "YES");
            sqLiteStatement1.execute();
            sqLiteStatement1.clearBindings();
            sqLiteStatement1.close();
            sqLiteDatabase1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps this activity off the back stack. Opening it again runs
        // onCreate, and with it the whole deletion, from the start.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back launches MainActivity instead of the default
        // finish. The onPause that follows then finishes this activity.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Builds a GET JsonArrayRequest with no request body. Both listeners are empty, so the
     * response and any error are discarded.
     */
    private void sendJsonRequest(String url) {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // The request goes onto the queue held by VolleySingleton, obtained with this activity as
        // the context.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }


}
