/*
 * Shows a list of ocean organisations fetched as a JSON array over HTTPS, switching between a
 * worldwide list and one filtered by the device's country code. onCreate starts the worldwide
 * fetch. It then reads button labels and messages, plus the android_id and mash values, from the
 * local SQLite database. getOrgsTask fills four parallel lists that CustomAdapter draws by
 * position. Tapping a row sends a background request with that row's org_num and the encoded
 * values, then opens the row's URL through an ACTION_VIEW intent. Both buttons stay disabled while
 * a fetch runs, and the httpsResponseCode field is shared by both background task classes.
 */
package surf.eddy.eddysurfreport;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OceanConservationActivity extends AppCompatActivity
{
    /**
     * Which list was last requested, "GLOBAL" or "LOCAL". getOrgsTask.onPostExecute reads it to
     * decide which button to enable again.
     */
    String buttonPressed = "";
    /**
     * Default toast text, kept unless the messages table has a row with a findOutMore value.
     */
    String findOutMore = "Please tap on an organisation to find out more";
    /**
     * Four parallel lists filled in the same loop from one JSON array, so index i in each belongs
     * to the same organisation. The adapter and the row click handler both rely on that alignment.
     */
    ArrayList<String> org_numArray = new ArrayList();
    ArrayList<String> orgNameArray = new ArrayList();
    ArrayList<String> orgDescArray = new ArrayList();
    ArrayList<String> orgUrlArray = new ArrayList();
    /**
     * Raw values read from the settings table. The e-prefixed fields hold their URL-encoded forms
     * for the row-tap query string.
     */
    String android_id = "";
    String eAndroid_id = "";
    String mash = "";
    String eMash = "";
    String noInternet = "";
    /**
     * Status of the latest request from either task class. It is written on a worker thread and
     * read in getOrgsTask.onPostExecute.
     */
    int httpsResponseCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocean_conservation);
        buttonPressed = "GLOBAL";
        String global = "Global";
        String local = "Local";
        Button globalOceanButton = findViewById(R.id.globalOceanButton);
        // Both buttons stay off until the first fetch finishes, and onPostExecute then enables the
        // local one.
        globalOceanButton.setEnabled(false);
        Button localOceanButton = findViewById(R.id.localOceanButton);
        localOceanButton.setEnabled(false);
        ListView orgsList = findViewById(R.id.orgs);
        getOrgsTask task = new getOrgsTask();
        // The result is delivered on the UI thread only after onCreate returns, so the labels and
        // listeners set below are already in place when the list arrives.
        task.execute("https://www.oceanorgs.example/android/getOrgsWorld2.php");
        try
        {
            SQLiteDatabase database = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            String sql = "SELECT noInternet,findOutMore,global,local FROM messages";
            Cursor cursor = database.rawQuery(sql, null);
            int noInternetIndex = cursor.getColumnIndex("noInternet");
            int findOutMoreIndex = cursor.getColumnIndex("findOutMore");
            int globalIndex = cursor.getColumnIndex("global");
            int localIndex = cursor.getColumnIndex("local");
            // With several rows the loop keeps the last row's values. With no rows the loop body
            // never runs and the defaults above stay.
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                noInternet = cursor.getString(noInternetIndex);
                findOutMore = cursor.getString(findOutMoreIndex);
                global = cursor.getString(globalIndex);
                local = cursor.getString(localIndex);
                cursor.moveToNext();
            }
            cursor.close();
            database.close();
        }
        catch(Exception e)
        {
            // A failure such as a missing table is only logged, so the default labels and message
            // are used.
            e.printStackTrace();
        }
        globalOceanButton.setText(global);
        localOceanButton.setText(local);
        LayoutInflater inflater = getLayoutInflater();
        // The parent is passed only for layout parameters and the view is not attached (false),
        // because the Toast shows it instead.
        View toastRoot = inflater.inflate(R.layout.custom_toast_blue_background, (ViewGroup) findViewById(R.id.custom_toast_container_blue), false);
        TextView textView = toastRoot.findViewById(R.id.text);
        textView.setText(findOutMore);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
        try
        {
            SQLiteDatabase database = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            String sql = "SELECT android_id,mash FROM settings";
            Cursor cursor = database.rawQuery(sql, null);
            int androidIdIndex = cursor.getColumnIndex("android_id");
            int mashIndex = cursor.getColumnIndex("mash");
            // As above, the last settings row wins. If the read fails, both fields stay empty
            // strings.
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                android_id = cursor.getString(androidIdIndex);
                mash = cursor.getString(mashIndex);
                cursor.moveToNext();
            }
            cursor.close();
            database.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Encoded once here so every row tap reuses the same escaped values. UTF-8 is a
            // standard charset, so the catch is not expected to run.
            eAndroid_id = URLEncoder.encode(android_id, "utf-8");
            eMash = URLEncoder.encode(mash, "utf-8");
        }
        catch(UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        orgsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the parallel lists directly. This holds because the adapter
                // shows one row per orgNameArray entry, in list order.
                String org_num = org_numArray.get(position);
                String urlString = "https://www.oceanorgs.example/android/update_charities.php?org_num=" + org_num + "&android_id=" + eAndroid_id + "&mash=" + eMash;
                updateCharities task = new updateCharities();
                // The request runs on a worker thread and nothing waits for its result; the viewer
                // intent below starts straight away.
                task.execute(urlString);
                String urlLink = orgUrlArray.get(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces the whole flag set, so only the flag from the later call is in
                // effect when the intent starts.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(Uri.parse(urlLink));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // The custom title view replaces the default title, and tapping it returns to
            // MainActivity.
            View customView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
            TextView actionbarTitle = customView.findViewById(R.id.actionbarTitle);
            actionbarTitle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            actionBar.setCustomView(customView);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on every pause means any departure destroys this screen. Coming back runs
        // onCreate and a fresh fetch again.
        this.finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back starts MainActivity instead of just finishing. The resulting onPause then finishes
        // this activity.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ocean_conservation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The save menu item only returns to MainActivity.
        if(id == R.id.ocean_menu_item_save)
        {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the worldwide list. Disabling both buttons first keeps a second fetch from starting
     * while this one runs.
     */
    public void globalButtonClick(View view)
    {
        buttonPressed = "GLOBAL";
        Button localOceanButton = findViewById(R.id.localOceanButton);
        localOceanButton.setEnabled(false);
        Button globalOceanButton = findViewById(R.id.globalOceanButton);
        globalOceanButton.setEnabled(false);
        getOrgsTask task = new getOrgsTask();
        task.execute("https://www.oceanorgs.example/android/getOrgsWorld2.php");
    }

    public void localButtonClick(View view)
    {
        buttonPressed = "LOCAL";
        // getCountry gives the default locale's region code, e.g. "AU". When the locale has no
        // region it gives an empty string, and the query then ends with "locality=".
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        Button localOceanButton = findViewById(R.id.localOceanButton);
        localOceanButton.setEnabled(false);
        Button globalOceanButton = findViewById(R.id.globalOceanButton);
        globalOceanButton.setEnabled(false);
        getOrgsTask task = new getOrgsTask();
        task.execute("https://www.oceanorgs.example/android/getOrgsLocal2.php?locality=" + country);
    }

    public void bestTimeOKButtonClick(View view)
    {
        // Returns to MainActivity in the same way as back and the title tap.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Downloads an organisation list on a worker thread, then on the UI thread either rebuilds the
     * list from the JSON or shows the no-internet dialog.
     */
    public class getOrgsTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls)
        {
            StringBuilder result = new StringBuilder();
            try
            {
                URL url = new URL(urls[0]);
                URLConnection urlConnection = url.openConnection();
                // 15000 ms for both connecting and reading, so a stalled server ends in an
                // IOException and the failure path rather than waiting indefinitely.
                int timeout = 15000;
                urlConnection.setConnectTimeout(timeout);
                urlConnection.setReadTimeout(timeout);
                // The cast only holds for https URLs, which both callers pass.
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                // getResponseCode sends the request. For an error status, getInputStream then
                // throws IOException, so the method returns null.
                httpsResponseCode = httpsURLConnection.getResponseCode();
                InputStream in = httpsURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                // Lines are joined without separators. JSON treats newlines only as whitespace, so
                // the parse is unaffected.
                while((line = bufferedReader.readLine()) != null)
                {
                    result.append(line);
                }
                bufferedReader.close();
                return result.toString();
            }
            catch(MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            // null marks any failure, and onPostExecute treats it as no connection.
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            // This is only the status of the most recent request. If there was no response at all,
            // it keeps the value from an earlier request, so a load without a body (s is null)
            // counts as a failure whatever the code says.
            if(httpsResponseCode == HttpsURLConnection.HTTP_OK && s != null)
            {
                // Cleared only on success, so a failed load leaves the previous list and its
                // adapter showing.
                org_numArray.clear();
                orgNameArray.clear();
                orgDescArray.clear();
                orgUrlArray.clear();
                try
                {
                    // A JSONException ends the loop early, and the rows added before it are still
                    // shown.
                    JSONArray jsonArray = new JSONArray(s);
                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        org_numArray.add(jsonObject.getString("org_num"));
                        orgNameArray.add(jsonObject.getString("orgName"));
                        orgDescArray.add(jsonObject.getString("orgDesc"));
                        orgUrlArray.add(jsonObject.getString("url"));
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                ListView orgsList = findViewById(R.id.orgs);
                // A new adapter is set on each success so the view redraws from the refilled
                // lists.
                orgsList.setAdapter(new CustomAdapter());
            }
            else
            {
                // Used when the messages table cannot be read or has no rows.
                String noInternetMessage = "You need an internet connection for this part to work";
                try
                {
                    SQLiteDatabase database = openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
                    String sql = "SELECT noInternet FROM messages";
                    Cursor cursor = database.rawQuery(sql, null);
                    int noInternetIndex = cursor.getColumnIndex("noInternet");
                    cursor.moveToFirst();
                    while(!cursor.isAfterLast())
                    {
                        noInternetMessage = cursor.getString(noInternetIndex);
                        cursor.moveToNext();
                    }
                    cursor.close();
                    database.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(OceanConservationActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                // The dialog reuses the blue toast layout variant that has an OK button, inflated
                // without attaching it to a parent.
                View toastRoot = inflater.inflate(R.layout.custom_toast_blue_background_with_ok_button, (ViewGroup) findViewById(R.id.custom_toast_container_blue_with_ok), false);
                TextView textView = toastRoot.findViewById(R.id.text);
                textView.setText(noInternetMessage);
                Button okButton = toastRoot.findViewById(R.id.bestTimeOKButton);
                okButton.setText("OK");
                dialog.setContentView(toastRoot);
                // A transparent window background lets only the layout's own background show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A screen that was left meanwhile has finished: no dialog is shown on it.
                if (!isFinishing()) {
                    // onPause finishes the activity, so a user who left during the fetch sees no
                    // dialog.
                    dialog.show();
                }
            }
            // Runs after both success and failure. For example, after a local request, whether or
            // not it loaded, Global becomes tappable and Local stays off.
            if(buttonPressed.equals("GLOBAL"))
            {
                Button globalOceanButton = findViewById(R.id.globalOceanButton);
                globalOceanButton.setEnabled(false);
                Button localOceanButton = findViewById(R.id.localOceanButton);
                localOceanButton.setEnabled(true);

            }
            else
            {
                Button globalOceanButton = findViewById(R.id.globalOceanButton);
                globalOceanButton.setEnabled(true);
                Button localOceanButton = findViewById(R.id.localOceanButton);
                localOceanButton.setEnabled(false);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Draws one row per orgNameArray entry, taking the name and description at the same position.
     */
    class CustomAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            int howMany = 0;
            if(orgNameArray != null)
            {
                howMany = orgNameArray.size();
            }
            return howMany;
        }

        @Override
        public Object getItem(int position)
        {
            // The click handler reads the activity's lists by position, so neither item nor id is
            // used there.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh row is inflated on every call and convertView is not reused.
            convertView = getLayoutInflater().inflate(R.layout.custom_org_layout, parent, false);
            TextView orgNameView = convertView.findViewById(R.id.orgName);
            orgNameView.setText(orgNameArray.get(position));
            TextView orgDescView = convertView.findViewById(R.id.orgDesc);
            orgDescView.setText(orgDescArray.get(position));
            return convertView;
        }
    }

    /**
     * Sends the request built in the row click handler. The response body is read and then not
     * used.
     */
    public class updateCharities extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls)
        {
            StringBuilder result = new StringBuilder();
            try
            {
                URL url = new URL(urls[0]);
                // No timeouts are set here, so the connection keeps the URLConnection defaults.
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                // This writes the same field getOrgsTask.onPostExecute checks.
                httpsResponseCode = httpsURLConnection.getResponseCode();
                InputStream in = httpsURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while((line = bufferedReader.readLine()) != null)
                {
                    result.append(line);
                }
                bufferedReader.close();
                return result.toString();
            }
            catch(MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

        }
    }
}
