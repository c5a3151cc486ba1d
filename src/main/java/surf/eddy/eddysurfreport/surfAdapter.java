/*
 * Binds a list of surf spot forecasts to RecyclerView rows and opens an options dialog when a row
 * is tapped. Each bind reads unit settings and label texts from the local "Surfspot" SQLite
 * database. It then formats swell, period, direction, temperature, wind, weather icon, tides and
 * report time into the row, with an Arabic-script variant chosen from the default locale's display
 * language. Tapping any view in a row reads dialog labels from the same database and builds a
 * column of buttons. Each button writes the chosen spot's details into the settings table and then
 * starts another screen, so that screen finds its input there. The button handlers share the
 * context captured during binding and the most recently built dialog.
 */
package surf.eddy.eddysurfreport;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Owns the list of spots and two pieces of shared state. The context field is refreshed on each
 * bind. The dialog field holds the options dialog last built by mainSurfOptionsDialog. Every
 * button handler dismisses that dialog and starts activities through that context, so a row must
 * have been bound before a tap can reach them.
 */
public class surfAdapter extends RecyclerView.Adapter<surfAdapter.surfViewHolder> {
    /**
     * Not set by the constructor; it is assigned in onBindViewHolder from the row's own view. It
     * stays null until the first row is bound, and the click handlers rely on it being set by
     * then.
     */
    Context context;
    /**
     * Starts as an immutable empty list but is replaced by the list passed to the constructor.
     * removeButtonClick calls remove on whatever list is stored here, so the caller's list must be
     * mutable for removal to work.
     */
    List<surf_2> data = Collections.emptyList();
    private LayoutInflater inflater;
    /**
     * Holds only the most recently shown options dialog. Each mainSurfOptionsDialog call
     * overwrites it, and every button handler calls dismiss on it, so handlers assume it is
     * non-null by the time a button is pressed.
     */
    private Dialog dialog;

