/*
 * Builds and migrates the app's local SQLite database named "Surfspot", and registers the device
 * with a remote endpoint. createDatabaseTables runs on first setup: it gathers device, locale and
 * timezone details, creates the settings, surfspot, messages, forecast and bestforecast tables,
 * and seeds default rows. It then calls International.translate and starts UploadAndGetMash, whose
 * background request returns a "mash" value that is written back into settings. The
 * upgradeDatabaseTablesto_* methods each add the columns a later schema needs and fill them with
 * the same defaults a fresh install gets. The thirty-three upgrade also reads the stored
 * android_id and sends the current timezone through a Volley request. Each method that touches the
 * database opens its own handle by name instead of sharing one.
 */
package surf.eddy.eddysurfreport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import surf.eddy.eddysurfreport.network.VolleySingleton;

/**
 * Every member is static, so callers reach these methods through the class name and nothing here
 * depends on activity state or lifecycle.
 */
public class databaseSetup extends AppCompatActivity {

    /**
     * Bundles the three values the upload task needs, because AsyncTask.execute takes a single
     * parameter type; the task reads only the first element of the varargs array.
     */
    private static class MyTaskParams {
        String url;
        Context context;
        String android_id;

        MyTaskParams(String url, Context context, String android_id) {
            this.url = url;
            this.context = context;
            this.android_id = android_id;
        }
    }

