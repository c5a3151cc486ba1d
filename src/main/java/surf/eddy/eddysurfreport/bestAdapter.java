/*
 * Binds a list of forecast records to rows of a RecyclerView. Each bind reads every spot picture
 * and the unit settings from the local "Surfspot" SQLite database. It then fills the row's cached
 * views: the picture whose id matches the record, a clock time and a reformatted date, swell,
 * temperature and wind in the chosen units, direction arrows and a weather icon picked from string
 * keys, and up to four tide entries. The view holder looks up child views once, and
 * onBindViewHolder only sets values on them. parseDateToddMMyyyy turns the record's date into the
 * text shown in the date field.
 */
package surf.eddy.eddysurfreport;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The row count and row contents both come from the list given to the constructor. A row position
 * indexes straight into that list.
 */
public class bestAdapter extends RecyclerView.Adapter<bestAdapter.bestViewHolder> {

    /**
     * Built once in the constructor from the caller's context and reused for every row that
     * onCreateViewHolder inflates.
     */
    private LayoutInflater inflater;
    /**
     * Set from the bound view on every onBindViewHolder call. The constructor's context argument
     * is not stored here, so the field stays null until the first bind.
     */
    Context context;
    /**
     * Starts as an empty list so getItemCount has a size to read. The constructor replaces it with
     * the caller's list.
     */
    List<best> data = Collections.emptyList();

    /**
     * Stores the caller's list reference as is. Later changes to that list show up in getItemCount
     * and in the next bind once the RecyclerView asks for them.
     */
    public bestAdapter(Context context, List<best> data){

        inflater = LayoutInflater.from(context);
        this.data = data;
    }



    /**
     * Only inflates and wraps the row. All data is applied later in onBindViewHolder, so one
     * holder can be rebound to any position.
     */
    @Override
    public bestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params from the RecyclerView. attachToRoot
        // is false because RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.custom_bestforecast_layout,parent,false);
        bestViewHolder holder = new bestViewHolder(view);

