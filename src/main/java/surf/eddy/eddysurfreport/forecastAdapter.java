/*
 * Binds a list of hourly surf-forecast rows into a RecyclerView, one inflated row layout per
 * entry, with each row showing time, date, swell, wind, temperatures, tide and a weather icon. On
 * every bind, onBindViewHolder first reads unit and language preferences from the app's local
 * SQLite "settings" table. It then formats the row's `forecast` values into the cached views of
 * `forecastViewHolder`. Three helpers reformat date and time strings with fixed US-locale
 * patterns. The hour derived from `forecast_time` is the link between the row and its tide data: a
 * tide is shown only when its parsed hour equals that row's hour.
 */
package surf.eddy.eddysurfreport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Row data comes only from the `forecast` list passed to the constructor. Display units are
 * re-read from the database on each bind, so a changed setting shows up the next time a row is
 * bound.
 */
public class forecastAdapter extends RecyclerView.Adapter<forecastAdapter.forecastViewHolder>{
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, but the constructor always replaces it with the caller's list
     * reference, so later changes to that list are what `getItemCount` and binding see.
     */
    List<forecast> data= Collections.emptyList();
    /**
     * Not set by the constructor; onBindViewHolder fills it from the bound row's view before any
     * database or resource access.
     */
    Context context;

    public forecastAdapter(Context context, List<forecast> data){
        // The inflater comes from the constructor's context and is reused by every
        // `onCreateViewHolder` call.
        inflater= LayoutInflater.from(context);
        this.data= data;

    }