    //create new table for settings on first run
    public static void createDatabaseTables(Context context, Bitmap tempPicture) {

        //get timezone
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset(long) includes any daylight saving in force at this instant, so the same
        // device can store a different value in summer and in winter.
        double offsetMillis = timeZone.getOffset(System.currentTimeMillis());
        // Dividing by the milliseconds in an hour and casting to int truncates toward zero. A
        // +5:30 zone gives 19,800,000 / 3,600,000 = 5.5, which is stored as 5. A -3:30 zone gives
        // -3.5, which is stored as -3.
        int timezone = (int) (offsetMillis/(60*60*1000));
        String timeZoneString = String.valueOf(timezone);

        //get android_id string
        String android_id = UUID.randomUUID().toString();

        String android_id_encoded = UUID.randomUUID().toString();

        //get api level
        String api_level = String.valueOf(android.os.Build.VERSION.SDK_INT);

        //get make
        String make = android.os.Build.MANUFACTURER;
        // The *_encoded copies start out holding the raw values; the try block after the database
        // work replaces each one with its URL-encoded form before the request URL is built.
        String make_encoded = android.os.Build.MANUFACTURER;

        //get model
        String model = android.os.Build.MODEL;
        String model_encoded = android.os.Build.MODEL;

        //get country code
        String country_code = Locale.getDefault().toString();

        //get language code
        String language_code = Locale.getDefault().getDisplayLanguage();
        // getDisplayLanguage returns the language's name as shown in the default locale, such as
        // "English", not an ISO code, so it can contain spaces or non-ASCII letters that must be
        // encoded before they go into the URL.
        String language_code_encoded = Locale.getDefault().getDisplayLanguage();

        //change bitmap to byte[]
        byte[] tempPictureBytes = getBitmapAsByteArray(tempPicture);

        // Declared outside the try so the catch block can close a handle that was opened before a
        // later statement threw.
        SQLiteDatabase surfspotDB = null;
        try{
            //create a database called Surfspot
            surfspotDB = context.openOrCreateDatabase("Surfspot", context.MODE_PRIVATE, null);

            //create a settings table
            surfspotDB.execSQL("CREATE TABLE IF NOT EXISTS settings (waveHeightSetting VARCHAR," +
                    "windSpeedSetting VARCHAR," +
                    "temperatureSetting VARCHAR, " +
                    "countryCode VARCHAR, " +
                    "selectedLocationID VARCHAR, " +
                    "spotPositionInArray DOUBLE, " +
                    "selectedLocationName VARCHAR, " +
                    "locationSelectedLat DOUBLE, " +
                    "locationSelectedLong DOUBLE," +
                    "nearbySearchType VARCHAR," +
                    "keyword VARCHAR," +
                    "customConditionsChanged VARCHAR," +
                    "bestForecastTimeStamp VARCHAR," +
                    "android_id VARCHAR," +
                    "mash VARCHAR," +
                    "api_level VARCHAR," +
                    "tempPicture BLOB," +
                    "appType VARCHAR," +
                    "firstLocation VARCHAR," +
                    "locationListChange VARCHAR," +
                    "cycle VARCHAR," +
                    "regionSelectedID VARCHAR," +
                    "regionSelectedLat DOUBLE," +
                    "regionSelectedLong DOUBLE," +
                    "regionZoom DOUBLE," +
                    "launchCounter DOUBLE," +
                    "alreadyRated VARCHAR," +
                    "notifySetting VARCHAR," +
                    "timezone VARCHAR)");

            // The 29 column names and the 29 placeholders must stay in the same order as the bind
            // calls below, which number them from 1. Adding a column means adding a placeholder
            // and renumbering the later binds.
            SQLiteStatement settings = surfspotDB.compileStatement("INSERT INTO settings (" +
                    "waveHeightSetting," +
                    "windSpeedSetting," +
                    "temperatureSetting," +
                    "countryCode," +
                    "selectedLocationID," +
                    "spotPositionInArray," +
                    "selectedLocationName," +
                    "locationSelectedLat," +
                    "locationSelectedLong," +
                    "nearbySearchType," +
                    "keyword," +
                    "customConditionsChanged," +
                    "bestForecastTimeStamp," +
                    "android_id," +
                    "mash," +
                    "api_level," +
                    "tempPicture," +
                    "appType," +
                    "firstLocation," +
                    "locationListChange," +
                    "cycle," +
                    "regionSelectedID," +
                    "regionSelectedLat," +
                    "regionSelectedLong," +
                    "regionZoom," +
                    "launchCounter," +
                    "alreadyRated," +
                    "notifySetting," +
                    "timezone" +
                    ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // The first three binds set metric units (m, Kmph, C) as the default display settings
            // for a new install.
            settings.bindString(1, "m");
            settings.bindString(2, "Kmph");
            settings.bindString(3, "C");
            settings.bindString(4, country_code);
            settings.bindString(5, "selected location ID");
            settings.bindDouble(6, 0);
            settings.bindString(7, "Location Name");
            settings.bindDouble(8, 0);
            settings.bindDouble(9, 0);
            settings.bindString(10, "nearbySearch");
            settings.bindString(11, "keyword");
            settings.bindString(12, "YES");
            settings.bindString(13, "2017-01-01");
            // The same random id is placed in the registration URL below, so the server record and
            // this row carry the same value.
            settings.bindString(14, android_id);
            // This placeholder stays in the row until UploadAndGetMash receives a reply and
            // overwrites the column.
            settings.bindString(15, "no mash yet");
            settings.bindString(16, api_level);
            // Stores the picture as the PNG bytes produced by getBitmapAsByteArray.
            settings.bindBlob(17, tempPictureBytes);
            settings.bindString(18, "FREE");
            settings.bindString(19, "YES");
            settings.bindString(20, "NO");
            // Binds 21 to 29 hold the defaults that the upgrade methods also write into older
            // databases. The fifteen upgrade sets cycle "0", regionSelectedID "1" and regionZoom
            // 1. The nineteen upgrade sets launchCounter 0 and alreadyRated "FALSE". The
            // thirty-three upgrade sets notifySetting "TRUE" and the timezone. Fresh and upgraded
            // databases therefore start from the same values.
            settings.bindString(21, "0");
            settings.bindString(22, "1");
            settings.bindDouble(23, 0);
            settings.bindDouble(24, 0);
            settings.bindDouble(25, 1);
            settings.bindDouble(26, 0);
            settings.bindString(27, "FALSE");
            settings.bindString(28, "TRUE");
            settings.bindString(29, timeZoneString);

            //execute statement
            settings.execute();
            //clear bindings
            settings.clearBindings();


            //create a surfspot table
            surfspotDB.execSQL("CREATE TABLE IF NOT EXISTS surfspot (id VARCHAR," +
                    " name VARCHAR," +
                    " picture BLOB," +
                    " swellHeight_ft DOUBLE, " +
                    "swellHeight_m DOUBLE, " +
                    "swellPeriod DOUBLE, " +
                    "windspeedMiles DOUBLE," +
                    " windspeedKmph DOUBLE, " +
                    "weatherIconUrl VARCHAR," +
                    " tide1Time VARCHAR, " +
                    "tide1Type VARCHAR, " +
                    "tide2Time VARCHAR, " +
                    "tide2Type VARCHAR, " +
                    "tide3Time VARCHAR, " +
                    "tide3Type VARCHAR, " +
                    "tide4Time VARCHAR, " +
                    "tide4Type VARCHAR, " +
                    "waterTemp_C DOUBLE, " +
                    "waterTemp_F DOUBLE, " +
                    "reportDate VARCHAR, " +
                    "reportTime VARCHAR, " +
                    "airTemp_C DOUBLE, " +
                    "airTemp_F DOUBLE, " +
                    "swellDir16Point VARCHAR, " +
                    "windDir16Point VARCHAR, " +
                    "lat DOUBLE, " +
                    "long DOUBLE, " +
                    "minWaveFt DOUBLE, " +
                    "minWaveM DOUBLE, " +
                    "maxWaveFt DOUBLE, " +
                    "maxWaveM DOUBLE, " +
                    "minSwell DOUBLE, " +
                    "maxWindMph DOUBLE, " +
                    "maxWindKmph DOUBLE, " +
                    "lowTide VARCHAR," +
                    "highTide VARCHAR," +
                    "forecastDateStamp VARCHAR," +
                    "reportTimeStamp VARCHAR," +
                    "surfReport TEXT)");



            //create a table for language translations
            surfspotDB.execSQL("CREATE TABLE IF NOT EXISTS messages (addLocation VARCHAR," +
                    "settings VARCHAR," +
                    "noInternet VARCHAR," +
                    "messageProceed VARCHAR," +
                    "messageLocationExists VARCHAR," +
                    "messageMaximum VARCHAR," +
                    "labelRemoveButton VARCHAR," +
                    "labelSurfReport3Button VARCHAR," +
                    "labelSurfReport7Button VARCHAR," +
                    "directionsLabel VARCHAR," +
                    "surfShop VARCHAR," +
                    "bars VARCHAR," +
                    "cafe VARCHAR," +
                    "camping VARCHAR," +
                    "protectOceans VARCHAR," +
                    "findOutMore VARCHAR," +
                    "minWaveHeightLabel VARCHAR," +
                    "maxWaveHeightLabel VARCHAR," +
                    "minSwellPeriodLabel VARCHAR," +
                    "maxWindSpeedLabel VARCHAR," +
                    "lowTideLabel VARCHAR," +
                    "highTideLabel VARCHAR," +
                    "labelBestConditionsButton VARCHAR," +
                    "bestTime VARCHAR," +
                    "noSurf VARCHAR," +
                    "errorUpdating VARCHAR," +
                    "lastUpdatedLabel VARCHAR," +
                    "help VARCHAR," +
                    "pleaseSubscribe VARCHAR," +
                    "subscribeMoreLocations VARCHAR," +
                    "menuItemSubscribe VARCHAR," +
                    "surfShopLabel VARCHAR," +
                    "pubLabel VARCHAR," +
                    "cafeLabel VARCHAR," +
                    "campingLabel VARCHAR," +
                    "thanksPurchase VARCHAR," +
                    "subscribed VARCHAR," +
                    "purchaseSubscription VARCHAR," +
                    "introMaps VARCHAR," +
                    "introConditions VARCHAR," +
                    "feature1 VARCHAR," +
                    "feature2 VARCHAR," +
                    "feature3 VARCHAR," +
                    "feature4 VARCHAR," +
                    "feature5 VARCHAR," +
                    "noSurf3Days VARCHAR," +
                    "calculating VARCHAR," +
                    "global VARCHAR," +
                    "local VARCHAR," +
                    "updatingForecast VARCHAR," +
                    "addingLocation VARCHAR," +
                    "feedback VARCHAR," +
                    "sendVia VARCHAR," +
                    "onLabel VARCHAR," +
                    "offLabel VARCHAR," +
                    "waveHeightRange VARCHAR," +
                    "waveDir VARCHAR," +
                    "bottomType VARCHAR," +
                    "bestTide VARCHAR," +
                    "bestSwellDir VARCHAR," +
                    "offshoreWindDir VARCHAR," +
                    "guide VARCHAR," +
                    "loading VARCHAR," +
                    "rate VARCHAR," +
                    "love VARCHAR," +
                    "noThanks VARCHAR," +
                    "takeMeHere VARCHAR," +
                    "open VARCHAR," +
                    "closed VARCHAR," +
                    "introMain VARCHAR, " +
                    "numberFreeSpots VARCHAR," +
                    "okay VARCHAR, " +
                    "tellafriend VARCHAR," +
                    "swell VARCHAR," +
                    "wind VARCHAR," +
                    "getEddyAndroid VARCHAR," +
                    "getEddyiPhone VARCHAR," +
                    "letsGo VARCHAR," +
                    "notify VARCHAR," +
                    "notifyLabel VARCHAR)");

            // The 80 column names must match the 80 placeholders, written as groups of 22, 28, 28
            // and 2. Each bind index below follows this column order, so index 1 is addLocation
            // and index 80 is notifyLabel.
            SQLiteStatement messageTranslations = surfspotDB.compileStatement("INSERT INTO messages (addLocation," +
                    "settings," +
                    "noInternet," +
                    "messageProceed," +
                    "messageLocationExists," +
                    "messageMaximum," +
                    "labelRemoveButton," +
                    "labelSurfReport3Button," +
                    "labelSurfReport7Button," +
                    "directionsLabel," +
                    "surfShop," +
                    "bars," +
                    "cafe," +
                    "camping," +
                    "protectOceans," +
                    "findOutMore," +
                    "minWaveHeightLabel," +
                    "maxWaveHeightLabel," +
                    "minSwellPeriodLabel," +
                    "maxWindSpeedLabel," +
                    "lowTideLabel," +
                    "highTideLabel," +
                    "labelBestConditionsButton," +
                    "bestTime," +
                    "noSurf," +
                    "errorUpdating," +
                    "lastUpdatedLabel," +
                    "help," +
                    "pleaseSubscribe," +
                    "subscribeMoreLocations," +
                    "menuItemSubscribe," +
                    "surfShopLabel," +
                    "pubLabel," +
                    "cafeLabel," +
                    "campingLabel," +
                    "thanksPurchase," +
                    "subscribed," +
                    "purchaseSubscription," +
                    "introMaps," +
                    "introConditions," +
                    "feature1," +
                    "feature2," +
                    "feature3," +
                    "feature4," +
                    "feature5," +
                    "noSurf3Days," +
                    "calculating," +
                    "global," +
                    "local," +
                    "updatingForecast," +
                    "addingLocation," +
                    "feedback," +
                    "sendVia," +
                    "onLabel," +
                    "offLabel," +
                    "waveHeightRange," +
                    "waveDir," +
                    "bottomType," +
                    "bestTide," +
                    "bestSwellDir," +
                    "offshoreWindDir," +
                    "guide," +
                    "loading," +
                    "rate," +
                    "love," +
                    "noThanks," +
                    "takeMeHere," +
                    "open," +
                    "closed," +
                    "introMain," +
                    "numberFreeSpots," +
                    "okay," +
                    "tellafriend," +
                    "swell," +
                    "wind," +
                    "getEddyAndroid," +
                    "getEddyiPhone," +
                    "letsGo," +
                    "notify," +
                    "notifyLabel" +
                    ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?)");

            // English text fills the single messages row, and each index maps to the column in the
            // same position. For example, index 79 fills notify and index 80 fills notifyLabel.
            messageTranslations.bindString(1, "Add Location");
            messageTranslations.bindString(2, "Settings");
            messageTranslations.bindString(3, "You need an internet connection for this part to work");
            messageTranslations.bindString(4, "Please add a location to your list");
            messageTranslations.bindString(5, "That location is already in your list");
            messageTranslations.bindString(6, "You have reached the maximum of 20 locations");
            messageTranslations.bindString(7, "Remove from list");
            messageTranslations.bindString(8, "3 DAY SURF REPORT");
            messageTranslations.bindString(9, "7 DAY SURF REPORT");
            messageTranslations.bindString(10, "Directions");
            messageTranslations.bindString(11, "surf shop");
            messageTranslations.bindString(12, "pub");
            messageTranslations.bindString(13, "cafe");
            messageTranslations.bindString(14, "camping");
            messageTranslations.bindString(15, "Protect our Oceans");
            messageTranslations.bindString(16, "Please tap on an organisation to find out more");
            messageTranslations.bindString(17, "Minimum wave height = ");
            messageTranslations.bindString(18, "Maximum wave height = ");
            messageTranslations.bindString(19, "Minimum swell period = ");
            messageTranslations.bindString(20, "Maximum wind speed = ");
            messageTranslations.bindString(21, "Low Tide");
            messageTranslations.bindString(22, "High Tide");
            messageTranslations.bindString(23, "My Conditions");
            messageTranslations.bindString(24, "Best Time");
            messageTranslations.bindString(25, "No surf matches your ideal conditions for the next 7 days.  Please check again tomorrow or change your ideal conditions.");
            messageTranslations.bindString(26, "Error Updating");
            messageTranslations.bindString(27, "Last updated");
            messageTranslations.bindString(28, "Help");
            messageTranslations.bindString(29, "Please subscribe to use this feature");
            messageTranslations.bindString(30, "Please subscribe to add more than 7 locations");
            messageTranslations.bindString(31, "Subscribe");
            messageTranslations.bindString(32, "Surf Shops Nearby");
            messageTranslations.bindString(33, "Pubs Nearby");
            messageTranslations.bindString(34,"Cafes Nearby");
            messageTranslations.bindString(35, "Camping Nearby");
            messageTranslations.bindString(36,"Thank you for subscribing and I hope you have fun in the water");
            messageTranslations.bindString(37, "Subscribe");
            messageTranslations.bindString(38, "Purchase Pro Version");
            messageTranslations.bindString(39,"Let's start by adding a location");
            messageTranslations.bindString(40,"Then set your ideal surf conditions for that location");
            messageTranslations.bindString(41,"7 day surf forecast for every location");
            messageTranslations.bindString(42,"7 day best time to surf calculator");
            messageTranslations.bindString(43, "Add more favorite locations");
            messageTranslations.bindString(44,"Custom surf reports");
            messageTranslations.bindString(45, "No advertising");
            messageTranslations.bindString(46,"No surf matches your ideal conditions for the next 3 days.  Please check again tomorrow or change your ideal conditions.");
            messageTranslations.bindString(47,"Calculating best time to surf");
            messageTranslations.bindString(48,"Global");
            messageTranslations.bindString(49,"Local");
            messageTranslations.bindString(50,"Updating surf forecast...");
            messageTranslations.bindString(51, "Adding location...");
            messageTranslations.bindString(52, "Feedback");
            messageTranslations.bindString(53, "Send via");
            messageTranslations.bindString(54, "On");
            messageTranslations.bindString(55, "Off");
            messageTranslations.bindString(56, "Wave height range: ");
            messageTranslations.bindString(57, "Wave direction: ");
            messageTranslations.bindString(58, "Ocean floor type: ");
            messageTranslations.bindString(59, "Best tide: ");
            messageTranslations.bindString(60, "Best swell direction: ");
            messageTranslations.bindString(61, "Offshore wind direction: ");
            messageTranslations.bindString(62, "Guide");
            messageTranslations.bindString(63, "Loading...please wait.");
            messageTranslations.bindString(64, "Please rate ");
            messageTranslations.bindString(65, "It's Awesome!");
            messageTranslations.bindString(66, "Later dude");
            messageTranslations.bindString(67, "Take me here.");
            messageTranslations.bindString(68, "It's open right now");
            messageTranslations.bindString(69, "It's closed right now");
            messageTranslations.bindString(70, "Tap on a location to get the surf forecast, change your preferences, get directions or find out what is nearby.");
            messageTranslations.bindString(71, "Eddy Surf Report now offers up to 7 free favorite locations.");
            messageTranslations.bindString(72, "OK");
            messageTranslations.bindString(73, "Tell a friend");
            messageTranslations.bindString(74, "Swell");
            messageTranslations.bindString(75, "Wind");
            messageTranslations.bindString(76, "Download Eddy Surf Report for Android");
            messageTranslations.bindString(77, "Download Eddy Surf Report for iPhone or iPad");
            messageTranslations.bindString(78, "Let's Go");
            messageTranslations.bindString(79,"Your surf is arriving");
            messageTranslations.bindString(80,"Notify");

            //execute statement
            messageTranslations.execute();
            //clear bindings
            messageTranslations.clearBindings();




            // Creates tables forecast0 through forecast167, each with the same 24 columns. IF NOT
            // EXISTS means a rerun leaves existing tables and their rows untouched.
            for(int i=0;i<168;i++){
                //create a forecast table
                surfspotDB.execSQL("CREATE TABLE IF NOT EXISTS forecast"+i+" (id VARCHAR, " +
                        "date VARCHAR, " +
                        "time VARCHAR, " +
                        "timeShade DOUBLE, " +
                        "tide1Time VARCHAR," +
                        "tide1Type VARCHAR," +
                        "tide2Time VARCHAR," +
                        "tide2Type VARCHAR," +
                        "tide3Time VARCHAR," +
                        "tide3Type VARCHAR," +
                        "tide4Time VARCHAR," +
                        "tide4Type VARCHAR," +
                        "airTemp_C DOUBLE," +
                        "airTemp_F DOUBLE," +
                        "windspeedMiles DOUBLE," +
                        "windspeedKmph DOUBLE," +
                        "windDir16Point VARCHAR," +
                        "weatherIconUrl VARCHAR," +
                        "swellHeight_ft DOUBLE," +
                        "swellHeight_m DOUBLE," +
                        "swellDir16Point VARCHAR," +
                        "swellPeriod DOUBLE," +
                        "waterTemp_C DOUBLE," +
                        "waterTemp_F DOUBLE)");
            }

            //create a best forecast table
            surfspotDB.execSQL("CREATE TABLE IF NOT EXISTS bestforecast (id VARCHAR, " +
                    "location VARCHAR, " +
                    "date VARCHAR, " +
                    "time VARCHAR, " +
                    "tide1Time VARCHAR," +
                    "tide1DateTime VARCHAR," +
                    "tide1Type VARCHAR," +
                    "tide2Time VARCHAR," +
                    "tide2DateTime VARCHAR," +
                    "tide2Type VARCHAR," +
                    "tide3Time VARCHAR," +
                    "tide3DateTime VARCHAR," +
                    "tide3Type VARCHAR," +
                    "tide4Time VARCHAR," +
                    "tide4DateTime VARCHAR," +
                    "tide4Type VARCHAR," +
                    "airTemp_C DOUBLE," +
                    "airTemp_F DOUBLE," +
                    "windspeedMiles DOUBLE," +
                    "windspeedKmph DOUBLE," +
                    "windDir16Point VARCHAR," +
                    "weatherIconUrl VARCHAR," +
                    "swellHeight_ft DOUBLE," +
                    "swellHeight_m DOUBLE," +
                    "swellDir16Point VARCHAR," +
                    "swellPeriod DOUBLE," +
                    "waterTemp_C DOUBLE," +
                    "waterTemp_F DOUBLE)");

            //fill the table with a default row
            SQLiteStatement bestforecasts = surfspotDB.compileStatement("INSERT INTO bestforecast (" +
                    "id," +
                    "location," +
                    "date," +
                    "time," +
                    "tide1Time," +
                    "tide1DateTime," +
                    "tide1Type," +
                    "tide2Time," +
                    "tide2DateTime," +
                    "tide2Type," +
                    "tide3Time," +
                    "tide3DateTime," +
                    "tide3Type," +
                    "tide4Time," +
                    "tide4DateTime," +
                    "tide4Type," +
                    "airTemp_C," +
                    "airTemp_F," +
                    "windspeedMiles," +
                    "windspeedKmph," +
                    "windDir16Point," +
                    "weatherIconUrl," +
                    "swellHeight_ft," +
                    "swellHeight_m," +
                    "swellDir16Point," +
                    "swellPeriod," +
                    "waterTemp_C," +
                    "waterTemp_F) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // Writes one placeholder row: id "1", location "unknown", every tide typed LOW at the
            // same sample time, zero for all measurements, N for wind direction and S for swell
            // direction.
            bestforecasts.bindString(1, "1");
            bestforecasts.bindString(2, "unknown");
            bestforecasts.bindString(3, "2017-01-01");
            bestforecasts.bindString(4, "100");
            bestforecasts.bindString(5, "1:01 AM");
            bestforecasts.bindString(6, "2017-01-01 12:12:12");
            bestforecasts.bindString(7, "LOW");
            bestforecasts.bindString(8, "1:01 AM");
            bestforecasts.bindString(9, "2017-01-01 12:12:12");
            bestforecasts.bindString(10, "LOW");
            bestforecasts.bindString(11, "1:01 AM");
            bestforecasts.bindString(12, "2017-01-01 12:12:12");
            bestforecasts.bindString(13, "LOW");
            bestforecasts.bindString(14, "1:01 AM");
            bestforecasts.bindString(15, "2017-01-01 12:12:12");
            bestforecasts.bindString(16, "LOW");
            bestforecasts.bindDouble(17, 0);
            bestforecasts.bindDouble(18, 0);
            bestforecasts.bindDouble(19, 0);
            bestforecasts.bindDouble(20, 0);
            bestforecasts.bindString(21, "N");
            bestforecasts.bindString(22, "weathericon");
            bestforecasts.bindDouble(23, 0);
            bestforecasts.bindDouble(24, 0);
            bestforecasts.bindString(25, "S");
            bestforecasts.bindDouble(26, 0);
            bestforecasts.bindDouble(27, 0);
            bestforecasts.bindDouble(28, 0);

            //execute statement
            bestforecasts.execute();
            //clear bindings
            bestforecasts.clearBindings();

            //close the database
            surfspotDB.close();

        }
        catch(Exception e){
            // Any SQL failure is printed and swallowed. Statements that ran before it stay
            // applied, because nothing here runs in a transaction. The method then carries on to
            // translation and registration.
            e.printStackTrace();
            if (surfspotDB != null) {
                surfspotDB.close();
            }
        }

        //get the translations
        International.translate(context);

        //get country with Android mobile network code
        String user_country_code = getUserCountry(context);

        try {
            // Each call replaces its variable with the encoded form. If one call throws, the
            // variables before it keep their encoded values and the ones after it keep their raw
            // values. UTF-8 is a charset every Java platform must support, so this catch is not
            // reached in practice.
            android_id_encoded = URLEncoder.encode(android_id, "UTF-8");
            make_encoded = URLEncoder.encode(make, "UTF-8");
            model_encoded = URLEncoder.encode(model, "UTF-8");
            language_code_encoded = URLEncoder.encode(language_code, "UTF-8");
            // A locale with a script, such as zh_CN_#Hans, holds a '#' that would end the query.
            country_code = URLEncoder.encode(country_code, "UTF-8");
            // The SIM or network code from getUserCountry is two lowercase letters or "unknown",
            // so encoding leaves it unchanged; it is encoded anyway to match the other values.
            user_country_code = URLEncoder.encode(user_country_code, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // Only user_country_code gets a fallback here; the other variables keep whatever state
            // the try block left them in.
            user_country_code = "unknown";
            e.printStackTrace();
        }


        //insert android_id into host database and get mash
        String url = "https://www.surfreport-api.example/android/create_user.php?android_id="+android_id_encoded+"&api_level="+api_level+"&make="+make_encoded+"&model="+model_encoded+"&country_code="+country_code+"&timezone="+timeZoneString+"&language_code="+language_code_encoded+"&sim_country_code="+user_country_code;

        // The Context is stored in the task's fields and used in onPostExecute to reopen the
        // database.
        MyTaskParams myTaskParams = new MyTaskParams(url, context, android_id);
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread.
        // This method returns before the reply arrives, so the mash column reads "no mash yet"
        // until the task finishes.
        new UploadAndGetMash().execute(myTaskParams);


    }

    /**
     * Makes the network call in doInBackground and the database write in onPostExecute. The fields
     * carry the response code, context and id between these two callbacks, which run on different
     * threads but on the same instance.
     */
    private static class UploadAndGetMash extends AsyncTask<MyTaskParams,Void,String> {

        /**
         * Written in doInBackground and read in onPostExecute. It stays 0 when the connection
         * fails before a status line is read, and 0 fails the HTTP_OK check.
         */
        int httpsResponseCode;
        Context context;
        String android_id;
        @Override
        protected String doInBackground(MyTaskParams... myTaskParamsArray){
            // Only the first parameter is read; createDatabaseTables passes exactly one.
            String url = myTaskParamsArray[0].url;
            context = myTaskParamsArray[0].context;
            android_id = myTaskParamsArray[0].android_id;

            try{
                URL downloadURL = new URL(url);
                // openConnection does not send anything; the request goes out when getResponseCode
                // is called below. The cast holds because the URL built in createDatabaseTables
                // uses https.
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)downloadURL.openConnection();

                //get response code for connection
                httpsResponseCode = httpsURLConnection.getResponseCode();

                //read in the network traffic
                InputStream inputStream = httpsURLConnection.getInputStream();
                // Reads the body as UTF-8 text line by line.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));

                //create a StringBuilder to hold the response from server
                StringBuilder builder = new StringBuilder();

                //declare line to be handled and processed
                String line;

                // Lines are appended without separators. This is harmless for JSON, because
                // newlines between tokens are only whitespace.
                while((line = bufferedReader.readLine())!=null){
                    builder.append(line);
                }
                // Closing the reader also closes the connection's input stream.
                bufferedReader.close();

                // Returns the whole body as one string, for example [{"mash":"abc"}], for
                // onPostExecute to parse.
                return builder.toString();

            } catch (MalformedURLException err) {
                err.printStackTrace();
            } catch (IOException err2) {
                err2.printStackTrace();
            }
            // This line is reached after a malformed URL or any I/O failure. That includes 4xx and
            // 5xx replies, because getInputStream throws for those status codes. onPostExecute
            // then receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String jsonResponse){
            super.onPostExecute(jsonResponse);

            // A 200 response with an unparsable body ends in the JSONException catch, and one whose
            // body could not be read (null) is skipped: nothing is written.
            if (httpsResponseCode == HttpsURLConnection.HTTP_OK && jsonResponse != null) {
                //get mash from server
                String mash = "";

                //use JSONArray to store server response
                JSONArray reader;
                try {
                    // Expects a JSON array of objects. A body that is an object or plain text
                    // throws JSONException here, and the database write is skipped.
                    reader = new JSONArray(jsonResponse);

                    JSONObject surfspotObject;

                    // Every element is read, but each assignment overwrites the last. With
                    // [{"mash":"a"},{"mash":"b"}] the value written is "b". An empty array []
                    // leaves mash as "" and that is what gets written. An element without a "mash"
                    // key makes getString throw, which skips the write.
                    for (int i = 0; i < reader.length(); i++) {
                        surfspotObject = reader.getJSONObject(i);

                        //get the mash
                        mash = surfspotObject.getString("mash");


                    }


                    //create a database
                    try {
                        //create a database called Surfspot
                        SQLiteDatabase surfspotDB = context.openOrCreateDatabase("Surfspot", context.MODE_PRIVATE, null);
                        //update the settings table with the mash
                        SQLiteStatement settings = surfspotDB.compileStatement("UPDATE settings SET mash=?");

                        // The UPDATE has no WHERE clause, so every row in settings receives this
                        // mash.
                        settings.bindString(1, mash);

                        //execute statement
                        settings.execute();
                        //clear bindings
                        settings.clearBindings();

                        //Close database
                        surfspotDB.close();

                    } catch (Exception e) {
                        // Database errors are printed; nothing retries the update later.
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //reset
                httpsResponseCode = 0;
            }

        }

    }



    //get user country with Android mobile network code
    public static String getUserCountry(Context context) {

        try {
            // getSystemService can return null on devices without telephony. The call below then
            // throws, the catch prints the exception, and the method returns "unknown".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();

            // The length check accepts only two-letter ISO country codes. For example, "GB"
            // becomes "gb". Locale.US keeps the lowercasing independent of the device language, so
            // a Turkish locale cannot change how "I" is lowercased.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA

                // The network country is consulted only when the SIM gave nothing usable and the
                // phone type is not CDMA.
                String networkCountry = tm.getNetworkCountryIso();

                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Also returned when both codes are empty or not two letters long. createDatabaseTables
        // sends this same text when encoding fails.
        return "unknown";

    }

    /**
     * PNG is lossless and the quality argument is ignored for it, so 0 does not lower the quality;
     * a large bitmap can give a large blob. A null bitmap throws NullPointerException to the
     * caller.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    //upgrade database to Version 15
    public static void upgradeDatabaseTablesto_fifteen(Context context){

        // Declared outside the try so the catch can close a handle that opened before a failure.
        SQLiteDatabase surfspotDB = null;
        try{

            //open the Surfspot database
            surfspotDB = context.openOrCreateDatabase("Surfspot", context.MODE_PRIVATE, null);

            //add columns to the messages table
            surfspotDB.execSQL("ALTER TABLE messages ADD waveHeightRange VARCHAR");
            // SQLite throws if a column already exists, so a second run stops at the first ALTER
            // and jumps to the catch. Because no transaction wraps these statements, columns added
            // before any later failure stay in place.
            surfspotDB.execSQL("ALTER TABLE messages ADD waveDir VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD bottomType VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD bestTide VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD bestSwellDir VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD offshoreWindDir VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD guide VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD loading VARCHAR");

            //update messages table with the new labels
            SQLiteStatement languageTableStatement = surfspotDB.compileStatement("UPDATE messages SET waveHeightRange=?,waveDir=?,bottomType=?,bestTide=?," +
                    "bestSwellDir=?,offshoreWindDir=?,guide=?,loading=?");

            // These texts equal what createDatabaseTables seeds into the same columns (indexes 56
            // to 63 there), so upgraded and fresh databases start with the same English labels.
            languageTableStatement.bindString(1,"Wave height range: ");
            languageTableStatement.bindString(2,"Wave direction: ");
            languageTableStatement.bindString(3,"Ocean floor type: ");
            languageTableStatement.bindString(4,"Best tide: ");
            languageTableStatement.bindString(5,"Best swell direction: ");
            languageTableStatement.bindString(6,"Offshore wind direction: ");
            languageTableStatement.bindString(7,"Guide");
            languageTableStatement.bindString(8,"Loading...please wait.");

            //execute statement
            languageTableStatement.execute();
            //clear bindings
            languageTableStatement.clearBindings();

            // Adds the region and cycle columns that createDatabaseTables creates directly for new
            // installs.
            surfspotDB.execSQL("ALTER TABLE settings ADD cycle VARCHAR");
            surfspotDB.execSQL("ALTER TABLE settings ADD regionSelectedID VARCHAR");
            surfspotDB.execSQL("ALTER TABLE settings ADD regionSelectedLat DOUBLE");
            surfspotDB.execSQL("ALTER TABLE settings ADD regionSelectedLong DOUBLE");
            surfspotDB.execSQL("ALTER TABLE settings ADD regionZoom DOUBLE");

            //update settings table with default values
            SQLiteStatement settingsStatement = surfspotDB.compileStatement("UPDATE settings SET cycle=?,regionSelectedID=?,regionSelectedLat=?,regionSelectedLong=?,regionZoom=?");

            // The values match bind indexes 21 to 25 in createDatabaseTables. The UPDATE has no
            // WHERE clause, so every settings row receives them.
            settingsStatement.bindString(1, "0");
            settingsStatement.bindString(2, "1");
            settingsStatement.bindDouble(3, 0);
            settingsStatement.bindDouble(4, 0);
            settingsStatement.bindDouble(5, 1);

            //execute statement
            settingsStatement.execute();
            //clear bindings
            settingsStatement.clearBindings();

            surfspotDB.close();

        }
        catch (Exception e){
            e.printStackTrace();
            if (surfspotDB != null) {
                surfspotDB.close();
            }
        }

    }


    /**
     * Adds a timestamp column to surfspot, fifteen label columns to messages and two rating
     * columns to settings. It then returns "done" or "pending" according to
     * International.translate. Any exception also yields "pending".
     */
    public static String upgradeDatabaseTablesto_nineteen(Context context){

        //get the current time and format it for the timestamp, with the minutes padded
        //to two digits (ie. 6:07 rather than 6:7)
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23 and is not padded, so 9:05 becomes "9:05" and 14:30
        // becomes "14:30".
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String reportTimeStamp;
        String reportTimeString;
        // Cases 0 to 9 add a leading zero. The default branch covers 10 to 59, which already have
        // two digits.
        switch (minute) {
            case 0:
                reportTimeString = "00";
                break;
            case 1:
                reportTimeString = "01";
                break;
            case 2:
                reportTimeString = "02";
                break;
            case 3:
                reportTimeString = "03";
                break;
            case 4:
                reportTimeString = "04";
                break;
            case 5:
                reportTimeString = "05";
                break;
            case 6:
                reportTimeString = "06";
                break;
            case 7:
                reportTimeString = "07";
                break;
            case 8:
                reportTimeString = "08";
                break;
            case 9:
                reportTimeString = "09";
                break;
            default:
                reportTimeString = Integer.toString(minute);
                break;
        }

        // For example, hour 6 and minute 7 give "6:07".
        reportTimeStamp =Integer.toString(hour)+":"+reportTimeString;

        SQLiteDatabase surfspotDB = null;
        try{

            surfspotDB = context.openOrCreateDatabase("Surfspot", context.MODE_PRIVATE, null);

            //add column to surfspot table to contain a timestamp
            surfspotDB.execSQL("ALTER TABLE surfspot ADD reportTimeStamp VARCHAR");

            //update surfspot table with timestamp
            SQLiteStatement surfSpotStatement = surfspotDB.compileStatement("UPDATE surfspot SET reportTimeStamp=?");

            // The UPDATE has no WHERE clause, so every existing surfspot row gets the same
            // upgrade-time stamp, whatever time its own report was fetched.
            surfSpotStatement.bindString(1, reportTimeStamp);

            surfSpotStatement.execute();
            surfSpotStatement.clearBindings();


            //add extra columns to contain the messages which need to be translated
            surfspotDB.execSQL("ALTER TABLE messages ADD rate VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD love VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD noThanks VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD takeMeHere VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD open VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD closed VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD introMain VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD numberFreeSpots VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD okay VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD tellafriend VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD swell VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD wind VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD getEddyAndroid VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD getEddyiPhone VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD letsGo VARCHAR");

            SQLiteStatement languageStatement = surfspotDB.compileStatement("UPDATE messages SET rate=?,love=?,noThanks=?,takeMeHere=?," +
                    "open=?,closed=?,introMain=?,numberFreeSpots=?,okay=?,tellafriend=?,swell=?," +
                    "wind=?,getEddyAndroid=?,getEddyiPhone=?,letsGo=?");

            // A few of these texts differ from the ones createDatabaseTables seeds. Here "open"
            // and "closed" end with a period, and the two download labels (indexes 13 and 14) read
            // "Get … on" rather than "Download … for".
            languageStatement.bindString(1,"Please rate ");
            languageStatement.bindString(2,"It's Awesome!");
            languageStatement.bindString(3,"Later dude");
            languageStatement.bindString(4,"Take me here.");
            languageStatement.bindString(5,"It's open right now.");
            languageStatement.bindString(6,"It's closed right now.");
            languageStatement.bindString(7,"Tap on a location to get the surf forecast, change your preferences, get directions or find out what is nearby.");
            languageStatement.bindString(8,"Eddy Surf Report now offers up to 7 free favorite locations.");
            languageStatement.bindString(9,"OK");
            languageStatement.bindString(10,"Tell a friend");
            languageStatement.bindString(11, "Swell");
            languageStatement.bindString(12, "Wind");
            languageStatement.bindString(13, "Get Eddy Surf Report on Android");
            languageStatement.bindString(14, "Get Eddy Surf Report on iPhone or iPad");
            languageStatement.bindString(15, "Let's Go");

            //execute statement
            languageStatement.execute();
            //clear bindings
            languageStatement.clearBindings();

            // launchCounter 0 and alreadyRated "FALSE" match bind indexes 26 and 27 in
            // createDatabaseTables.
            surfspotDB.execSQL("ALTER TABLE settings ADD launchCounter DOUBLE");
            surfspotDB.execSQL("ALTER TABLE settings ADD alreadyRated VARCHAR");

            SQLiteStatement settingsStatement = surfspotDB.compileStatement("UPDATE settings SET launchCounter=?,alreadyRated=?");

            settingsStatement.bindDouble(1,0);
            settingsStatement.bindString(2, "FALSE");

            //execute statement
            settingsStatement.execute();
            //clear bindings
            settingsStatement.clearBindings();

            surfspotDB.close();

            //get the translation
            String translationResult = International.translate(context);

            //change variable to pending or done depending on translation
            boolean translationStatus = translationResult.equals("done");

            // Only the exact string "done" gives "done"; any other result gives "pending". A null
            // result throws NullPointerException on equals, and the catch returns "pending".
            if(translationStatus){
                return "done";
            }
            else{
                return "pending";
            }


        }
        catch (Exception e){
            e.printStackTrace();
            if (surfspotDB != null) {
                surfspotDB.close();
            }
            // The caller sees "pending" both when translation is unfinished and when the schema
            // change failed, so the return value cannot tell these two cases apart.
            return "pending";
        }

    }

    /**
     * Adds the notify labels and the notifySetting and timezone settings, then posts the current
     * timezone to the server together with the stored id. It returns the translation status the
     * same way the nineteen upgrade does.
     */
    public static String upgradeDatabaseTablesto_ThirtyThree(Context context){

        //get timezone
        TimeZone timeZone = TimeZone.getDefault();
        double offsetMillis = timeZone.getOffset(System.currentTimeMillis());
        // Uses the same hour calculation as createDatabaseTables. For example, UTC+10 gives
        // 36,000,000 / 3,600,000 = 10, which is sent as "10".
        int timezone = (int) (offsetMillis/(60*60*1000));
        String timeZoneString = String.valueOf(timezone);

        SQLiteDatabase surfspotDB = null;
        try{

            surfspotDB = context.openOrCreateDatabase("Surfspot", context.MODE_PRIVATE, null);

            //add extra columns to contain the messages which need to be translated
            surfspotDB.execSQL("ALTER TABLE messages ADD notify VARCHAR");
            surfspotDB.execSQL("ALTER TABLE messages ADD notifyLabel VARCHAR");

            //update column with translations
            SQLiteStatement languageStatement = surfspotDB.compileStatement("UPDATE messages SET notify=?,notifyLabel=?");

            // Same texts as bind indexes 79 and 80 in createDatabaseTables.
            languageStatement.bindString(1,"Your surf is arriving");
            languageStatement.bindString(2,"Notify");

            //execute statement
            languageStatement.execute();
            //clear bindings
            languageStatement.clearBindings();

            surfspotDB.execSQL("ALTER TABLE settings ADD notifySetting VARCHAR");
            surfspotDB.execSQL("ALTER TABLE settings ADD timezone VARCHAR");

            SQLiteStatement settingsStatement = surfspotDB.compileStatement("UPDATE settings SET notifySetting=?,timezone=?");

            // Upgraded users get notifications on, matching the default for new installs.
            settingsStatement.bindString(1, "TRUE");
            settingsStatement.bindString(2, timeZoneString);

            //execute statement
            settingsStatement.execute();
            //clear bindings
            settingsStatement.clearBindings();

            // Stays "" if the query throws or settings has no rows; the timezone request below is
            // still sent, with an empty id.
            String android_id="";

            try{
                    //get the device android_id
                    Cursor surfspotTableData = surfspotDB.rawQuery("SELECT android_id FROM settings",null);
                    // Read by name rather than by position, so the lookup does not depend on the
                    // column order of the SELECT.
                    int android_idIndex = surfspotTableData.getColumnIndex("android_id");
                    surfspotTableData.moveToFirst();

                    // moveToFirst on an empty cursor leaves isAfterLast true, so the loop body
                    // does not run. With several rows, the last row's id is kept.
                    while(!surfspotTableData.isAfterLast()){
                        android_id = surfspotTableData.getString(android_idIndex);

                        surfspotTableData.moveToNext();

                    }

                    surfspotTableData.close();

                // No SQL runs after this point; what remains is the network request and the
                // translation call.
                surfspotDB.close();
            }
            catch(Exception e){
                e.printStackTrace();
            }

            try{

                String android_id_encoded="";

                try{
                    // If encoding throws, android_id_encoded keeps its initial "" and the request
                    // goes out without an id value.
                    android_id_encoded = URLEncoder.encode(android_id, "UTF-8");
                }
                catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }

                // The timezone is a signed whole number such as -5 or 10. Digits and '-' need no
                // URL encoding, so the string is appended as is.
                String url = "https://www.surfreport-api.example/android/updateTimeZone.php?android_id="+android_id_encoded+"&timezone="+timeZoneString;

                //send the data to server
                sendTimezoneRequest(url);

            }
            catch (Exception e){
                // Catches failures while building or queuing the request, so they do not affect
                // the schema changes already made.
                e.printStackTrace();

            }

            //close database
            surfspotDB.close();

            //get the translation
            String translationResult = International.translate(context);

            //change variable to pending or done depending on translation
            boolean translationStatus = translationResult.equals("done");

            if(translationStatus){
                return "done";
            }
            else{
                return "pending";
            }


        }
        catch (Exception e){
            e.printStackTrace();
            if (surfspotDB != null) {
                surfspotDB.close();
            }
            return "pending";
        }

    }

    /**
     * Queues the request on the shared Volley queue and returns at once. Volley performs the
     * network work off the main thread and delivers the callbacks on the main thread.
     */
    private static void sendTimezoneRequest(String url){

        // A GET with a null body. JsonArrayRequest parses the reply as a JSON array, so a reply
        // that is not an array goes to the error listener instead of onResponse.
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            //check the server response
                            parseTimezoneResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }
        );

        // Add the request to the RequestQueue
        VolleySingleton.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonObjectRequest);

    }

    //parse a response after sending a request to server
    private static boolean parseTimezoneResponse(JSONArray response)throws JSONException {

        //check whether the response is empty
        if(response == null || response.length() == 0){

            // Both null and an empty array [] give false. Any array with at least one element
            // gives true, whatever the elements contain.
            return false;

        }
        else{

            return true;

        }
    }


}