        return holder;
    }

    /**
     * Runs the whole row setup on every bind, including both database reads. Every view whose
     * content depends on the record is set or reset here, because a recycled holder still shows
     * the previous row's values. Each record's string fields (time, direction keys, icon URL, tide
     * types) and numeric Double fields must be non-null: a switch or equals on a null String
     * throws, and so does unboxing a null Double.
     */
    @Override
    public void onBindViewHolder(bestViewHolder holder,int position) {

        // context taken from the bound item view
        context = holder.itemView.getContext();
        // pulling image from database

        ArrayList<String> id= new ArrayList<String>();
        // Filled in step with id, so images[i] is the picture of the spot with id[i]. The matching
        // loop below relies on this pairing.
        ArrayList<Bitmap> images= new ArrayList<Bitmap>();

        id.clear();
        images.clear();
        // Declared outside the try so the finally block can close it even when the query or the
        // decoding throws.
        SQLiteDatabase surfspotDatabase = null;
        try {

            // Opens the app-private database file, creating an empty one if it does not exist. In
            // that case the surfspot table is missing, rawQuery throws, and both lists stay empty,
            // so the row shows no picture.
            surfspotDatabase = context.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE,null);

            // Reads every stored spot, not just the one for this row. The matching row is chosen
            // later by comparing ids in Java.
            Cursor c=surfspotDatabase.rawQuery("SELECT id,picture FROM surfspot", null);
            // getColumnIndex returns -1 when a column is absent. The later getString or getBlob
            // with -1 then fails, and the exception is caught below.
            int idDB = c.getColumnIndex("id");
            int imagesDB = c.getColumnIndex("picture");

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            c.moveToFirst();

            while (!c.isAfterLast()) {

                id.add(c.getString(idDB));

                byte[] encodeByte = c.getBlob(imagesDB);
                // decodeByteArray returns null for bytes it cannot decode. That null is still
                // added, so the lists stay aligned and a match on that id shows no image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                images.add(bitmap);
                c.moveToNext();
            }
            // Any exception is printed and binding continues with whatever was collected. The
            // database is closed in the finally block either way.
            c.close();

        }

        catch(Exception e){ e.printStackTrace();
        }
        finally {
            // The open call may have thrown before assignment, so the handle can still be null
            // here.
            if (surfspotDatabase != null) {
                surfspotDatabase.close();
            }
        }
        // end

        // Pulling Settings Values
        String waveHeightValue = "";
        // All three start empty. If the settings read fails or the table has no rows, no unit
        // comparison below matches, and the else branches pick feet, Mph and °F.
        String windSpeedValue = "";
        String temperatureValue = "";
        try {

            // Uses the same "Surfspot" file as the picture query, this time reading the settings
            // table.
            SQLiteDatabase surfSettingsDatabase = context.openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE,null);

            Cursor c=surfSettingsDatabase.rawQuery("SELECT waveHeightSetting,windSpeedSetting,temperatureSetting FROM settings", null);
            int waveHeightDB = c.getColumnIndex("waveHeightSetting");
            int windSpeedDB = c.getColumnIndex("windSpeedSetting");
            int temperatureDB = c.getColumnIndex("temperatureSetting");
            c.moveToFirst();

            // Overwrites the three values on each row. With several settings rows the last one
            // read wins.
            while (!c.isAfterLast()) {

                waveHeightValue = c.getString(waveHeightDB);
                windSpeedValue = c.getString(windSpeedDB);
                temperatureValue = c.getString(temperatureDB);

                c.moveToNext();
            }
            // Both close calls sit inside the try, so they run only if the query and the loop
            // finished without an exception.
            c.close();
            surfSettingsDatabase.close();

        }


        catch(Exception e){ e.printStackTrace();
        }
        // End Pulling Settings Values

        best current =data.get(position);

        // Mapping Location to Image //
        // Cleared first, so a row with no stored picture does not keep a recycled holder's image.
        holder.locationImage.setImageBitmap(null);
        // Checks every stored id with no early exit. If the same id appears twice, the later
        // picture is the one left on the view.
        for(int i = 0; i < id.size(); i++) {

            String spotId = id.get(i);


            // current.best_forecastID must be non-null, or equals throws. If no id matches, the
            // image stays cleared.
            if (current.best_forecastID.equals(spotId)) {

                // Same index as the matched id, relying on the two lists being filled together.
                Bitmap image = images.get(i);
                holder.locationImage.setImageBitmap(image);
            }

        }
        // End mapping Location to Image //

        holder.locationName.setText(current.best_forecastLocationName);

        String timeHolder = current.best_forecastTime;
        // The time arrives as hours times 100 with no leading zeros. For example "1300" gives
        // "1:00 PM" and "0" gives "0:00 AM". Only whole hours are listed, so "130" or "0100" falls
        // to the default.
        switch (timeHolder) {
            case "0" :
                holder.time.setText("0:00 AM");
                break;
            case "100" :
                holder.time.setText("1:00 AM");
                break;
            case "200" :
                holder.time.setText("2:00 AM");
                break;
            case "300" :
                holder.time.setText("3:00 AM");
                break;
            case "400" :
                holder.time.setText("4:00 AM");
                break;
            case "500" :
                holder.time.setText("5:00 AM");
                break;
            case "600" :
                holder.time.setText("6:00 AM");
                break;
            case "700" :
                holder.time.setText("7:00 AM");
                break;
            case "800" :
                holder.time.setText("8:00 AM");
                break;
            case "900" :
                holder.time.setText("9:00 AM");
                break;
            case "1000" :
                holder.time.setText("10:00 AM");
                break;
            case "1100" :
                holder.time.setText("11:00 AM");
                break;
            case "1200" :
                holder.time.setText("12:00 PM");
                break;
            case "1300" :
                holder.time.setText("1:00 PM");
                break;
            case "1400" :
                holder.time.setText("2:00 PM");
                break;
            case "1500" :
                holder.time.setText("3:00 PM");
                break;
            case "1600" :
                holder.time.setText("4:00 PM");
                break;
            case "1700" :
                holder.time.setText("5:00 PM");
                break;
            case "1800" :
                holder.time.setText("6:00 PM");
                break;
            case "1900" :
                holder.time.setText("7:00 PM");
                break;
            case "2000" :
                holder.time.setText("8:00 PM");
                break;
            case "2100" :
                holder.time.setText("9:00 PM");
                break;
            case "2200" :
                holder.time.setText("10:00 PM");
                break;
            case "2300" :
                holder.time.setText("11:00 PM");
                break;

            default:
                // Any value outside the 24 listed keys shows this fixed text and does not reuse
                // the previous row's time.
                holder.time.setText("00:00");
        }

        String dateValue  = current.best_forecastDate;

        // Expects "yyyy-MM-dd" text. On a parse failure the helper returns null, which is then
        // passed to setText.
        String formattedDate = parseDateToddMMyyyy(dateValue);

        holder.date.setText(formattedDate);

        Double swellHeightHolder_m = current.best_forecastSwellHeight_m;
        Double swellHeightHolder_ft = current.best_forecastSwellHeight_ft;

        // Exact, case-sensitive match on "m". Any other setting, including the empty default,
        // shows the feet value.
        if (waveHeightValue.equals("m")) {
            // Double.toString keeps the decimal part, so 1.5 shows as "1.5 m @ " and a whole value
            // 2 shows as "2.0 m @ ". The trailing "@ " leads into the swell period text next to
            // it.
            String swellHeightText = (Double.toString(swellHeightHolder_m) + " m @ ");
            holder.swellHeight.setText(swellHeightText);
        }

        else {
            String swellHeightText = (Double.toString(swellHeightHolder_ft) + " ft @ ");
            holder.swellHeight.setText(swellHeightText);
        }

        // Formatted the same way, so a 12-second period shows as "12.0s ".
        String swellPeriod = (Double.toString(current.best_forecastSwellPeriod) + "s ");
        holder.swellPeriod.setText(swellPeriod);

        String swellDirectionHolder = current.best_forecastSwellDir16Point;
        // Keys are the 16 compass points in upper case. An unknown or empty key falls to the
        // default and shows the north arrow, so it looks the same as a true "N".
        switch (swellDirectionHolder) {
            case "N" :
                holder.swellDirImage.setImageResource(R.drawable.north);
                break;
            case "NE" :
                holder.swellDirImage.setImageResource(R.drawable.north_east);
                break;
            case "E" :
                holder.swellDirImage.setImageResource(R.drawable.east);
                break;
            case "SE" :
                holder.swellDirImage.setImageResource(R.drawable.south_east);
                break;
            case "S" :
                holder.swellDirImage.setImageResource(R.drawable.south);
                break;
            case "SW" :
                holder.swellDirImage.setImageResource(R.drawable.south_west);
                break;
            case "W" :
                holder.swellDirImage.setImageResource(R.drawable.west);
                break;
            case "NW" :
                holder.swellDirImage.setImageResource(R.drawable.north_west);
                break;
            case "NNW" :
                holder.swellDirImage.setImageResource(R.drawable.north_north_west);
                break;
            case "NNE" :
                holder.swellDirImage.setImageResource(R.drawable.north_north_east);
                break;
            case "ENE" :
                holder.swellDirImage.setImageResource(R.drawable.east_north_east);
                break;
            case "ESE" :
                holder.swellDirImage.setImageResource(R.drawable.east_south_east);
                break;
            case "SSE" :
                holder.swellDirImage.setImageResource(R.drawable.south_south_east);
                break;
            case "SSW" :
                holder.swellDirImage.setImageResource(R.drawable.south_south_west);
                break;
            case "WSW" :
                holder.swellDirImage.setImageResource(R.drawable.west_south_west);
                break;
            case "WNW" :
                holder.swellDirImage.setImageResource(R.drawable.west_north_west);
                break;
            default:
                // Always sets an image, so a recycled holder never keeps the previous row's swell
                // arrow.
                holder.swellDirImage.setImageResource(R.drawable.north);
        }

        // Water and Air Temp
        Double waterTemperatureHolder_C = current.best_forecastWaterTemp_C;
        Double waterTemperatureHolder_F = current.best_forecastWaterTemp_F;

        Double airTemperatureHolder_C = current.best_forecastAirTemp_C;
        Double airTemperatureHolder_F =current.best_forecastAirTemp_F;

        // Exact match on "C". Any other setting, including the empty default, shows Fahrenheit.
        // The same check repeats for the air temperature below, so the two temperatures always use
        // the same unit.
        if (temperatureValue.equals("C")) {
            // intValue truncates toward zero rather than rounding. For example 18.9 shows as " 18
            // °C" and -0.5 as " 0 °C". The leading space separates the number from the text next
            // to it.
            String waterTemperatureText = " " + Integer.toString(waterTemperatureHolder_C.intValue()) + " °C";
            holder.waterTempTextView.setText(waterTemperatureText);
        }

        else {
            String waterTemperatureText = " " + Integer.toString(waterTemperatureHolder_F.intValue()) + " °F";
            holder.waterTempTextView.setText(waterTemperatureText);
        }

        if (temperatureValue.equals("C")) {
            // Same truncation as the water temperature, taken from the air field of the record.
            String airTemperatureText = " " + Integer.toString(airTemperatureHolder_C.intValue()) + " °C";
            holder.airTempTextView.setText(airTemperatureText);

        }

        else {
            String airTemperatureText = " " + Integer.toString(airTemperatureHolder_F.intValue()) + " °F";
            holder.airTempTextView.setText(airTemperatureText);
        }
        // End Water and Air Temp

        // Wind Speed //
        Double windSpeedHolder_Kmph = current.best_forecastWindspeedKmph;
        Double windSpeedHolder_Miles = current.best_forecastWindspeedMiles;

        // Exact match on "Kmph". Otherwise the miles field is shown with an "Mph" label.
        if (windSpeedValue.equals("Kmph")) {

            // Truncated like the temperatures, so 19.7 km/h shows as "19 Kmph ".
            String windSpeedText = Integer.toString(windSpeedHolder_Kmph.intValue()) + " Kmph ";
            holder.windSpeed.setText(windSpeedText);
        }

        else {

            String windSpeedText = Integer.toString(windSpeedHolder_Miles.intValue()) + " Mph ";
            holder.windSpeed.setText(windSpeedText);
        }
        // End Wind Speed //

        String windDirectionHolder = current.best_forecastWindDir16Point;
        // Same key-to-arrow table as the swell direction, applied to the wind arrow. It also falls
        // back to north.
        switch (windDirectionHolder) {
            case "N" :
                holder.windDirImage.setImageResource(R.drawable.north);
                break;
            case "NE" :
                holder.windDirImage.setImageResource(R.drawable.north_east);
                break;
            case "E" :
                holder.windDirImage.setImageResource(R.drawable.east);
                break;
            case "SE" :
                holder.windDirImage.setImageResource(R.drawable.south_east);
                break;
            case "S" :
                holder.windDirImage.setImageResource(R.drawable.south);
                break;
            case "SW" :
                holder.windDirImage.setImageResource(R.drawable.south_west);
                break;
            case "W" :
                holder.windDirImage.setImageResource(R.drawable.west);
                break;
            case "NW" :
                holder.windDirImage.setImageResource(R.drawable.north_west);
                break;
            case "NNW" :
                holder.windDirImage.setImageResource(R.drawable.north_north_west);
                break;
            case "NNE" :
                holder.windDirImage.setImageResource(R.drawable.north_north_east);
                break;
            case "ENE" :
                holder.windDirImage.setImageResource(R.drawable.east_north_east);
                break;
            case "ESE" :
                holder.windDirImage.setImageResource(R.drawable.east_south_east);
                break;
            case "SSE" :
                holder.windDirImage.setImageResource(R.drawable.south_south_east);
                break;
            case "SSW" :
                holder.windDirImage.setImageResource(R.drawable.south_south_west);
                break;
            case "WSW" :
                holder.windDirImage.setImageResource(R.drawable.west_south_west);
                break;
            case "WNW" :
                holder.windDirImage.setImageResource(R.drawable.west_north_west);
                break;
            default:
                holder.windDirImage.setImageResource(R.drawable.north);
                break;
        }

        String weatherIconHolder = current.best_forecastWeatherIconUrl;
        // Matches the full icon URL text exactly. A URL that is not listed, including a change of
        // scheme or host, clears the image, so a recycled holder does not keep the previous row's
        // weather icon.
        switch (weatherIconHolder) {
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0001_sunny.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0001_sunny);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0002_sunny_intervals.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0002_sunny_intervals);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0003_white_cloud.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0003_white_cloud);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0004_black_low_cloud.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0004_black_low_cloud);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0017_cloudy_with_light_rain.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0017_cloudy_with_light_rain);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0025_light_rain_showers_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0025_light_rain_showers_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0019_cloudy_with_light_snow.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0019_cloudy_with_light_snow);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0006_mist.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0006_mist);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0009_light_rain_showers.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0009_light_rain_showers);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0016_thundery_showers.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0016_thundery_showers);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0037_cloudy_with_sleet_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0037_cloudy_with_sleet_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0010_heavy_rain_showers.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0010_heavy_rain_showers);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0007_fog.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0007_fog);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0012_heavy_snow_showers.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0012_heavy_snow_showers);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0021_cloudy_with_sleet.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0021_cloudy_with_sleet);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0020_cloudy_with_heavy_snow.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0020_cloudy_with_heavy_snow);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0013_sleet_showers.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0013_sleet_showers);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0028_heavy_snow_showers_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0028_heavy_snow_showers_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0029_sleet_showers_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0029_sleet_showers_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0018_cloudy_with_heavy_rain.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0018_cloudy_with_heavy_rain);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0036_cloudy_with_heavy_snow_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0026_heavy_rain_showers_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0026_heavy_rain_showers_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0034_cloudy_with_heavy_rain_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0034_cloudy_with_heavy_rain_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0008_clear_sky_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0008_clear_sky_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0040_thunderstorms_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0040_thunderstorms_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0024_thunderstorms.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0024_thunderstorms);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0011_light_snow_showers.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0011_light_snow_showers);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0035_cloudy_with_light_snow_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0035_cloudy_with_light_snow_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0027_light_snow_showers_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0027_light_snow_showers_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0033_cloudy_with_light_rain_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0033_cloudy_with_light_rain_night);
                break;
            case "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0032_thundery_showers_night.png" :
                holder.weatherImage.setImageResource(R.drawable.wsymbol_0032_thundery_showers_night);
                break;
            default:
                holder.weatherImage.setImageDrawable(null);
        }

        //  Tide1  //
        String t1Holder = current.best_forecastTide1Time;
        // Visibility is reset to VISIBLE before the type is checked, because a recycled holder may
        // still have these views GONE from an earlier "---" row.
        holder.tide1textView.setText(t1Holder);
        holder.tide1textView.setVisibility(View.VISIBLE);
        holder.tide1Image.setVisibility(View.VISIBLE);

        // "LOW" shows the down arrow, "HIGH" the up arrow, and "---" hides both views. Any other
        // value leaves both visible, with whatever arrow this holder last had.
        String tide1TypeHolder = current.best_forecastTide1Type;
        if (tide1TypeHolder.equals("LOW")){
            holder.tide1Image.setImageResource(R.drawable.down);
        }
        if (tide1TypeHolder.equals("HIGH")){
            holder.tide1Image.setImageResource(R.drawable.up);
        }
        // GONE, rather than INVISIBLE, also frees the space, so the remaining tide entries close
        // up.
        if (tide1TypeHolder.equals("---")){
            holder.tide1textView.setVisibility(View.GONE);
            holder.tide1Image.setVisibility(View.GONE);
        }
        //  End Tide1  //

        //  Tide2 //
        String t2Holder = current.best_forecastTide2Time;
        // Second tide slot, following the same reset-then-check order as the first.
        holder.tide2textView.setText(t2Holder);
        holder.tide2textView.setVisibility(View.VISIBLE);
        holder.tide2Image.setVisibility(View.VISIBLE);

        String tide2TypeHolder = current.best_forecastTide2Type;
        if (tide2TypeHolder.equals("LOW")){
            holder.tide2Image.setImageResource(R.drawable.down);
        }
        if (tide2TypeHolder.equals("HIGH")){
            holder.tide2Image.setImageResource(R.drawable.up);
        }
        if (tide2TypeHolder.equals("---")){
            holder.tide2textView.setVisibility(View.GONE);
            holder.tide2Image.setVisibility(View.GONE);
        }
        //  End Tide2  //

        //  Tide3 //
        String t3Holder = current.best_forecastTide3Time;
        // Third tide slot, following the same order. A "---" type hides it.
        holder.tide3textView.setText(t3Holder);
        holder.tide3textView.setVisibility(View.VISIBLE);
        holder.tide3Image.setVisibility(View.VISIBLE);

        String tide3TypeHolder = current.best_forecastTide3Type;
        if (tide3TypeHolder.equals("LOW")){
            holder.tide3Image.setImageResource(R.drawable.down);
        }
        if (tide3TypeHolder.equals("HIGH")){
            holder.tide3Image.setImageResource(R.drawable.up);
        }
        if (tide3TypeHolder.equals("---")){
            holder.tide3textView.setVisibility(View.GONE);
            holder.tide3Image.setVisibility(View.GONE);
        }
        //  End Tide3  //

        //  Tide4 //
        String t4Holder = current.best_forecastTide4Time;
        // Fourth tide slot, following the same order. With all four types "---", the row shows no
        // tide entries.
        holder.tide4textView.setText(t4Holder);
        holder.tide4textView.setVisibility(View.VISIBLE);
        holder.tide4Image.setVisibility(View.VISIBLE);

        String tide4TypeHolder = current.best_forecastTide4Type;
        if (tide4TypeHolder.equals("LOW")){
            holder.tide4Image.setImageResource(R.drawable.down);
        }
        if (tide4TypeHolder.equals("HIGH")){
            holder.tide4Image.setImageResource(R.drawable.up);
        }
        if (tide4TypeHolder.equals("---")){
            holder.tide4textView.setVisibility(View.GONE);
            holder.tide4Image.setVisibility(View.GONE);
        }
        //  End Tide4  //

    }

    @Override
    public int getItemCount() {
        // Matches the list used in onBindViewHolder, so positions passed to data.get run from 0 to
        // size minus 1.
        return data.size();
    }


    /**
     * Holds the row's child views so binding does not search the layout each time. The views are
     * looked up once, when onCreateViewHolder builds the holder.
     */
    class bestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Each of these is assigned in the constructor below. findViewById returns null for an id
         * that the inflated layout does not contain.
         */
        ImageView locationImage,swellDirImage,windDirImage,weatherImage,tide1Image,tide2Image,tide3Image,tide4Image;
        TextView locationName,time,date,swellHeight,swellPeriod,waterTempTextView,windSpeed,airTempTextView,tide1textView,tide2textView,tide3textView,tide4textView;


        public bestViewHolder(View itemView) {
            super(itemView);
            locationImage = itemView.findViewById(R.id.imageViewBest);
            locationName = itemView.findViewById(R.id.textView_LocationNameBest);
            time = itemView.findViewById(R.id.textView_timeBest);
            date = itemView.findViewById(R.id.textView_dateBest);
            swellHeight = itemView.findViewById(R.id.textView_swellHeightBest);
            swellPeriod = itemView.findViewById(R.id.textView_swellPeriodBest);
            swellDirImage = itemView.findViewById(R.id.image_swellDirImageBest);
            waterTempTextView = itemView.findViewById(R.id.textView_waterTempBest);
            airTempTextView = itemView.findViewById(R.id.textView_airTempBest);
            windSpeed = itemView.findViewById(R.id.textView_windSpeedBest);
            windDirImage = itemView.findViewById(R.id.windDirImageBest);
            weatherImage = itemView.findViewById(R.id.weatherImageBest);
            tide1textView = itemView.findViewById(R.id.tide1TimeBest);
            tide1Image = itemView.findViewById(R.id.tide1ImageBest);
            tide2textView = itemView.findViewById(R.id.tide2TimeBest);
            tide2Image = itemView.findViewById(R.id.tide2ImageBest);
            tide3textView = itemView.findViewById(R.id.tide3TimeBest);
            tide3Image = itemView.findViewById(R.id.tide3ImageBest);
            tide4textView = itemView.findViewById(R.id.tide4TimeBest);
            tide4Image = itemView.findViewById(R.id.tide4ImageBest);
        }

        @Override
        public void onClick(View v) {



        }
    }
    /**
     * Despite the name, the output is the three-letter weekday, the two-digit day of the month,
     * the three-letter month and an apostrophe with a two-digit year, separated by spaces. Returns
     * null if the input does not parse.
     */
    public String parseDateToddMMyyyy(String inputDate) {
        String inputPattern = "yyyy-MM-dd";
        String outputPatternDay = "EEE";
        String outputPatternDate = "dd";
        String outputPatternMonth = "MMM";
        // Inside a SimpleDateFormat pattern, two single quotes give one literal apostrophe, so the
        // year is printed as an apostrophe followed by two digits.
        String outputPatternYear = "''yy";

        String dayOfWeek = null;
        String outputDate = null;
        // All formatters are created per call and fixed to Locale.US, so day and month names are
        // always English and no formatter is shared between binds.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormatDay = new SimpleDateFormat(outputPatternDay, Locale.US);
        SimpleDateFormat outputFormatDate = new SimpleDateFormat(outputPatternDate, Locale.US);
        SimpleDateFormat outputFormatMonth = new SimpleDateFormat(outputPatternMonth, Locale.US);
        SimpleDateFormat outputFormatYear = new SimpleDateFormat(outputPatternYear, Locale.US);
        Date date;

        try {
            // Parses from the start of the string using SimpleDateFormat's default lenient mode,
            // so an out-of-range value such as a 13th month rolls into the next year instead of
            // failing. Text that does not begin with the pattern throws ParseException.
            date = inputFormat.parse(inputDate);
            dayOfWeek = outputFormatDay.format(date);
            // Upper-cases the first letter of the weekday name. Under Locale.US "EEE" already
            // yields a capitalised name such as "Mon", so this step leaves it unchanged there.
            dayOfWeek = dayOfWeek.substring(0, 1).toUpperCase() + dayOfWeek.substring(1);

            String date_s = outputFormatDate.format(date);
            String month = outputFormatMonth.format(date);
            // Upper-cases the first letter of the month abbreviation in the same way as the
            // weekday.
            month = month.substring(0, 1).toUpperCase() + month.substring(1);
            String year = outputFormatYear.format(date);

            // Joins the four parts with single spaces. The day keeps its leading zero from the
            // "dd" pattern, so the first day of a month appears as 01.
            outputDate = dayOfWeek + " " + date_s + " " + month + " " + year;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Still null when parsing failed, because outputDate is only set after every formatting
        // step succeeds.
        return (outputDate);
    }
}