    @Override
    public forecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // `attachToRoot` is false because the RecyclerView attaches the row itself; passing
        // `parent` still lets the layout's own size parameters apply.
        View view = inflater.inflate(R.layout.custom_forecast_layout, parent, false);
        forecastViewHolder holder = new forecastViewHolder(view);
    return holder;
    }

    //onBindViewHolder is called for every row in the array/recycler
    @Override
    public void onBindViewHolder(forecastViewHolder holder, int position) {
        //Below i retrieve the settings values which i will use to configure how the UI will be set.
        context = holder.itemView.getContext();
        // These defaults matter: if the settings table is empty, or any step in the try block
        // throws, the unit strings stay empty. That empty value picks feet, Fahrenheit and miles
        // per hour in the checks below.
        Integer arraySize = 0;
        String waveHeightSetting = "";
        String windSpeedSetting ="";
        String temperatureSetting="";
        String selectedLocationID="";
        Integer spotPositionInArray=0;
        String selectedLocationName="";
        String locationName="";
        String appTypeType="";
        try {
            // The database is opened and closed again on every bind, so each row sees the current
            // settings without sharing any open connection.
            SQLiteDatabase db = context.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
            Cursor c;
            // If a column is missing, `getColumnIndex` returns -1 and the following `getString`
            // throws. The catch below then leaves every default in place.
            c = db.rawQuery("SELECT waveHeightSetting,windSpeedSetting,temperatureSetting,selectedLocationID,spotPositionInArray,selectedLocationName,appType FROM settings", null);
            int waveHeightSettingIndex = c.getColumnIndex("waveHeightSetting");
            int windSpeedSettingIndex = c.getColumnIndex("windSpeedSetting");
            int temperatureSettingIndex = c.getColumnIndex("temperatureSetting");
            int selectedLocationIDIndex = c.getColumnIndex("selectedLocationID");
            int spotPositionInArrayIndex = c.getColumnIndex("spotPositionInArray");
            int selectedLocationNameIndex = c.getColumnIndex("selectedLocationName");
            int appTypeIndex = c.getColumnIndex("appType");

            c.moveToFirst();
            // Every row is read and each one overwrites the last, so with several settings rows
            // the final row wins. With none, `moveToFirst` fails, `isAfterLast` is true and the
            // loop body never runs.
            while (!c.isAfterLast()) {
                waveHeightSetting = c.getString(waveHeightSettingIndex);
                windSpeedSetting = c.getString(windSpeedSettingIndex);
                temperatureSetting = c.getString(temperatureSettingIndex);
                selectedLocationID = c.getString(selectedLocationIDIndex);
                spotPositionInArray = (int) c.getDouble(spotPositionInArrayIndex);//returns a double, so convert it to int first.
                locationName = c.getString(selectedLocationNameIndex);
                selectedLocationName= c.getString(selectedLocationNameIndex);
                appTypeType = c.getString(appTypeIndex);
                c.moveToNext();
            }
            // This is reached only when no exception occurs; on an exception the cursor and
            // database are left to the catch path.
            c.close();
            db.close();
        } catch (Exception e) {
            // The failure is only logged, and binding continues with the default unit strings.
            e.printStackTrace();
        }

        context = holder.itemView.getContext();
        // This is the language name in the device's own display language. It is compared below
        // against one fixed string to pick the Arabic-script branches.
        String locale = Locale.getDefault().getDisplayLanguage();
        // This local `data` hides the list field of the same name for the rest of the method.
        forecast data= this.data.get(position);
        //Night or day image
        if (data.forecast_TimeShade==0) {
            // A `forecast_TimeShade` of 0 gets the night image; any other value gets the day
            // image.
            holder.nightDayImage.setImageResource(R.drawable.night);
        }
        else{
            holder.nightDayImage.setImageResource(R.drawable.day);
        }
        String compareTimestamp="";
        //time
        switch (data.forecast_time){
            // Each case turns an hundreds-style hour into a 12-hour label and a bare 24-hour
            // string. For example, "1300" gives the label "1:00 PM" and the string "13". That
            // string is what the tide checks compare against `parseTimeHour` output.
            case "0":
                holder.time.setText("0:00 AM");
                compareTimestamp="0";
                break;
            case "100":
                holder.time.setText("1:00 AM");
                compareTimestamp="1";
                break;
            case "200":
                holder.time.setText("2:00 AM");
                compareTimestamp="2";
                break;
            case "300":
                holder.time.setText("3:00 AM");
                compareTimestamp="3";
                break;
            case "400":
                holder.time.setText("4:00 AM");
                compareTimestamp="4";
                break;
            case "500":
                holder.time.setText("5:00 AM");
                compareTimestamp="5";
                break;
            case "600":
                holder.time.setText("6:00 AM");
                compareTimestamp="6";
                break;
            case "700":
                holder.time.setText("7:00 AM");
                compareTimestamp="7";
                break;
            case "800":
                holder.time.setText("8:00 AM");
                compareTimestamp="8";
                break;
            case "900":
                holder.time.setText("9:00 AM");
                compareTimestamp="9";
                break;
            case "1000":
                holder.time.setText("10:00 AM");
                compareTimestamp="10";
                break;
            case "1100":
                holder.time.setText("11:00 AM");
                compareTimestamp="11";
                break;
            case "1200":
                holder.time.setText("12:00 PM");
                compareTimestamp="12";
                break;
            case "1300":
                holder.time.setText("1:00 PM");
                compareTimestamp="13";
                break;
            case "1400":
                holder.time.setText("2:00 PM");
                compareTimestamp="14";
                break;
            case "1500":
                holder.time.setText("3:00 PM");
                compareTimestamp="15";
                break;
            case "1600":
                holder.time.setText("4:00 PM");
                compareTimestamp="16";
                break;
            case "1700":
                holder.time.setText("5:00 PM");
                compareTimestamp="17";
                break;
            case "1800":
                holder.time.setText("6:00 PM");
                compareTimestamp="18";
                break;
            case "1900":
                holder.time.setText("7:00 PM");
                compareTimestamp="19";
                break;
            case "2000":
                holder.time.setText("8:00 PM");
                compareTimestamp="20";
                break;
            case "2100":
                holder.time.setText("9:00 PM");
                compareTimestamp="21";
                break;
            case "2200":
                holder.time.setText("10:00 PM");
                compareTimestamp="22";
                break;
            case "2300":
                holder.time.setText("11:00 PM");
                compareTimestamp="23";
                break;
            // An unmatched time gets "-", which no `parseTimeHour` result equals, so no tide can
            // match this row.
            default:
                holder.time.setText("00:00");
                compareTimestamp="-";
        }
        // date.. I use the parseDateToddMM method to parse the date. Giv me the datestamp wia data.forecastDate, and it returns a string with that value in the format "Mon 05 Jul"
        String forecastDate = parseDateToddMM(data.forecast_date);
        holder.date.setText(forecastDate);

        // Only the exact value "m" selects metres; any other stored value, including the empty
        // default, shows feet. For example, 1.5 becomes "1.5 m @ ", because `Double.toString`
        // keeps the decimal part.
        if (waveHeightSetting.equals("m")){
            if (locale.equals("العربية")) {
                String forecastSwellHeightDET = Double.toString(data.forecast_SwellHeight_m) + " m @ ";
                // Each ASCII digit is replaced one at a time with an Arabic-script digit, and the
                // unit letter m is swapped for a unit word. Replacing "m" also changes any m
                // inside the text already built.
                String swell_height = forecastSwellHeightDET.replace("0", "۰").replace("1", "١").replace("2", "٢").replace("3", "۳")
                        .replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷")
                        .replace("8", "۸").replace("9", "۹").replace("m", " متر ");
                holder.swellHeight.setText(swell_height);
            }
            else {
                String forecastSwellHeightDET = Double.toString(data.forecast_SwellHeight_m) + " m @ ";
                holder.swellHeight.setText(forecastSwellHeightDET);
            }
        }
        else {
            if (locale.equals("العربية")) {
                // Same digit swap as the metre branch, but the "ft" letters are left as they are.
                String forecastSwellHeightDET = Double.toString(data.forecast_SwellHeight_ft) + " ft @ ";
                String swellHeight = forecastSwellHeightDET.replace("0", "۰").replace("1", "١").replace("2", "٢").replace("3", "۳")
                        .replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷")
                        .replace("8", "۸").replace("9", "۹");
                holder.swellHeight.setText(swellHeight);
            }
            else {
                String forecastSwellHeightDET = Double.toString(data.forecast_SwellHeight_ft) + " ft @ ";
                holder.swellHeight.setText(forecastSwellHeightDET);
            }
        }
        //Below I convert from double to int first and then to string because converting directly from double to
        //string keeps 1 (or more, according to how many decimals there are in the value) decimal value at the end
        int forecast_SwellPeriodINT = (int) (double) data.forecast_SwellPeriod;
        // The cast truncates toward zero, so a period of 12.9 shows as 12 and never rounds up to
        // 13.
        if (locale.equals("العربية")) {
            String forecastSwellPeriodDET = Integer.toString(forecast_SwellPeriodINT) + "الصورة ";
            String swell_period = forecastSwellPeriodDET.replace("0", "۰").replace("1", "١").replace("2", "٢").replace("3", "۳")
                    .replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷")
                    .replace("8", "۸").replace("9", "۹");
            holder.swellPeriod.setText(swell_period);
        }
        else{
            String forecastSwellPeriodDET= Integer.toString(forecast_SwellPeriodINT) + " s ";
            holder.swellPeriod.setText(forecastSwellPeriodDET);
        }
        //Swell direction
        switch (data.forecast_SwellDir){
            // Matches the 16 compass abbreviations exactly and is case-sensitive. Any other value,
            // such as lowercase "n", falls to the north arrow in the default case.
            case"N":
                holder.swellDirImage.setImageResource(R.drawable.north);
                break;
            case"S":
                holder.swellDirImage.setImageResource(R.drawable.south);
                break;
            case"W":
                holder.swellDirImage.setImageResource(R.drawable.west);
                break;
            case"E":
                holder.swellDirImage.setImageResource(R.drawable.east);
                break;
            case"NW":
                holder.swellDirImage.setImageResource(R.drawable.north_west);
                break;
            case"NE":
                holder.swellDirImage.setImageResource(R.drawable.north_east);
                break;
            case"SW":
                holder.swellDirImage.setImageResource(R.drawable.south_west);
                break;
            case"SE":
                holder.swellDirImage.setImageResource(R.drawable.south_east);
                break;
            case"NNW":
                holder.swellDirImage.setImageResource(R.drawable.north_north_west);
                break;
            case"NNE":
                holder.swellDirImage.setImageResource(R.drawable.north_north_east);
                break;
            case"SSW":
                holder.swellDirImage.setImageResource(R.drawable.south_south_west);
                break;
            case"SSE":
                holder.swellDirImage.setImageResource(R.drawable.south_south_east);
                break;
            case"WNW":
                holder.swellDirImage.setImageResource(R.drawable.west_north_west);
                break;
            case"ENE":
                holder.swellDirImage.setImageResource(R.drawable.east_north_east);
                break;
            case"WSW":
                holder.swellDirImage.setImageResource(R.drawable.west_south_west);
                break;
            case"ESE":
                holder.swellDirImage.setImageResource(R.drawable.east_south_east);
                break;
            default:
                holder.swellDirImage.setImageResource(R.drawable.north);
        }
        //Water and air temperature
        //Below I convert from double to int first and then to string because converting directly from double to
        //string keeps 1 (or more, according to how many decimals there are in the value) decimal value at the end
        int forecast_WaterTemp_CINT = (int) (double) data.forecast_WaterTemp_C;
        // These casts also truncate: 21.8 °C shows as 21, and -0.6 shows as 0.
        int forecast_AirTemp_CINT = (int) (double) data.forecast_AirTemp_C;

        // The Fahrenheit values are taken directly from the row and are not converted from Celsius
        // here.
        int forecast_WaterTemp_FINT = (int) (double) data.forecast_WaterTemp_F;
        int forecast_AirTemp_FINT = (int) (double) data.forecast_AirTemp_F;

        // Only "C" selects Celsius; an empty or unknown setting shows Fahrenheit.
        if (temperatureSetting.equals("C")) {
            if (locale.equals("العربية")) {
                String waterTemptext = " " + Integer.toString(forecast_WaterTemp_CINT) + " درجة مئوية ";
                String airTemptext = " " + Integer.toString(forecast_AirTemp_CINT) + " درجة مئوية ";
                String water_temperature = waterTemptext.replace("0", "۰").replace("1", "١").replace("2", "٢").replace("3", "۳")
                        .replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷")
                        .replace("8", "۸").replace("9", "۹");
                String air_temperature = airTemptext.replace("0", "۰").replace("1", "١").replace("2", "٢").replace("3", "۳")
                        .replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷")
                        .replace("8", "۸").replace("9", "۹");
                holder.waterTemptextView.setText(water_temperature);
                holder.airTemptextView.setText(air_temperature);
            } else {

                String waterTemptext = " " + Integer.toString(forecast_WaterTemp_CINT) + " °C";
                holder.waterTemptextView.setText(waterTemptext);
                String airTemptext = " " + Integer.toString(forecast_AirTemp_CINT) + " °C";
                holder.airTemptextView.setText(airTemptext);
            }
        }
    else{
        //Water temp Fahrenheit
            if (locale.equals("العربية")) {
                // In this branch the number is not run through the digit replacement, so it keeps
                // ASCII digits.
                String waterTemptext = " " + Integer.toString(forecast_WaterTemp_FINT) + " فهرنهايت";
                String airTemptext = " " + Integer.toString(forecast_AirTemp_FINT) + " فهرنهايت";

                holder.waterTemptextView.setText(waterTemptext);
                holder.airTemptextView.setText(airTemptext);
            } else {
                String waterTemptext = " " + Integer.toString(forecast_WaterTemp_FINT) + " °F";
                holder.waterTemptextView.setText(waterTemptext);
                String airTemptext = " " + Integer.toString(forecast_AirTemp_FINT) + " °F";
                holder.airTemptextView.setText(airTemptext);
            }

    }
    //Wind speed
        if (windSpeedSetting.equals("Kmph")){
            // The truncated integer is used in both language branches, so 18.9 km/h shows as 18.
            int forecast_WindSpeed_KmphINT = (int) (double) data.forecast_WindSpeed_Kmph;
            if (locale.equals("العربية")) {
                String forecastWindSpeedDET = Integer.toString(forecast_WindSpeed_KmphINT) + " كلم في الساعة ";
                String wind_speed = forecastWindSpeedDET.replace("0", "۰").replace("1", "١").replace("2", "٢").replace("3", "۳")
                        .replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷")
                        .replace("8", "۸").replace("9", "۹");
                holder.windSpeed.setText(wind_speed);
            }
            else{
                String forecastWindSpeedDET = Integer.toString(forecast_WindSpeed_KmphINT) + " Kmph ";
                holder.windSpeed.setText(forecastWindSpeedDET);
            }
         }
        else{
            // Any setting other than exactly "Kmph", including the empty default, shows miles per
            // hour.
            int forecast_WindSpeed_MilesINT = (int) (double) data.forecast_WindSpeed_Miles;
            if (locale.equals("العربية")) {
                String forecastWindSpeedDET = Integer.toString(forecast_WindSpeed_MilesINT) + " ميل في الساعة ";
                String wind_speed = forecastWindSpeedDET.replace("0", "۰").replace("1", "١").replace("2", "٢").replace("3", "۳")
                        .replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷")
                        .replace("8", "۸").replace("9", "۹");
                holder.windSpeed.setText(wind_speed);
            }
            else{
                String forecastWindSpeedDET = Integer.toString(forecast_WindSpeed_MilesINT) + " Mph ";
                holder.windSpeed.setText(forecastWindSpeedDET);
            }

        }
        //Wind direction
        switch (data.forecast_WindDir){
            // Uses the same mapping as the swell direction, with the same north fallback for
            // unknown values.
            case"N":
                holder.windDirImage.setImageResource(R.drawable.north);
                break;
            case"S":
                holder.windDirImage.setImageResource(R.drawable.south);
                break;
            case"W":
                holder.windDirImage.setImageResource(R.drawable.west);
                break;
            case"E":
                holder.windDirImage.setImageResource(R.drawable.east);
                break;
            case"NW":
                holder.windDirImage.setImageResource(R.drawable.north_west);
                break;
            case"NE":
                holder.windDirImage.setImageResource(R.drawable.north_east);
                break;
            case"SW":
                holder.windDirImage.setImageResource(R.drawable.south_west);
                break;
            case"SE":
                holder.windDirImage.setImageResource(R.drawable.south_east);
                break;
            case"NNW":
                holder.windDirImage.setImageResource(R.drawable.north_north_west);
                break;
            case"NNE":
                holder.windDirImage.setImageResource(R.drawable.north_north_east);
                break;
            case"SSW":
                holder.windDirImage.setImageResource(R.drawable.south_south_west);
                break;
            case"SSE":
                holder.windDirImage.setImageResource(R.drawable.south_south_east);
                break;
            case"WNW":
                holder.windDirImage.setImageResource(R.drawable.west_north_west);
                break;
            case"ENE":
                holder.windDirImage.setImageResource(R.drawable.east_north_east);
                break;
            case"WSW":
                holder.windDirImage.setImageResource(R.drawable.west_south_west);
                break;
            case"ESE":
                holder.windDirImage.setImageResource(R.drawable.east_south_east);
                break;
            default:
                holder.windDirImage.setImageResource(R.drawable.north);
        }

        // Tides. There can be up to 4 tides per day
        holder.tide.setVisibility(View.VISIBLE);
        // Recycled holders keep the visibility, text and padding from the row they showed before.
        // So the tide views are reset here and then either filled by a match or hidden below.
        holder.tideImage.setVisibility(View.VISIBLE);
        holder.tide.setText("");

        //Convert the padding from dp to pixels so it looks the same on different screens.
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to px and rounds to nearest by adding 0.5 before truncating. At a density of
        // 2.0, 13 dp gives (int)26.5 = 26 px, and 8 dp gives (int)16.5 = 16 px.
        int largePaddingInPx = (int) (13 * scale + 0.5f);
        int smallPaddingInPx = (int) (8 * scale + 0.5f);

        // Records whether any of the four tide slots produced visible tide text for this row.
        String show="NO";
        // `parseTimeHour` turns a time such as "5:00 PM" into "17". That equals the "17" set for
        // forecast_time "1700", so this tide belongs on the 5 PM row.
        if(parseTimeHour(data.forecast_Tide1Time).equals(compareTimestamp)){
            // A type of "---" marks an empty slot; it does not show a tide, even when its time
            // matches.
            if (data.forecast_Tide1Type.equals("---")) {
                show="NO";
            } else {
              if (data.forecast_Tide1Type.equals("LOW")) {
                  holder.tideImage.setImageResource(R.drawable.down_15x15_red);
                }
                if (data.forecast_Tide1Type.equals("HIGH")) {
                    holder.tideImage.setImageResource(R.drawable.up_15x15_red);
                }
                // The tide text keeps hour and minutes but drops AM/PM, so "5:30 PM" shows as
                // "5:30".
                String tideText = "" + parseTimeTide(data.forecast_Tide1Time);
                holder.tide.setVisibility(View.VISIBLE);
                holder.tide.setText(tideText);
                holder.tideImage.setVisibility(View.VISIBLE);
                show = "YES";
                // With a tide line shown, the time label gets the smaller top padding.
                holder.time.setPadding(0,smallPaddingInPx,0,0);
                holder.date.setPadding(0,smallPaddingInPx,0,0);

            }
        }
        // The slots are checked in order, so if two slots fall in the same hour, the later slot's
        // icon and text overwrite the earlier one.
        if(parseTimeHour(data.forecast_Tide2Time).equals(compareTimestamp)){
            if (data.forecast_Tide2Type.equals("---")) {
                show="NO";
            } else {
                if (data.forecast_Tide2Type.equals("LOW")) {
                    holder.tideImage.setImageResource(R.drawable.down_15x15_red);
                }
                if (data.forecast_Tide2Type.equals("HIGH")) {
                    holder.tideImage.setImageResource(R.drawable.up_15x15_red);
                }
                String tideText = "" + parseTimeTide(data.forecast_Tide2Time);
                holder.tide.setVisibility(View.VISIBLE);
                holder.tide.setText(tideText);
                holder.tideImage.setVisibility(View.VISIBLE);
                show = "YES";
                holder.time.setPadding(0,smallPaddingInPx,0,0);
                holder.date.setPadding(0,smallPaddingInPx,0,0);
            }
        }
        if(parseTimeHour(data.forecast_Tide3Time).equals(compareTimestamp)){
            if (data.forecast_Tide3Type.equals("---")) {
                show="NO";
            } else {
                if (data.forecast_Tide3Type.equals("LOW")) {
                    holder.tideImage.setImageResource(R.drawable.down_15x15_red);
                }
                if (data.forecast_Tide3Type.equals("HIGH")) {
                    holder.tideImage.setImageResource(R.drawable.up_15x15_red);
                }
                String tideText = "" + parseTimeTide(data.forecast_Tide3Time);
                holder.tide.setVisibility(View.VISIBLE);
                holder.tide.setText(tideText);
                holder.tideImage.setVisibility(View.VISIBLE);
                show = "YES";
                holder.time.setPadding(0,smallPaddingInPx,0,0);
                holder.date.setPadding(0,smallPaddingInPx,0,0);
            }
        }
        if(parseTimeHour(data.forecast_Tide4Time).equals(compareTimestamp)){
            if (data.forecast_Tide4Type.equals("---")) {
                show="NO";
            } else {
                if (data.forecast_Tide4Type.equals("LOW")) {
                    holder.tideImage.setImageResource(R.drawable.down_15x15_red);
                }
                if (data.forecast_Tide4Type.equals("HIGH")) {
                    holder.tideImage.setImageResource(R.drawable.up_15x15_red);
                }
                String tideText = "" + parseTimeTide(data.forecast_Tide4Time);
                holder.tide.setVisibility(View.VISIBLE);
                holder.tide.setText(tideText);
                holder.tideImage.setVisibility(View.VISIBLE);
                show = "YES";
                holder.time.setPadding(0,smallPaddingInPx,0,0);
                holder.date.setPadding(0,smallPaddingInPx,0,0);
            }

        }
        // Hides both tide views so they take no space, and pushes the time label down with the
        // larger padding.
        if(show.equals("NO")){
            holder.tide.setVisibility(View.GONE);
            holder.tideImage.setVisibility(View.GONE);
           holder.time.setPadding(0,largePaddingInPx,0,0);
            holder.date.setPadding(0,smallPaddingInPx,0,0);
        }
        //Weather
        switch (data.forecast_Weather) {
            // Each case compares the whole icon URL string exactly and maps it to a bundled
            // drawable of the same file name, so no image is loaded over the network.
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0017_cloudy_with_light_rain.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0017_cloudy_with_light_rain);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0025_light_rain_showers_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0025_light_rain_showers_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0019_cloudy_with_light_snow.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0019_cloudy_with_light_snow);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0006_mist.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0006_mist);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0009_light_rain_showers.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0009_light_rain_showers);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0016_thundery_showers.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0016_thundery_showers);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0037_cloudy_with_sleet_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0037_cloudy_with_sleet_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0010_heavy_rain_showers.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0010_heavy_rain_showers);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0007_fog.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0007_fog);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0012_heavy_snow_showers.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0012_heavy_snow_showers);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0021_cloudy_with_sleet.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0021_cloudy_with_sleet);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0020_cloudy_with_heavy_snow.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0020_cloudy_with_heavy_snow);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0013_sleet_showers.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0013_sleet_showers);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0028_heavy_snow_showers_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0028_heavy_snow_showers_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0029_sleet_showers_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0029_sleet_showers_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0018_cloudy_with_heavy_rain.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0018_cloudy_with_heavy_rain);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0036_cloudy_with_heavy_snow_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0001_sunny.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0001_sunny);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0026_heavy_rain_showers_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0026_heavy_rain_showers_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0034_cloudy_with_heavy_rain_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0034_cloudy_with_heavy_rain_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0008_clear_sky_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0008_clear_sky_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0040_thunderstorms_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0040_thunderstorms_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0003_white_cloud.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0003_white_cloud);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0004_black_low_cloud.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0004_black_low_cloud);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0002_sunny_intervals.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0002_sunny_intervals);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0024_thunderstorms.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0024_thunderstorms);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0011_light_snow_showers.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0011_light_snow_showers);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0035_cloudy_with_light_snow_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0035_cloudy_with_light_snow_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0027_light_snow_showers_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0027_light_snow_showers_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0033_cloudy_with_light_rain_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0033_cloudy_with_light_rain_night);
                break;
            case ("http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0032_thundery_showers_night.png"):
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0032_thundery_showers_night);
                break;
            default:
                // An unknown icon clears the image, so a recycled row never keeps the previous
                // row's weather icon.
                holder.weatherImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the list given to the constructor.
        return data.size();
    }


        /**
         * Looks up each child view once when a row is created, so binding reuses these references
         * instead of searching the view tree again.
         */
        class forecastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView nightDayImage;
            TextView time;
            TextView date;
            TextView swellHeight;
            TextView swellPeriod;
            ImageView swellDirImage;
            TextView waterTemptextView;
            TextView airTemptextView;
            TextView windSpeed;
            ImageView windDirImage;
            TextView tide;
            ImageView tideImage;
            ImageView weatherImage;

            public forecastViewHolder(View itemView) {
                super(itemView);

                // Each ID must exist in `custom_forecast_layout`; a missing one leaves the field
                // null, and the first bind that uses it throws.
                nightDayImage= itemView.findViewById(R.id.imageViewNightDay);
                time= itemView.findViewById(R.id.forecast_time);
                date= itemView.findViewById(R.id.forecast_date);
                swellHeight= itemView.findViewById(R.id.forecast_swellHeight);
                swellPeriod= itemView.findViewById(R.id.forecast_swellPeriod);
                swellDirImage= itemView.findViewById(R.id.forecast_swellDirImage);
                waterTemptextView= itemView.findViewById(R.id.forecast_waterTemp);
                airTemptextView= itemView.findViewById(R.id.forecast_airTemp);
                windSpeed= itemView.findViewById(R.id.forecast_windSpeed);
                windDirImage= itemView.findViewById(R.id.forecast_windDirImage);
                tide= itemView.findViewById(R.id.tide);
                tideImage= itemView.findViewById(R.id.tideImage);
                weatherImage= itemView.findViewById(R.id.forecast_weatherImage);

            }

            /**
             * Required by View.OnClickListener; as written, a call does nothing.
             */
            @Override
            public void onClick(View v) {
            }

        }

    //This method will parse a date from yyyy-MM-dd to e.g. Mon 05 Jul
    public String parseDateToddMM(String inputDate) {
        // The date is parsed once and then formatted three times, for weekday, day and month, so
        // each part can be changed separately.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "EEE";
        String outputPattern2="dd";
        String outputPattern3="MMM";
        // Locale.US fixes the English weekday and month abbreviations whatever the device language
        // is.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        SimpleDateFormat outputFormat2 = new SimpleDateFormat(outputPattern2, Locale.US);
        SimpleDateFormat outputFormat3 = new SimpleDateFormat(outputPattern3, Locale.US);
        String str =null;
        try {
            // Throws ParseException when the text does not start with the yyyy-MM-dd shape. The
            // catch then leaves `str` null, and null is returned.
            Date date = inputFormat.parse(inputDate);
            str = outputFormat.format(date);
            // Upper-cases the first character of the weekday, and the next step does the same for
            // the month. With US English abbreviations these are already capitalised, so the text
            // usually stays as it was.
            str=str.substring(0,1).toUpperCase() + str.substring(1);
            String month = outputFormat3.format(date);
            month=month.substring(0,1).toUpperCase() + month.substring(1);
            str += " "+outputFormat2.format(date);
            str += " "+month;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The result is the weekday, then a space, the two-digit day, a space and the month. It is
        // null only if parsing failed.
        return str;
    }

    //This method will parse time from old format 5:00 PM to new format 17
    public String parseTimeHour(String time) {
        // Parsing uses the 12-hour pattern with an AM/PM marker, and the output is the 24-hour
        // hour with no leading zero. So "12:15 AM" gives "0" and "12:15 PM" gives "12".
        String inputPattern = "h:mm a";
        String outputPattern = "H";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);


        String str =null;
        try {
            // Minutes are parsed but not written out, so every time within the same hour maps to
            // one hour string.
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when the text cannot be parsed as "h:mm a", for example for a 24-hour time
        // without an AM/PM marker.
        return str;
    }

    //This method will parse time from 5:00 PM to 5:00
    public String parseTimeTide(String time) {
        // Uses the same input pattern as `parseTimeHour`, but here the output keeps the minutes
        // and drops the AM/PM marker.
        String inputPattern = "h:mm a";
        String outputPattern = "h:mm";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);


        String str =null;
        try {
            Date date = inputFormat.parse(time);
            // The output hour stays in 12-hour form, so "12:45 AM" becomes "12:45". Unparseable
            // text leaves `str` null, and null is returned.
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }




}