    /**
     * The context argument is used only to obtain the inflater; the context field itself is filled
     * later in onBindViewHolder. The list is kept by reference, so later removals through the
     * adapter also change the caller's list.
     */
    public surfAdapter(Context context, List<surf_2> data ){
        inflater = LayoutInflater.from(context);
        this.data = data;

    }
    @Override
    public surfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout parameters are resolved against it.
        View view = inflater.inflate(R.layout.customlayout,parent,false);
        surfViewHolder holder = new surfViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(surfViewHolder holder, int position) {
        // Refreshed on every bind so that the click handlers further down, which use the field
        // rather than a parameter, always have a context from a row that is on screen.
        context = holder.itemView.getContext();

        // Every setting and label starts as an empty string, not null. If a table has no rows or
        // the read fails early, the equals checks below still run, and each falls to its else
        // branch (feet, Fahrenheit, miles per hour).
        String wave_height_setting = "";
        String wind_speed_setting = "";
        String temperature_setting = "";
        String countryCode = "";
        String android_id = "";
        String api_level = "";
        String mash = "";
        String appType = "";
        String locationListChange = "";
        int waveHeightSettingIndex = 0;
        int windSpeedSettingIndex = 0;
        int temperatureSettingIndex = 0;
        int countryCodeIndex = 0;
        int android_idIndex = 0;
        int api_levelIndex = 0;
        int mashIndex = 0;
        int appTypeIndex = 0;
        int locationListChangeIndex = 0;
        int addLocationIndex = 0;
        int settingsIndex =0;
        int noInternetIndex = 0;
        int labelRemoveButtonIndex =0;
        int labelSurfReport3ButtonIndex = 0;
        int labelSurfReport7ButtonIndex = 0;
        int directionsLabelIndex = 0;
        int surfShopIndex = 0;
        int barsLabelIndex = 0;
        int cafeLabelIndex = 0;
        int campingLabelIndex = 0;
        int protectOceansIndex = 0;
        int labelBestConditionsButtonIndex = 0;
        int bestTimeIndex = 0;
        int lastUpdatedIndex = 0;
        int helpIndex = 0;
        int pleaseSubscribeIndex = 0;
        int subscribeMoreIndex = 0;
        int menuItemSubscribeIndex = 0;
        int surfShopLabelIndex = 0;
        int pubLabelIndex = 0;
        int cafeLabelNameIndex = 0;
        int campingLabelNameIndex = 0;
        int swellLabelIndex = 0;
        int feedbackLabelIndex = 0;
        int sendFeedbackIndex = 0;
        int windLabelIndex = 0;

        String addLocation = "";
        String settings = "";
        String noInternet = "";
        String labelRemoveButton = "";
        String labelSurfReport3Button = "";
        String labelSurfReport7Button = "";
        String directionsLabel = "";
        String surfShop = "";
        String barsLabel = "";
        String cafeLabel = "";
        String campingLabel = "";
        String protectOceans = "";
        String labelBestConditionsButton = "";
        String bestTime = "";
        String lastUpdatedLabel = "";
        String help = "";
        String pleaseSubscribe = "";
        String subscribeMore = "";
        String menuItemSubscribe = "";
        String surfShopLabelName = "";
        String pubLabelName = "";
        String cafeLabelName = "";
        String campingLabelName = "";
        String swellLabel = "";
        String feedbackLabel = "";
        String sendFeedback = "";
        String windLabel = "";

        // Display name of the default locale's language, written in that locale. Every Arabic
        // branch below compares it with the Arabic-script name of Arabic, so only an Arabic
        // default locale produces that output.
        String language = Locale.getDefault().getDisplayLanguage();

        //This block of code gets data from the settings table:
        SQLiteDatabase mydatabase1 = null;
        Cursor cRead1 = null;
        try {
            //Database code is here
            mydatabase1= context.openOrCreateDatabase("Surfspot",Context.MODE_PRIVATE,null);
            // The loop below copies every row into the same locals, so when settings has several
            // rows the last one wins. When it has none, the loop body never runs and the defaults
            // stay empty.
            cRead1= mydatabase1.rawQuery("SELECT waveHeightSetting,windSpeedSetting,temperatureSetting,countryCode,android_id,api_level,mash,appType,locationListChange FROM settings", null);
            waveHeightSettingIndex = cRead1.getColumnIndex("waveHeightSetting");
            windSpeedSettingIndex = cRead1.getColumnIndex("windSpeedSetting");
            temperatureSettingIndex = cRead1.getColumnIndex("temperatureSetting");
            countryCodeIndex = cRead1.getColumnIndex("countryCode");
            android_idIndex = cRead1.getColumnIndex("android_id");
            api_levelIndex = cRead1.getColumnIndex("api_level");
            mashIndex = cRead1.getColumnIndex("mash");
            appTypeIndex = cRead1.getColumnIndex("appType");
            locationListChangeIndex = cRead1.getColumnIndex("locationListChange");
            // On an empty cursor moveToFirst leaves the cursor after the last row, so isAfterLast
            // is immediately true and nothing is read.
            cRead1.moveToFirst();
            while (!cRead1.isAfterLast()) {
                wave_height_setting = cRead1.getString(waveHeightSettingIndex);
                wind_speed_setting = cRead1.getString(windSpeedSettingIndex);
                temperature_setting = cRead1.getString(temperatureSettingIndex);
                countryCode = cRead1.getString(countryCodeIndex);
                android_id = cRead1.getString(android_idIndex);
                api_level = cRead1.getString(api_levelIndex);
                mash = cRead1.getString(mashIndex);
                appType = cRead1.getString(appTypeIndex);
                locationListChange = cRead1.getString(locationListChangeIndex);
                cRead1.moveToNext();
            }//while loop
        }

        catch (Exception e)
        {
            // A missing column makes getColumnIndex return -1 and getString then throws. The
            // exception lands here, and any fields already copied keep their values while the rest
            // stay empty.
            e.printStackTrace();

        }//catch loop
        finally
        {
            // The finally block releases the cursor and database whether or not the read
            // succeeded. The null checks cover a failure inside openOrCreateDatabase itself.
            if (cRead1 != null) {
                cRead1.close();
            }
            if (mydatabase1 != null) {
                mydatabase1.close();
            }
        }

        //This block of code gives the different label texts for the dialogue box:
        try {
            //Database code is here
            SQLiteDatabase mydatabase= context.openOrCreateDatabase("Surfspot",Context.MODE_PRIVATE,null);
            // Reads all localized label texts from the messages table. The column names here must
            // match the getColumnIndex names below exactly, or that index becomes -1 and the read
            // is abandoned through the catch.
            Cursor cRead= mydatabase.rawQuery("SELECT addLocation,settings,noInternet,labelRemoveButton,labelSurfReport3Button,labelSurfReport7Button,directionsLabel,surfShop,bars,cafe,camping,protectOceans,labelBestConditionsButton,bestTime,lastUpdatedLabel,help,pleaseSubscribe,subscribeMoreLocations,menuItemSubscribe,surfShopLabel,pubLabel,cafeLabel,campingLabel,feedback,sendVia,swell,wind FROM messages", null);
            addLocationIndex = cRead.getColumnIndex("addLocation");
            settingsIndex = cRead.getColumnIndex("settings");
            noInternetIndex = cRead.getColumnIndex("noInternet");
            labelRemoveButtonIndex = cRead.getColumnIndex("labelRemoveButton");
            labelSurfReport3ButtonIndex = cRead.getColumnIndex("labelSurfReport3Button");
            labelSurfReport7ButtonIndex = cRead.getColumnIndex("labelSurfReport7Button");
            directionsLabelIndex = cRead.getColumnIndex("directionsLabel");
            surfShopIndex = cRead.getColumnIndex("surfShop");
            barsLabelIndex = cRead.getColumnIndex("bars");
            cafeLabelIndex = cRead.getColumnIndex("cafe");
            campingLabelIndex = cRead.getColumnIndex("camping");
            protectOceansIndex = cRead.getColumnIndex("protectOceans");
            labelBestConditionsButtonIndex = cRead.getColumnIndex("labelBestConditionsButton");
            bestTimeIndex = cRead.getColumnIndex("bestTime");
            lastUpdatedIndex = cRead.getColumnIndex("lastUpdatedLabel");
            helpIndex = cRead.getColumnIndex("help");
            pleaseSubscribeIndex = cRead.getColumnIndex("pleaseSubscribe");
            subscribeMoreIndex = cRead.getColumnIndex("subscribeMoreLocations");
            menuItemSubscribeIndex = cRead.getColumnIndex("menuItemSubscribe");
            surfShopLabelIndex = cRead.getColumnIndex("surfShopLabel");
            pubLabelIndex = cRead.getColumnIndex("pubLabel");
            cafeLabelNameIndex = cRead.getColumnIndex("cafeLabel");
            campingLabelNameIndex = cRead.getColumnIndex("campingLabel");
            feedbackLabelIndex = cRead.getColumnIndex("feedback");
            sendFeedbackIndex = cRead.getColumnIndex("sendVia");
            swellLabelIndex = cRead.getColumnIndex("swell");
            windLabelIndex =cRead.getColumnIndex("wind");
            cRead.moveToFirst();
            // As with settings, the loop keeps only the last row's values. On an empty table every
            // label stays an empty string, so the row's last-updated label will show nothing.
            while (!cRead.isAfterLast())
            {
                addLocation = cRead.getString(addLocationIndex);
                settings = cRead.getString(settingsIndex);
                noInternet = cRead.getString(noInternetIndex);
                labelRemoveButton = cRead.getString(labelRemoveButtonIndex);
                labelSurfReport3Button = cRead.getString(labelSurfReport3ButtonIndex);
                labelSurfReport7Button = cRead.getString(labelSurfReport7ButtonIndex);
                directionsLabel= cRead.getString(directionsLabelIndex);
                surfShop = cRead.getString(surfShopIndex);
                barsLabel = cRead.getString(barsLabelIndex);
                cafeLabel = cRead.getString(cafeLabelIndex);
                campingLabel = cRead.getString(campingLabelIndex);
                protectOceans = cRead.getString(protectOceansIndex);
                labelBestConditionsButton = cRead.getString(labelBestConditionsButtonIndex);
                bestTime = cRead.getString(bestTimeIndex);
                lastUpdatedLabel = cRead.getString(lastUpdatedIndex);
                help = cRead.getString(helpIndex);
                pleaseSubscribe = cRead.getString(pleaseSubscribeIndex);
                subscribeMore = cRead.getString(subscribeMoreIndex);
                menuItemSubscribe = cRead.getString(menuItemSubscribeIndex);
                surfShopLabelName = cRead.getString(surfShopLabelIndex);
                pubLabelName = cRead.getString(pubLabelIndex);
                cafeLabelName = cRead.getString(cafeLabelNameIndex);
                campingLabelName = cRead.getString(campingLabelNameIndex);
                feedbackLabel = cRead.getString(feedbackLabelIndex);
                sendFeedback = cRead.getString(sendFeedbackIndex);
                swellLabel = cRead.getString(swellLabelIndex);
                windLabel = cRead.getString(windLabelIndex);

                cRead.moveToNext();

            }
            cRead.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Row data for this position. Everything below reads only from this object and the
        // settings loaded above; nothing is written back.
        surf_2 current = data.get(position);
        // The bitmap comes ready-made on the data object, so binding does no image loading of its
        // own.
        holder.locationImage.setImageBitmap(current.surf_bitmap);
        holder.surf_spotName.setText(current.surf_spotName);

        //This displays the wave height depending on if the user has chosen  meters or feet in Settings:
        if (wave_height_setting.equals("m"))
        {
            // Metres were chosen in settings. Only the exact value "m" selects this branch; any
            // other value, including an empty one, shows feet.
            if (language.equals("العربية"))
            {
                // The text is first built with ASCII digits. Each digit 0–9 is then replaced by
                // the escaped character listed beside it. Last, the Latin "m" is replaced by the
                // Arabic-script unit text. Because the unit swap runs last, it works on the
                // already converted string. For example, a height of 1.5 keeps the dot between two
                // escaped digits and ends with the unit and " @ ".
                String convert = (current.surf_swellHeight_m + " m @ ").replace("0","\u06f0").replace("1","\u0661").replace("2","\u0662").replace("3","\u06f3").replace("4","\u06f4").replace("5","\u06f5").replace("6","\u06f6").replace("7","\u06f7").replace("8","\u06f8").replace("9","\u06f9").replace("m"," متر ");
                holder.surf_swellHeight.setText(convert);
            }

            else
                holder.surf_swellHeight.setText(current.surf_swellHeight_m + " m @ ");
        }

        else
        {
            if (language.equals("العربية"))
            {
                // Same digit replacement as the metres branch, applied after the Arabic-script
                // feet unit has been appended. That unit text contains no ASCII digits, so the
                // replacement changes only the number.
                String convert = (current.surf_swellHeight_ft + " قدم @ ").replace("0","\u06f0").replace("1","\u0661").replace("2","\u0662").replace("3","\u06f3").replace("4","\u06f4").replace("5","\u06f5").replace("6","\u06f6").replace("7","\u06f7").replace("8","\u06f8").replace("9","\u06f9");
                holder.surf_swellHeight.setText(convert);
            }

            else
                holder.surf_swellHeight.setText(current.surf_swellHeight_ft + " ft @ ");
        }

        //This displays the swell period in seconds:
        if (language.equals("العربية"))
        {
            // The swell period gets the same ASCII-to-escaped-digit replacement, with
            // Arabic-script text appended in place of the "s" suffix used by the other branch.
            String convert = (current.surf_swellPeriod + "الصورة ").replace("0","\u06f0").replace("1","\u0661").replace("2","\u0662").replace("3","\u06f3").replace("4","\u06f4").replace("5","\u06f5").replace("6","\u06f6").replace("7","\u06f7").replace("8","\u06f8").replace("9","\u06f9");
            holder.surf_swellPeriod.setText(convert);
        }

        else
            holder.surf_swellPeriod.setText(current.surf_swellPeriod + "s ");


        //This displays the swell direction:
        switch (current.surf_swellDir16Point) {

            case "NNW": {
                holder.swellDirImage.setImageResource(R.drawable.north_north_west);
                break;
            }
            case "NW": {
                holder.swellDirImage.setImageResource(R.drawable.north_west);
                break;
            }
            case "WNW": {
                holder.swellDirImage.setImageResource(R.drawable.west_north_west);
                break;
            }
            case "W": {
                holder.swellDirImage.setImageResource(R.drawable.west);
                break;
            }
            case "WSW": {
                holder.swellDirImage.setImageResource(R.drawable.west_south_west);
                break;
            }
            case "SW": {
                holder.swellDirImage.setImageResource(R.drawable.south_west);
                break;
            }
            case "SSW": {
                holder.swellDirImage.setImageResource(R.drawable.south_south_west);
                break;
            }
            case "S": {
                holder.swellDirImage.setImageResource(R.drawable.south);
                break;
            }
            case "SSE": {
                holder.swellDirImage.setImageResource(R.drawable.south_south_east);
                break;
            }
            case "SE": {
                holder.swellDirImage.setImageResource(R.drawable.south_east);
                break;
            }
            case "ESE": {
                holder.swellDirImage.setImageResource(R.drawable.east_south_east);
                break;
            }
            case "E": {
                holder.swellDirImage.setImageResource(R.drawable.east);
                break;
            }
            case "ENE": {
                holder.swellDirImage.setImageResource(R.drawable.east_north_east);
                break;
            }
            case "NE": {
                holder.swellDirImage.setImageResource(R.drawable.north_east);
                break;
            }
            case "NNE": {
                holder.swellDirImage.setImageResource(R.drawable.north_north_east);
                break;
            }
            case "N": {
                holder.swellDirImage.setImageResource(R.drawable.north);
                break;
            }
            // Any code not listed above, including an empty string, shows the north arrow, so an
            // unknown direction is shown the same way as "N".
            default: {
                holder.swellDirImage.setImageResource(R.drawable.north);
                break;
            }
        }

        //This block is for displaying the water and air temperatures:
        // This displays the temperatures in the unit chosen in settings:
        if (temperature_setting.equals("C"))//This displays the temperatures in Celsius.
        {
            double water_temp;
            double air_temp;
            water_temp = (current.surf_waterTemp_C);
            air_temp = (current.surf_airTemp_C);
            int water_temp_int;
            int air_temp_int;
            // The cast drops the fraction toward zero rather than rounding: 18.7 becomes 18 and
            // -2.9 becomes -2. A reading of 18.7 therefore shows as " 18 °C".
            water_temp_int = (int)water_temp;
            air_temp_int = (int) air_temp;

            if (language.equals("العربية"))
            {
                String water_Temp = " " + Integer.toString(water_temp_int) + " درجة مئوية ";
                String air_Temp = " " + Integer.toString(air_temp_int) + " درجة مئوية ";

                // Both temperature strings get the same ASCII-to-escaped-digit replacement. It
                // runs after the unit text is appended, which is safe because that text holds no
                // ASCII digits.
                String arabicWaterTemp = water_Temp.replace("0","\u06f0").replace("1","\u0661").replace("2","\u0662").replace("3","\u06f3").replace("4","\u06f4").replace("5","\u06f5").replace("6","\u06f6").replace("7","\u06f7").replace("8","\u06f8").replace("9","\u06f9");
                String arabicAirTemp = air_Temp.replace("0","\u06f0").replace("1","\u0661").replace("2","\u0662").replace("3","\u06f3").replace("4","\u06f4").replace("5","\u06f5").replace("6","\u06f6").replace("7","\u06f7").replace("8","\u06f8").replace("9","\u06f9");

                holder.water_Temp.setText(arabicWaterTemp);
                holder.air_Temp.setText(arabicAirTemp);
            }

            else {
                String water_Temp = " " + Integer.toString(water_temp_int) + " °C";
                holder.water_Temp.setText(water_Temp);
                String air_Temp = " " + Integer.toString(air_temp_int) + " °C";
                holder.air_Temp.setText(air_Temp);
            }


        }
        else// This displays the temperatures in Fahrenheit.
        {
            double water_temp;
            double air_temp;
            water_temp = (current.surf_waterTemp_F);
            air_temp = (current.surf_airTemp_F);
            int water_temp_int;
            int air_temp_int;
            // Same truncating cast as the Celsius branch, applied to the Fahrenheit readings, so
            // 64.9 shows as 64.
            water_temp_int = (int)water_temp;
            air_temp_int = (int) air_temp;

            if (language.equals("العربية"))
            {
                String water_Temp = " " + Integer.toString(water_temp_int) + " فهرنهايت";
                String air_Temp = " " + Integer.toString(air_temp_int) + " فهرنهايت";
                holder.water_Temp.setText(water_Temp);
                holder.air_Temp.setText(air_Temp);
            }

            else {
                String water_Temp = " " + Integer.toString(water_temp_int) + " °F";
                holder.water_Temp.setText(water_Temp);
                String air_Temp = " " + Integer.toString(air_temp_int) + " °F";
                holder.air_Temp.setText(air_Temp);
            }
        }

        // This is for the wind speed:
        // This gets the units that the users has chosen in the settings, km/h or Miles/hour:
        if (wind_speed_setting.equals("Kmph"))
        {
            double speed_KMPH = (current.surf_windspeedKmph);
            // Truncated toward zero, so a speed of 23.9 km/h is displayed as 23.
            int kmph_int = (int)speed_KMPH;

            if (language.equals("العربية"))
            {
                // The whole string, number plus Arabic-script unit text, goes through the digit
                // replacement. Only the ASCII digits of the number change.
                String wind_Speed = (Integer.toString(kmph_int) + " كلم في الساعة ").replace("0","\u06f0").replace("1","\u0661").replace("2","\u0662").replace("3","\u06f3").replace("4","\u06f4").replace("5","\u06f5").replace("6","\u06f6").replace("7","\u06f7").replace("8","\u06f8").replace("9","\u06f9");
                holder.wind_Speed.setText(wind_Speed);
            }

            else {
                String wind_Speed = Integer.toString(kmph_int) + " Kmph ";
                holder.wind_Speed.setText(wind_Speed);
            }
        }
        else
        {
            double speed_MPH = (current.surf_windspeedMiles);
            // Same truncation for miles per hour: 14.6 shows as "14 Mph ".
            int mph_int = (int)speed_MPH;

            if (language.equals("العربية"))
            {
                String wind_Speed = (Integer.toString(mph_int) + " ميل في الساعة ").replace("0","\u06f0").replace("1","\u0661").replace("2","\u0662").replace("3","\u06f3").replace("4","\u06f4").replace("5","\u06f5").replace("6","\u06f6").replace("7","\u06f7").replace("8","\u06f8").replace("9","\u06f9");
                holder.wind_Speed.setText(wind_Speed);
            }

            else {
                String wind_Speed = Integer.toString(mph_int) + " Mph ";
                holder.wind_Speed.setText(wind_Speed);
            }
        }

        //This displays the wind directions:
        switch (current.surf_windDir16Point) {

            case "NNW": {
                holder.windDirImage.setImageResource(R.drawable.north_north_west);
                break;
            }
            case "NW": {
                holder.windDirImage.setImageResource(R.drawable.north_west);
                break;
            }
            case "WNW": {
                holder.windDirImage.setImageResource(R.drawable.west_north_west);
                break;
            }
            case "W": {
                holder.windDirImage.setImageResource(R.drawable.west);
                break;
            }
            case "WSW": {
                holder.windDirImage.setImageResource(R.drawable.west_south_west);
                break;
            }
            case "SW": {
                holder.windDirImage.setImageResource(R.drawable.south_west);
                break;
            }
            case "SSW": {
                holder.windDirImage.setImageResource(R.drawable.south_south_west);
                break;
            }
            case "S": {
                holder.windDirImage.setImageResource(R.drawable.south);
                break;
            }
            case "SSE": {
                holder.windDirImage.setImageResource(R.drawable.south_south_east);
                break;
            }
            case "SE": {
                holder.windDirImage.setImageResource(R.drawable.south_east);
                break;
            }
            case "ESE": {
                holder.windDirImage.setImageResource(R.drawable.east_south_east);
                break;
            }
            case "E": {
                holder.windDirImage.setImageResource(R.drawable.east);
                break;
            }
            case "ENE": {
                holder.windDirImage.setImageResource(R.drawable.east_north_east);
                break;
            }
            case "NE": {
                holder.windDirImage.setImageResource(R.drawable.north_east);
                break;
            }
            case "NNE": {
                holder.windDirImage.setImageResource(R.drawable.north_north_east);
                break;
            }
            case "N": {
                holder.windDirImage.setImageResource(R.drawable.north);
                break;
            }
            default: {
                holder.windDirImage.setImageResource(R.drawable.north);
            }
            break;
        }

        //This block displays the weather icon:
        switch(current.surf_weatherIconUrl){
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0017_cloudy_with_light_rain.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0017_cloudy_with_light_rain);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0025_light_rain_showers_night.png": {
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0025_light_rain_showers_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0019_cloudy_with_light_snow.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0019_cloudy_with_light_snow);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0006_mist.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0006_mist);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0009_light_rain_showers.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0009_light_rain_showers);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0016_thundery_showers.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0016_thundery_showers);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0037_cloudy_with_sleet_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0037_cloudy_with_sleet_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0010_heavy_rain_showers.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0010_heavy_rain_showers);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0007_fog.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0007_fog);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0012_heavy_snow_showers.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0012_heavy_snow_showers);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0021_cloudy_with_sleet.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0021_cloudy_with_sleet);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0020_cloudy_with_heavy_snow.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0020_cloudy_with_heavy_snow);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0013_sleet_showers.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0013_sleet_showers);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0028_heavy_snow_showers_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0028_heavy_snow_showers_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0029_sleet_showers_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0029_sleet_showers_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0018_cloudy_with_heavy_rain.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0018_cloudy_with_heavy_rain);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0036_cloudy_with_heavy_snow_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0001_sunny.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0001_sunny);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0026_heavy_rain_showers_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0026_heavy_rain_showers_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0034_cloudy_with_heavy_rain_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0034_cloudy_with_heavy_rain_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0008_clear_sky_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0008_clear_sky_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0040_thunderstorms_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0040_thunderstorms_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0003_white_cloud.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0003_white_cloud);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0004_black_low_cloud.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0004_black_low_cloud);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0002_sunny_intervals.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0002_sunny_intervals);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0024_thunderstorms.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0024_thunderstorms);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0011_light_snow_showers.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0011_light_snow_showers);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0035_cloudy_with_light_snow_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0035_cloudy_with_light_snow_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0027_light_snow_showers_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0027_light_snow_showers_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0033_cloudy_with_light_rain_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0033_cloudy_with_light_rain_night);
                break;
            }
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0032_thundery_showers_night.png":{
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0032_thundery_showers_night);
                break;
            }
            // Any other address clears the icon, so a recycled row does not keep the last spot's.
            default: {
                holder.weatherImage.setImageDrawable(null);
                break;
            }
        }//END OF WEATHER SWITCH STATEMENT

        //This displays tide time 1:
        if (language.equals("العربية"))
        {
            holder.tide1textView.setText(current.surf_tide1Time);
        }

        else
            holder.tide1textView.setText(current.surf_tide1Time);


        // Rows are recycled, so a holder hidden for a previous spot whose tide was "---" must be
        // made visible again before the checks below decide its state.
        holder.tide1textView.setVisibility(View.VISIBLE);
        holder.tide1Image.setVisibility(View.VISIBLE);

        //This decides whether the tide image is high or low
        if (current.surf_tide1Type.equals("LOW")){
            holder.tide1Image.setImageResource(R.drawable.down);
        }
        if (current.surf_tide1Type.equals("HIGH")){
            holder.tide1Image.setImageResource(R.drawable.up);
        }

        // If the tide type is "---" then the text view and image is hidden from the user:
        if (current.surf_tide1Type.equals("---")){
            holder.tide1textView.setVisibility(View.GONE);
            holder.tide1Image.setVisibility(View.GONE);
        }

        //This displays tide 2:
        if (language.equals("العربية"))
        {
            holder.tide2textView.setText(current.surf_tide2Time);
        }

        else
            holder.tide2textView.setText(current.surf_tide2Time);


        // Tide 2 follows the same reset, arrow and "---" rules as tide 1, using its own views and
        // fields.
        holder.tide2textView.setVisibility(View.VISIBLE);
        holder.tide2Image.setVisibility(View.VISIBLE);

        if (current.surf_tide2Type.equals("LOW")){
            holder.tide2Image.setImageResource(R.drawable.down);
        }
        if (current.surf_tide2Type.equals("HIGH")){
            holder.tide2Image.setImageResource(R.drawable.up);
        }

        if (current.surf_tide2Type.equals("---")){
            holder.tide2textView.setVisibility(View.GONE);
            holder.tide2Image.setVisibility(View.GONE);
        }

        //This displays tide 3:
        if (language.equals("العربية"))
        {
            holder.tide3textView.setText(current.surf_tide3Time);
        }

        else
            holder.tide3textView.setText(current.surf_tide3Time);

        // Tide 3 repeats the same visible-then-decide sequence. The reset must stay ahead of the
        // "---" check, or a recycled row could stay hidden.
        holder.tide3textView.setVisibility(View.VISIBLE);
        holder.tide3Image.setVisibility(View.VISIBLE);

        if (current.surf_tide3Type.equals("LOW")){
            holder.tide3Image.setImageResource(R.drawable.down);
        }
        if (current.surf_tide3Type.equals("HIGH")){
            holder.tide3Image.setImageResource(R.drawable.up);
        }

        if (current.surf_tide3Type.equals("---")){
            holder.tide3textView.setVisibility(View.GONE);
            holder.tide3Image.setVisibility(View.GONE);
        }

        //This displays tide 4:
        if (language.equals("العربية"))
        {
            holder.tide4textView.setText(current.surf_tide4Time);
        }

        else
            holder.tide4textView.setText(current.surf_tide4Time);

        // Tide 4 uses the same rules. Hiding the image before the text here has the same effect as
        // the opposite order used for the other tides.
        holder.tide4textView.setVisibility(View.VISIBLE);
        holder.tide4Image.setVisibility(View.VISIBLE);

        if (current.surf_tide4Type.equals("LOW")){
            holder.tide4Image.setImageResource(R.drawable.down);
        }
        if (current.surf_tide4Type.equals("HIGH")){
            holder.tide4Image.setImageResource(R.drawable.up);
        }

        if (current.surf_tide4Type.equals("---")){
            holder.tide4Image.setVisibility(View.GONE);
            holder.tide4textView.setVisibility(View.GONE);
        }


        // This displays the last updated text:
        holder.labelLastUpdated.setText(lastUpdatedLabel);

        //This displays the day and month in the date section:
        String formattedDate = parseDateTodMMM(current.surf_reportDate); // this returns day of month and month e.g 9 Sep


        // This displays the date that the forecast was last updated. In Arabic mode the time is
        // picked from the surf_reportTime variable:

        String date_lastUpdated = (current.reportTimeStamp) + " " + formattedDate;
        String arabicTime;

        // Report time arrives as an hour times 100 in string form, from "0" to "2300". Each whole
        // hour maps to its own prebuilt escaped-digit label. A value such as "130", or any
        // unlisted string, falls to the default. A null value would throw before any case is
        // tested.
        switch(current.surf_reportTime){
            case "0":{
                arabicTime = "\u06f0\u06f0:\u06f0 ";
                break;
            }
            case "100":{
                arabicTime = "\u06f0\u06f0:\u0661 ";
                break;
            }
            case "200": {
                arabicTime = "\u06f0\u06f0:\u0662 ";
                break;
            }
            case "300":{
                arabicTime = "\u06f0\u06f0:\u06f3 ";
                break;
            }
            case "400":{
                arabicTime = "\u06f0\u06f0:\u06f4 ";
                break;
            }
            case "500":{
                arabicTime = "\u06f0\u06f0:\u06f5 ";
                break;
            }
            case "600":{
                arabicTime = "\u06f0\u06f0:\u06f6 ";
                break;
            }
            case "700":{
                arabicTime = "\u06f0\u06f0:\u06f7 ";
                break;
            }
            case "800": {
                arabicTime = "\u06f0\u06f0:\u06f8 ";
                break;
            }
            case "900":{
                arabicTime = "\u06f0\u06f0:\u06f9 ";
                break;
            }
            case "1000":{
                arabicTime = "\u06f0\u06f0:\u06f0\u0661 ";
                break;
            }
            case "1100":{
                arabicTime = "\u06f0\u06f0:\u0661\u0661 ";
                break;
            }
            case "1200":{
                arabicTime = "\u06f0\u06f0:\u0662\u0661 ";
                break;
            }
            case "1300":{
                arabicTime = "\u06f0\u06f0:\u06f3\u0661 ";
                break;
            }
            case "1400":{
                arabicTime = "\u06f0\u06f0:\u06f4\u0661 ";
                break;
            }
            case "1500":{
                arabicTime = "\u06f0\u06f0:\u06f5\u0661 ";
                break;
            }
            case "1600":{
                arabicTime = "\u06f0\u06f0:\u06f6\u0661 ";
                break;
            }
            case "1700":{
                arabicTime = "\u06f0\u06f0:\u06f7\u0661 ";
                break;
            }
            case "1800":{
                arabicTime = "\u06f0\u06f0:\u06f8\u0661 ";
                break;
            }
            case "1900":{
                arabicTime = "\u06f0\u06f0:\u06f9\u0661 ";
                break;
            }
            case "2000":{
                arabicTime = "\u06f0\u06f0:\u06f0\u0662 ";
                break;
            }
            case "2100":{
                arabicTime = "\u06f0\u06f0:\u0661\u0662 ";
                break;
            }
            case "2200":{
                arabicTime = "\u06f0\u06f0:\u0662\u0662 ";
                break;
            }
            case "2300":{
                arabicTime = "\u06f0\u06f0:\u06f3\u0662 ";
                break;
            }
            // Used for every report time not in the hourly list above. It keeps the label non-null
            // so the Arabic branch below always has text to show.
            default:{
                arabicTime = "\u06f0\u06f0:\u06f0\u06f0 ";

            }
        }//The last updated date and time in the actual text view is here:
        // Arabic mode shows only the time label built by the switch. Every other language shows
        // the timestamp followed by the day and month.
        if (language.equals("العربية"))
        {
            holder.dateLastUpdated.setText(arabicTime);
        }

        else {

            holder.dateLastUpdated.setText(date_lastUpdated);
        }


    }//onBindBIewHolder


    // return total item from List
    @Override
    public int getItemCount() {
        // Counts the live list, so after removeButtonClick removes an entry the count drops by
        // one, matching the notifyItemRemoved call there.
        return data.size();
    }


    /**
     * Looks up the row's views once per holder and sends every tap on any of them to a single
     * onClick, which opens the options dialog for the row at the holder's current position.
     */
    class surfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView locationImage;
        TextView surf_spotName;
        TextView surf_swellHeight;
        TextView surf_swellPeriod;
        ImageView swellDirImage;
        TextView water_Temp;
        TextView air_Temp;
        TextView wind_Speed;
        ImageView windDirImage;
        ImageView weatherImage;
        TextView tide1textView;
        ImageView tide1Image;
        TextView tide2textView;
        ImageView tide2Image;
        TextView tide3textView;
        ImageView tide3Image;
        TextView tide4textView;
        ImageView tide4Image;
        TextView labelLastUpdated;
        TextView dateLastUpdated;


        /**
         * Every id must exist in the customlayout row. findViewById returns null for a missing id,
         * and the setOnClickListener calls below would then throw.
         */
        public surfViewHolder(View itemView) {
            super(itemView);
            locationImage = itemView.findViewById(R.id.imageView);
            surf_spotName = itemView.findViewById(R.id.textView_LocationName);
            surf_swellHeight = itemView.findViewById(R.id.textView_swellHeight);
            surf_swellPeriod = itemView.findViewById(R.id.textView_swellPeriod);
            swellDirImage = itemView.findViewById(R.id.image_swellDirImage);
            water_Temp = itemView.findViewById(R.id.textView_waterTemp);
            air_Temp = itemView.findViewById(R.id.textView_airTemp);
            wind_Speed = itemView.findViewById(R.id.textView_windSpeed);
            windDirImage = itemView.findViewById(R.id.windDirImage);
            weatherImage = itemView.findViewById(R.id.weatherImage);
            tide1textView = itemView.findViewById(R.id.tide1Time);
            tide1Image = itemView.findViewById(R.id.tide1Image);
            tide2textView = itemView.findViewById(R.id.tide2Time);
            tide2Image = itemView.findViewById(R.id.tide2Image);
            tide3textView = itemView.findViewById(R.id.tide3Time);
            tide3Image = itemView.findViewById(R.id.tide3Image);
            tide4textView = itemView.findViewById(R.id.tide4Time);
            tide4Image = itemView.findViewById(R.id.tide4Image);
            labelLastUpdated = itemView.findViewById(R.id.labelLastUpdated);
            dateLastUpdated = itemView.findViewById(R.id.dateLastUpdated);

            // The holder itself is the listener for all twenty views. A tap anywhere on the image,
            // texts or icons of a row opens the same dialog.
            locationImage.setOnClickListener(this);
            surf_spotName.setOnClickListener(this);
            surf_swellHeight.setOnClickListener(this);
            surf_swellPeriod.setOnClickListener(this);
            swellDirImage.setOnClickListener(this);
            water_Temp.setOnClickListener(this);
            air_Temp.setOnClickListener(this);
            wind_Speed.setOnClickListener(this);
            windDirImage.setOnClickListener(this);
            weatherImage.setOnClickListener(this);
            tide1textView.setOnClickListener(this);
            tide1Image.setOnClickListener(this);
            tide2textView.setOnClickListener(this);
            tide2Image.setOnClickListener(this);
            tide3textView.setOnClickListener(this);
            tide3Image.setOnClickListener(this);
            tide4textView.setOnClickListener(this);
            tide4Image.setOnClickListener(this);
            labelLastUpdated.setOnClickListener(this);
            dateLastUpdated.setOnClickListener(this);

        }//Constructor

        @Override
        public void onClick(View view) {
            int labelSettingsIndex = 0;
            int labelReportButtonIndex=0;
            String labelReportButton ="";
            int labelRemoveIndex = 0;
            String labelRemove = "";
            int labelSurfShopsIndex = 0;
            String labelSurfShops = "";
            int labelBarsIndex = 0;
            String labelBars = "";
            int labelCafeIndex = 0;
            String labelCafe ="";
            int labelCampingIndex = 0;
            String labelCamping = "";
            int labelDirectionsIndex = 0;
            String labelDirections = "";
            String labelBestConditions = "";
            int labelBestConditionsIndex = 0;
            String labelShopsSearch = "";
            String labelBarsSearch = "";
            String labelCafeSearch = "";
            String labelCampingSearch = "";
            int labelShopsSearchIndex = 0;
            int labelBarsSearchIndex = 0;
            int labelCafeSearchIndex = 0;
            int labelCampingSearchIndex = 0;


            Double spotPositionInArray = 0.0;
            String surfReportName = "";
            Double surfReportSwellHeight = 0.0;
            String selectedSurfReportID = "";



            //Obtains values required for dialog box config and sending to the nearby stuff through the
            // database:

            Double locationSelectedLat = 0.0;
            Double locationSelectedLong = 0.0;



            //Database code is here
            String DB_name = "Surfspot";//Name of the database
            // Taken from the tapped view rather than the adapter field, so the dialog is created
            // with the context of the row that was tapped.
            Context context = view.getContext();

            //This block is for getting the labels for the dialog box buttons:
            try{
                SQLiteDatabase mydatabase= context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);
                // Two groups of labels come from this query. surfShopLabel, pubLabel, cafeLabel
                // and campingLabel become the visible button texts. surfShop, bars, cafe and
                // camping are passed on as the keyword each search button stores.
                Cursor cRead= mydatabase.rawQuery("SELECT settings,labelRemoveButton,labelSurfReport7Button,directionsLabel,surfShop,bars,cafe,camping,labelBestConditionsButton,surfShopLabel,pubLabel,cafeLabel,campingLabel FROM messages", null);
                labelSettingsIndex = cRead.getColumnIndex("settings");
                labelRemoveIndex = cRead.getColumnIndex("labelRemoveButton");
                labelReportButtonIndex = cRead.getColumnIndex("labelSurfReport7Button");
                labelDirectionsIndex = cRead.getColumnIndex("directionsLabel");
                labelSurfShopsIndex = cRead.getColumnIndex("surfShop");
                labelBarsIndex = cRead.getColumnIndex("bars");
                labelCafeIndex = cRead.getColumnIndex("cafe");
                labelCampingIndex = cRead.getColumnIndex("camping");
                labelBestConditionsIndex = cRead.getColumnIndex("labelBestConditionsButton");
                labelShopsSearchIndex = cRead.getColumnIndex("surfShopLabel");
                labelBarsSearchIndex = cRead.getColumnIndex("pubLabel");
                labelCafeSearchIndex = cRead.getColumnIndex("cafeLabel");
                labelCampingSearchIndex =cRead.getColumnIndex("campingLabel");
                cRead.moveToFirst();
                // Keeps the last row's labels. With no rows every label stays empty, and the
                // dialog then shows blank buttons that still work.
                while (!cRead.isAfterLast())
                {
                    cRead.getString(labelSettingsIndex);
                    labelRemove = cRead.getString(labelRemoveIndex);
                    labelReportButton = cRead.getString(labelReportButtonIndex);
                    labelDirections =cRead.getString(labelDirectionsIndex);
                    labelSurfShops =cRead.getString(labelSurfShopsIndex);
                    labelBars = cRead.getString(labelBarsIndex);
                    labelCafe =cRead.getString(labelCafeIndex);
                    labelCamping = cRead.getString(labelCampingIndex);
                    labelBestConditions =cRead.getString(labelBestConditionsIndex);
                    labelShopsSearch = cRead.getString(labelShopsSearchIndex);
                    labelBarsSearch = cRead.getString(labelBarsSearchIndex);
                    labelCafeSearch =cRead.getString(labelCafeSearchIndex);
                    labelCampingSearch = cRead.getString(labelCampingSearchIndex);

                    cRead.moveToNext();

                }
                cRead.close();
                mydatabase.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or
            // rebound. The tap is then ignored, as data.get would throw.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            surf_2 current = data.get(position);
            // The list index is carried as a Double because the report handlers store it with
            // bindDouble. Row 3, for example, is stored as 3.0 and read back with intValue when
            // removing.
            spotPositionInArray = (double) position;
            surfReportName = current.surf_spotName;
            surfReportSwellHeight = current.surf_swellHeight_ft;
            selectedSurfReportID = current.surf_spotID;
            locationSelectedLat = current.surf_latitude;
            locationSelectedLong = current.surf_longitude;

            //Get the width and height of the screen for sizing the dialog:
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;

            int height = displayMetrics.heightPixels;

            // Arguments are positional and several share the String type, so their order must
            // match the parameter list of mainSurfOptionsDialog exactly. Swapping two labels would
            // compile but show the wrong text or store the wrong keyword.
            mainSurfOptionsDialog(context,width,height,spotPositionInArray,selectedSurfReportID,surfReportName,labelReportButton,labelDirections,labelSurfShops,labelBars,labelCafe,labelCamping,labelBestConditions,labelShopsSearch,labelBarsSearch,labelCafeSearch,labelCampingSearch,labelRemove,locationSelectedLat,locationSelectedLong);


        }//onClick
    }//surfViewHolder
    /*********************************************************************************
    MAIN SURF CLICK DIALOG CODE IS BELOW HERE
    **********************************************************************************/

    private void mainSurfOptionsDialog(Context context,int displayWidth,int displayHeight,Double spotPositionInArray,String selectedSurfReportID,String surfReportName,String labelReportButton,String labelDirections, String labelSurfShops,String labelBars,String labelCafe,String labelCamping,String labelBestConditions,String labelShopsSearch,String labelBarsSearch,String labelCafeSearch,String labelCampingSearch,String labelRemove,Double locationSelectedLat,Double locationSelectedLong)
    {
        // Builds a new dialog on each call and stores it in the shared field, which the button
        // handlers later dismiss. The dialog holds one vertical column of spacers and seven
        // buttons, each bound to one handler. Cancelable lets the back key or an outside tap close
        // it without any database write.
        dialog = new Dialog(context,R.style.PauseDialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
        // A vertical LinearLayout built in code serves as the dialog's whole content. Views appear
        // top to bottom in the order of the addView calls below.
        LinearLayout ll = new LinearLayout(context);

        ll.setOrientation(LinearLayout.VERTICAL);

        //For the report button:
        final String surf_spotID = selectedSurfReportID;
        // Copied into final locals so the anonymous click listeners below can capture them; Java
        // only lets inner classes read final or effectively final locals.
        final Double position = spotPositionInArray;
        final String nameOfSpot = surfReportName;

        final Double selectedLocationLat = locationSelectedLat;
        final Double selectedLocationLong = locationSelectedLong;



        //----------------------DIALOG TITLE BOX--------------------------------------------------
        //Title for the dialog box shows the name of the selected spot:

        dialog.setTitle(nameOfSpot);

        //Creates a text view spacer to put some spacing between the title box and the first location:
        TextView text0 = new TextView(context);
        // Empty black text views serve only as vertical gaps between buttons. Their height comes
        // from the 8sp text size, since the text is empty.
        text0.setText("");
        text0.setBackgroundColor(Color.parseColor("#000000"));
        text0.setTextColor(Color.parseColor("#000000"));
        text0.setTextSize(8);
        text0.setWidth(8);
        text0.setPadding(0,0,0,0);
        ll.addView(text0);

        //---------------SURF REPORT BUTTON-------------------------------------------------------
        Button b = new Button(context);
        // Uses the labelSurfReport7Button text. The press is routed to surfReportButtonClick with
        // the spot's id, list index and name.
        b.setText(labelReportButton);
        b.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        b.setTextColor(Color.parseColor("#FFFFFF"));
        b.setTextSize(15);
        b.setPadding(20,10,20,10);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                surfReportButtonClick(v,surf_spotID,position,nameOfSpot);


            }
        });


        // The drawable background is set after the colour, so it replaces the solid black set
        // above. The same order is used for every button below.
        b.setBackgroundResource(R.drawable.mybutton);
        ll.addView(b);

        //Creates a text view spacer to put some spacing between the buttons!:
        TextView text = new TextView(context);
        text.setText("");
        text.setBackgroundColor(Color.parseColor("#000000"));
        text.setTextColor(Color.parseColor("#000000"));
        text.setTextSize(8);
        text.setWidth(8);
        text.setPadding(0,0,0,0);
        ll.addView(text);

        //--------------------------BEST CONDITIONS BUTTON----------------------------------------

        Button c = new Button(context);
        // Shows the best-conditions label. Pressing it stores the same three spot values as the
        // report button but opens a different screen.
        c.setText(labelBestConditions);
        c.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        c.setTextColor(Color.parseColor("#FFFFFF"));
        c.setTextSize(15);
        c.setPadding(20,10,20,10);

        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bestConditionsButtonClick(v,surf_spotID,position,nameOfSpot);
            }
        });
        c.setBackgroundResource(R.drawable.mybutton);
        ll.addView(c);


        //Creates a text view spacer to put some spacing between the buttons!:
        TextView text2 = new TextView(context);
        text2.setText("");
        text2.setBackgroundColor(Color.parseColor("#000000"));
        text2.setTextColor(Color.parseColor("#000000"));
        text2.setTextSize(8);
        text2.setWidth(8);
        text2.setPadding(0,0,0,0);
        ll.addView(text2);

        //---------------------DIRECTIONS BUTTON---------------------------------------------

        Button d = new Button(context);
        // Directions needs only the coordinates, so only the latitude and longitude are captured
        // for this listener.
        d.setText(labelDirections);
        d.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        d.setTextColor(Color.parseColor("#FFFFFF"));
        d.setTextSize(15);
        d.setPadding(20,10,20,10);

        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                directionsButtonClick(v,selectedLocationLat, selectedLocationLong);
            }
        });
        d.setBackgroundResource(R.drawable.mybutton);
        ll.addView(d);


        //Creates a text view spacer to put some spacing between the buttons!:
        TextView text3 = new TextView(context);
        text3.setText("");
        text3.setBackgroundColor(Color.parseColor("#000000"));
        text3.setTextColor(Color.parseColor("#000000"));
        text3.setTextSize(8);
        text3.setWidth(8);
        text3.setPadding(0,0,0,0);
        ll.addView(text3);


        //Shop button and onclick which also uses the directions variables:

        Button e = new Button(context);
        // Visible text comes from the surfShopLabel column, while labelSurfShops from the surfShop
        // column is what gets stored as the search keyword.
        e.setText(labelShopsSearch);
        e.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        e.setTextColor(Color.parseColor("#FFFFFF"));
        e.setTextSize(15);
        e.setPadding(20,10,20,10);

        e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                surfShopsButtonClick(v,nameOfSpot,selectedLocationLat, selectedLocationLong, labelSurfShops);
            }
        });

        e.setBackgroundResource(R.drawable.mybutton);
        ll.addView(e);

        //Creates a text view spacer to put some spacing between the buttons!:
        TextView text4 = new TextView(context);
        text4.setText("");
        text4.setBackgroundColor(Color.parseColor("#000000"));
        text4.setTextColor(Color.parseColor("#000000"));
        text4.setTextSize(8);
        text4.setWidth(8);
        text4.setPadding(0,0,0,0);
        ll.addView(text4);

        //--------------------------- BAR BUTTON --------------------------------------------------------
        //Places into the dialog box a new button for searching for local pubs:
        //THIS SENDS THE FOLLOWING INFO TO THE SQL LITE : SELECTED LOCATION NAME,SELECTEDLOCATIONLAT,SELECTEDLOCATIONLONG,NEARBYTYPE,KEYWORD
        Button f = new Button(context);
        // Visible text is the pubLabel value; the bars value is the keyword passed to
        // localPubsButtonClick.
        f.setText(labelBarsSearch);
        f.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        f.setTextColor(Color.parseColor("#FFFFFF"));
        f.setTextSize(15);
        f.setPadding(20,10,20,10);

        f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                localPubsButtonClick(v,nameOfSpot,selectedLocationLat, selectedLocationLong, labelBars);
            }
        });

        f.setBackgroundResource(R.drawable.mybutton);
        ll.addView(f);

        //Creates a text view spacer to put some spacing between the buttons!:
        TextView text5 = new TextView(context);
        text5.setText("");
        text5.setBackgroundColor(Color.parseColor("#000000"));
        text5.setTextColor(Color.parseColor("#000000"));
        text5.setTextSize(8);
        text5.setWidth(8);
        text5.setPadding(0,0,0,0);
        ll.addView(text5);

        //---------------------CAFE BUTTON-------------------------------------------------------------------------
        //THIS SENDS THE FOLLOWING INFO TO THE SQL LITE : NAMEOFSPOT,SELECTEDLOCATIONLAT,SELECTEDLOCATIONLONG,NEARBYTYPE,KEYWORD
        //Places into the dialog box a new button for searching for cafes:
        Button g = new Button(context);
        // Visible text is the cafeLabel value; the cafe value is the keyword passed to
        // localCafeButtonClick.
        g.setText(labelCafeSearch);
        g.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        g.setTextColor(Color.parseColor("#FFFFFF"));
        g.setTextSize(15);
        g.setPadding(20,10,20,10);

        g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                localCafeButtonClick(v,nameOfSpot,selectedLocationLat, selectedLocationLong, labelCafe);
            }
        });

        g.setBackgroundResource(R.drawable.mybutton);
        ll.addView(g);

        //Creates a text view spacer to put some spacing between the buttons!:
        TextView text6 = new TextView(context);
        text6.setText("");
        text6.setBackgroundColor(Color.parseColor("#000000"));
        text6.setTextColor(Color.parseColor("#000000"));
        text6.setTextSize(8);
        text6.setWidth(8);
        text6.setPadding(0,0,0,0);
        ll.addView(text6);

        //---------------------CAMPING BUTTON--------------------------------------------------------------------------
        //THIS SENDS THE FOLLOWING INFO TO THE SQL LITE: NAMEOFSPOT,SELECTEDLOCATIONLAT,SELECTEDLOCATIONLONG,NEARBYTYPE,KEYWORD
        //Places into the dialog box a new button for searching for camping:
        Button h = new Button(context);
        // Visible text is the campingLabel value; the camping value is the keyword passed to
        // localCampingButtonClick.
        h.setText(labelCampingSearch);
        h.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        h.setTextColor(Color.parseColor("#FFFFFF"));
        h.setTextSize(15);
        h.setPadding(20,10,20,10);

        h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                localCampingButtonClick(v,nameOfSpot,selectedLocationLat,selectedLocationLong, labelCamping);
            }
        });


        h.setBackgroundResource(R.drawable.mybutton);
        ll.addView(h);


        //Creates a text view spacer to put some spacing between the buttons!:
        TextView text7 = new TextView(context);
        text7.setText("");
        text7.setBackgroundColor(Color.parseColor("#000000"));
        text7.setTextColor(Color.parseColor("#000000"));
        text7.setTextSize(8);
        text7.setWidth(8);
        text7.setPadding(0,0,0,0);
        ll.addView(text7);


        //------------------------REMOVE BUTTON------------------------------------------------------------------------

        Button i = new Button(context);
        // The remove button passes the list index captured when the dialog opened.
        // removeButtonClick deletes that entry from the adapter's list.
        i.setText(labelRemove);
        i.setBackgroundColor(Color.parseColor("#000000")); // parse Color takes in a string, in this case black.
        i.setTextColor(Color.parseColor("#FFFFFF"));
        i.setTextSize(15);
        i.setPadding(20,10,20,10);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removeButtonClick(v,surf_spotID,position);

            }
        });
        i.setBackgroundResource(R.drawable.mybutton);
        ll.addView(i);

        // The window width is set after show(), once the window exists, so the dialog's own sizing
        // does not replace it. The width is six sevenths of the screen: 1080 px gives 1080*6/7 =
        // 925 px after integer division, and the height wraps the buttons.
        dialog.setContentView(ll);
        dialog.show();
        dialog.getWindow().setLayout(displayWidth*6/7, ViewGroup.LayoutParams.WRAP_CONTENT);



    }//END OF THE THING

    /*********************************************************************************
     CLICK FUNCTION FOR THE 'FULL REPORT' BUTTON
     **********************************************************************************/
    public void surfReportButtonClick(View v,String surfSpotID,Double spotPositionInArray,String surfReportName)
    {
        // Stores the selected spot's id, list index and name in the settings table before starting
        // the forecast screen, so those values are written before that screen starts. A failed
        // write is only printed, and the screen opens anyway.
        try{
            //Database code is here
            String DB_name = "Surfspot";
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            // The UPDATE has no WHERE clause, so it writes these three columns in every row of
            // settings; the table is used as one shared record of the current selection.
            SQLiteStatement stmt1 = mydatabase.compileStatement("UPDATE settings SET "+"selectedLocationID=?"+","+"spotPositionInArray=?"+","+ "selectedLocationName=?");
            //selectedLocationID is the selected spot ID
            //spotPositionInArray is the position of the selected spot in the list
            //selectedLocationName is the selected spot name


            stmt1.bindString(1, surfSpotID);

            // bindDouble takes a primitive double, so the Double argument is unboxed here. A null
            // would throw, and the catch below would skip the rest of the write.
            stmt1.bindDouble(2, spotPositionInArray);


            stmt1.bindString(3, surfReportName);
            stmt1.execute();
            stmt1.clearBindings();
            stmt1.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Dismisses the shared dialog before the new screen starts, so the options are not left
        // open behind it when the user returns.
        dialog.dismiss();
        //When this button is clicked it then opens up the ForecastActivity:

        Intent i = new Intent(context, ForecastActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from any kind of context stored in the
        // field, including one that is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);



    }//End of button report click

    /*********************************************************************************
     CLICK FUNCTION FOR THE 'BEST CONDITIONS' BUTTON
     **********************************************************************************/
    public void bestConditionsButtonClick(View v,String surfSpotID,Double spotPositionInArray,String surfReportName)
    {
        // Writes the same three selection columns as surfReportButtonClick; only the screen opened
        // afterwards differs.
        try{
            //Database code is here
            String DB_name = "Surfspot";
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            SQLiteStatement stmt1 = mydatabase.compileStatement("UPDATE settings SET "+"selectedLocationID=?"+","+"spotPositionInArray=?"+","+ "selectedLocationName=?");
            //selectedLocationID is the selected spot ID
            //spotPositionInArray is the position of the selected spot in the list
            //selectedLocationName is the selected spot name


            stmt1.bindString(1, surfSpotID);

            stmt1.bindDouble(2, spotPositionInArray);


            stmt1.bindString(3, surfReportName);
            stmt1.execute();
            stmt1.clearBindings();
            stmt1.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        dialog.dismiss();

        //When this button is clicked it then opens up the CustomConditionsActivity:

        Intent i = new Intent(context, CustomConditionsActivity.class);
        // Opens the custom conditions screen after the selection has been written and the dialog
        // dismissed.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);



    }//End of button BEST CONDITIONS REPORT click

    /*********************************************************************************
     CLICK FUNCTION FOR THE DIRECTIONS BUTTON - USES GOOGLE MAPS.
     **********************************************************************************/

    public void directionsButtonClick(View v,Double selectedLocationLat,Double selectedLocationLong)
    {

        // Saves the coordinates into settings, then hands them to an external navigation app
        // through an implicit view intent.
        try{
            //Database code is here

            String DB_name = "Surfspot";
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            // No WHERE clause, so both coordinate columns are updated in every settings row.
            SQLiteStatement stmt4 = mydatabase.compileStatement("UPDATE settings SET "+"locationSelectedLat=?"+","+ "locationSelectedLong=?");


            stmt4.bindDouble(1, selectedLocationLat);
            stmt4.bindDouble(2, selectedLocationLong);


            stmt4.execute();
            stmt4.clearBindings();
            stmt4.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        dialog.dismiss();

        /*
         * Creating an implicit intent, with ACTION_VIEW action to launch google maps for directions to
         * desired latitude and longitude.
         * */
        Intent nativeMapIntent = new Intent(Intent.ACTION_VIEW);
        nativeMapIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The URI carries the coordinates in Double's string form as "q=lat,long". A latitude of
        // 12.5 and a longitude of -8.25 give "q=12.5,-8.25".
        nativeMapIntent.setData(Uri.parse("google.navigation:q=" + selectedLocationLat + "," + selectedLocationLong));
        nativeMapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(nativeMapIntent);

    }//End of button directions click

    /*********************************************************************************
     CLICK FUNCTION FOR THE FIND SHOPS BUTTON
     **********************************************************************************/
    public void surfShopsButtonClick(View v,String nameOfSpot, Double selectedLocationLat, Double selectedLocationLong,String nearbyKeyword)
    {
        // Stores the spot name, coordinates, a place type and a search keyword in settings, then
        // opens the map screen. The pubs, cafe and camping handlers follow the same pattern, each
        // with its own place type.
        try{

            // The place type stored for this button; each search button stores a different fixed
            // type in nearbySearchType.
            String nearbyType = "store";

            //Database code is here
            nearbyKeyword = URLEncoder.encode(nearbyKeyword, "UTF-8");  // need the url encoder here now
            String DB_name = "Surfspot";
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            // Five columns are written in one statement with no WHERE clause. Binding positions
            // 1–5 follow the order of the columns in this SQL text.
            SQLiteStatement stmt5 = mydatabase.compileStatement("UPDATE settings SET "+"selectedLocationName=?"+","+"locationSelectedLat=?"+","+ "locationSelectedLong=?"+","+ "nearbySearchType=?"+","+ "keyword=?");


            stmt5.bindString(1, nameOfSpot);
            stmt5.bindDouble(2, selectedLocationLat);
            stmt5.bindDouble(3, selectedLocationLong);
            stmt5.bindString(4, nearbyType);
            stmt5.bindString(5, nearbyKeyword);


            stmt5.execute();
            stmt5.clearBindings();
            stmt5.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //Now the Directions Map Activity is opened:
        dialog.dismiss();

        // Started only after the settings row has been updated, so the values written above are in
        // place when the map screen opens.
        Intent i = new Intent(context, DirectionsMapActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }//End of button shops click

    /*********************************************************************************
     CLICK FUNCTION FOR THE FIND PUBS BUTTON - "googles BAR as the set type variable:
     **********************************************************************************/
    public void localPubsButtonClick(View v,String nameOfSpot, Double selectedLocationLat, Double selectedLocationLong,String nearbyKeyword)
    {
        try{

            // Place type "bar" is stored for this button; the keyword is stored as given, without
            // the URL encoding the shops button applies.
            String nearbyType = "bar";

            //Database code is here
            String DB_name = "Surfspot";
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            SQLiteStatement stmt6 = mydatabase.compileStatement("UPDATE settings SET "+"selectedLocationName=?"+","+"locationSelectedLat=?"+","+ "locationSelectedLong=?"+","+ "nearbySearchType=?"+","+"keyword=?");



            stmt6.bindString(1, nameOfSpot);
            stmt6.bindDouble(2, selectedLocationLat);
            stmt6.bindDouble(3, selectedLocationLong);
            stmt6.bindString(4, nearbyType);
            // The fifth placeholder receives the bars label passed in from the dialog.
            stmt6.bindString(5, nearbyKeyword);
            stmt6.execute();
            stmt6.clearBindings();
            stmt6.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //Now the Directions Map Activity is opened:
        dialog.dismiss();

        Intent i = new Intent(context, DirectionsMapActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }//End of button pubs click

    /*********************************************************************************
     CLICK FUNCTION FOR THE FIND CAFE BUTTON - "googles cafe" as the set type variable:
     **********************************************************************************/
    public void localCafeButtonClick(View v,String nameOfSpot, Double selectedLocationLat, Double selectedLocationLong,String nearbyKeyword)
    {
        try{

            // Place type "cafe" is stored for this button, with the cafe label as keyword.
            String nearbyType = "cafe";

            //Database code is here
            String DB_name = "Surfspot";
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            SQLiteStatement stmt6 = mydatabase.compileStatement("UPDATE settings SET "+"selectedLocationName=?"+","+"locationSelectedLat=?"+","+ "locationSelectedLong=?"+","+ "nearbySearchType=?"+","+"keyword=?");



            stmt6.bindString(1, nameOfSpot);
            stmt6.bindDouble(2, selectedLocationLat);
            stmt6.bindDouble(3, selectedLocationLong);
            stmt6.bindString(4, nearbyType);
            stmt6.bindString(5, nearbyKeyword);
            stmt6.execute();
            stmt6.clearBindings();
            stmt6.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //Now the Directions Map Activity is opened:
        dialog.dismiss();

        Intent i = new Intent(context, DirectionsMapActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }//End of button cafe click

    /*********************************************************************************
     CLICK FUNCTION FOR THE FIND CAMPING BUTTON - using gooles lodging as the variable:
     **********************************************************************************/
    public void localCampingButtonClick(View v,String nameOfSpot, Double selectedLocationLat, Double selectedLocationLong,String nearbyKeyword)
    {
        try{

            // Place type "lodging" is stored for this button, with the camping label as keyword.
            String nearbyType = "lodging";

            //Database code is here
            String DB_name = "Surfspot";
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            SQLiteStatement stmt6 = mydatabase.compileStatement("UPDATE settings SET "+"selectedLocationName=?"+","+"locationSelectedLat=?"+","+ "locationSelectedLong=?"+","+ "nearbySearchType=?"+","+"keyword=?");



            stmt6.bindString(1, nameOfSpot);
            stmt6.bindDouble(2, selectedLocationLat);
            stmt6.bindDouble(3, selectedLocationLong);
            stmt6.bindString(4, nearbyType);
            stmt6.bindString(5, nearbyKeyword);
            stmt6.execute();
            stmt6.clearBindings();
            stmt6.close();
            mydatabase.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //Now the Directions Map Activity is opened:
        dialog.dismiss();

        Intent i = new Intent(context, DirectionsMapActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }//End of button camping click

    /*********************************************************************************
     CLICK FUNCTION FOR THE REMOVE BUTTON
     **********************************************************************************/

    public void removeButtonClick(View v,String surf_spotID,Double position)
    {
        //When the remove button is clicked the location selected is done via an ID tag here:
        try{
            //Database code is here
            String DB_name = "Surfspot";
            // Only selectedLocationID is written, in every settings row, before the delete screen
            // is opened.
            SQLiteDatabase mydatabase = context.openOrCreateDatabase(DB_name,Context.MODE_PRIVATE,null);//Creates the database for saving the id's
            SQLiteStatement stmt9 = mydatabase.compileStatement("UPDATE settings SET "+"selectedLocationID=?");
            //selectedLocationID is the selected spot ID

            stmt9.bindString(1, surf_spotID);
            stmt9.execute();
            stmt9.clearBindings();
            stmt9.close();
            mydatabase.close();
        }//end of try block
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The entry is removed from the list before notifyItemRemoved, so getItemCount already
        // reflects the removal when RecyclerView reacts. intValue turns the stored index back into
        // an int, so 3.0 becomes 3.
        data.remove(position.intValue());
        notifyItemRemoved(position.intValue());
        // The dialog is closed after the list change and before the delete screen starts.
        dialog.dismiss();
        //Opens the DeleteLocationActivity:
        Intent i = new Intent(context, DeleteLocationActivity.class);
        // Same new-task flag as the other handlers, because the start goes through the adapter's
        // stored context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);



    }//End of surf remove button click

    /*********************************************************************************
     FUNCTION for parsing d MMM
     **********************************************************************************/

    public String parseDateTodMMM(String reportDate)
    {
        // Input dates must match "yyyy-MM-dd". All three formats use Locale.US, so month names
        // come out in English whatever the device language is.
        String inputPattern = "yyyy-MM-dd";
        String dayPattern = "d";
        String monthPattern = "MMM";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat dayFormat = new SimpleDateFormat(dayPattern, Locale.US);
        SimpleDateFormat monthFormat = new SimpleDateFormat(monthPattern, Locale.US);
        Date date = null;
        String day = null;
        String dayAndMonth = null;

        try {
            // A string that does not match the pattern throws ParseException. The catch below then
            // leaves dayAndMonth null, and null is returned.
            date = inputFormat.parse(reportDate);
            day = dayFormat.format(date);
            String month = monthFormat.format(date);
            // Upper-cases the first letter of the month abbreviation. With Locale.US "MMM" already
            // yields a form such as "Sep", so the result is unchanged.
            String capitalizedMonth = month.substring(0,1).toUpperCase() + month.substring(1);
            dayAndMonth = day +" "+ capitalizedMonth;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Either day and month joined by one space, such as "9 Sep", or null when parsing failed.
        return dayAndMonth;
    }

}//END OF SURFADAPTER
