/*
 * Lets the user set, for the spot chosen in settings, the wave, swell, wind and tide limits that
 * count as good surf. onCreate reads three things from the Surfspot database in a fixed order: the
 * settings row (spot id, units, first-location flag), the translated labels, and then that spot's
 * stored limits. Whenever a read fails or finds no row, the field defaults stay. It then maps the
 * limits onto seek bars in whole units of the user's setting, and one shared listener keeps the
 * value texts in step. saveConditionsAction converts the bar values back into both unit systems,
 * writes them and moves on to the next screen.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Ideal surf conditions of the spot settings.selectedLocationID: minimum and maximum wave height,
 * minimum swell period, maximum wind speed (all shown in the units of settings) and whether low and
 * high tide suit it. Saving stores both units of each value in the surfspot row and marks the
 * conditions as changed, so that BestTime recalculates.
 */
public class CustomConditionsActivity extends AppCompatActivity {

    // 1 m = 3.28084 ft and 1 mph = 1.609344 km/h.
    static final double FEET_PER_METRE = 3.28084;
    static final double KMPH_PER_MPH = 1.609344;

    /**
     * Filled from settings in onCreate; both the surfspot query and the UPDATE in
     * saveConditionsAction use it as the row id.
     */
    String selectedLocationID = "";
    /**
     * Only the exact text "ft" selects feet; any other value, including this default, selects
     * metres.
     */
    String waveHeightSetting = "m";
    /**
     * Only the exact text "Mph" selects miles per hour; anything else, including this default,
     * means km/h.
     */
    String windSpeedSetting = "Kmph";
    /**
     * Only "YES" makes the save reset this flag in settings and go to IntroMain; any other value
     * goes to MainActivity.
     */
    String firstLocation = "NO";

    /**
     * English fallbacks, replaced by the messages row. Each value label is a prefix that
     * showValues follows with the number and unit.
     */
    String minWaveHeightLabel = "Minimum wave height = ";
    String maxWaveHeightLabel = "Maximum wave height = ";
    String minSwellPeriodLabel = "Minimum swell period = ";
    String maxWindSpeedLabel = "Maximum wind speed = ";
    String lowTideLabel = "Low Tide";
    String highTideLabel = "High Tide";
    String onLabel = "On";
    String offLabel = "Off";
    String okay = "OK";

    // The defaults that UpdatingLocationActivity gives a new spot.
    double minWaveFt = 2;
    double minWaveM = 0;
    double maxWaveFt = 8;
    double maxWaveM = 2;
    double minSwell = 10;
    double maxWindMph = 15;
    double maxWindKmph = 24;
    /**
     * Tide flags are stored as "ON" or "OFF"; only the exact text "ON" turns a switch on.
     */
    String lowTide = "ON";
    String highTide = "ON";

    /**
     * Unit text shown after both wave values; saveConditionsAction also checks it to know which
     * unit the wave bars hold.
     */
    String waveUnit = "m";

    SeekBar minWaveSeekBar;
    SeekBar maxWaveSeekBar;
    SeekBar minSwellSeekBar;
    SeekBar maxWindSeekBar;
    TextView minWaveText;
    TextView maxWaveText;
    TextView minSwellText;
    TextView maxWindText;
    Switch lowTideSwitch;
    Switch highTideSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_conditions);

        //get the settings
        try {
            // With several settings rows the loop leaves the last row's values; with no row, or on
            // any exception, the field defaults stay.
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT selectedLocationID,waveHeightSetting,windSpeedSetting,firstLocation FROM settings", null);
            int selectedLocationIDIndex = c.getColumnIndex("selectedLocationID");
            int waveHeightSettingIndex = c.getColumnIndex("waveHeightSetting");
            int windSpeedSettingIndex = c.getColumnIndex("windSpeedSetting");
            int firstLocationIndex = c.getColumnIndex("firstLocation");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                selectedLocationID = c.getString(selectedLocationIDIndex);
                waveHeightSetting = c.getString(waveHeightSettingIndex);
                windSpeedSetting = c.getString(windSpeedSettingIndex);
                firstLocation = c.getString(firstLocationIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get the labels
        try {
            // Same pattern as the settings read: the last row wins, and a failed or empty read
            // keeps the English defaults.
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT minWaveHeightLabel,maxWaveHeightLabel,minSwellPeriodLabel,maxWindSpeedLabel,lowTideLabel,highTideLabel,onLabel,offLabel,okay FROM messages", null);
            int minWaveHeightLabelIndex = c.getColumnIndex("minWaveHeightLabel");
            int maxWaveHeightLabelIndex = c.getColumnIndex("maxWaveHeightLabel");
            int minSwellPeriodLabelIndex = c.getColumnIndex("minSwellPeriodLabel");
            int maxWindSpeedLabelIndex = c.getColumnIndex("maxWindSpeedLabel");
            int lowTideLabelIndex = c.getColumnIndex("lowTideLabel");
            int highTideLabelIndex = c.getColumnIndex("highTideLabel");
            int onLabelIndex = c.getColumnIndex("onLabel");
            int offLabelIndex = c.getColumnIndex("offLabel");
            int okayIndex = c.getColumnIndex("okay");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                minWaveHeightLabel = c.getString(minWaveHeightLabelIndex);
                maxWaveHeightLabel = c.getString(maxWaveHeightLabelIndex);
                minSwellPeriodLabel = c.getString(minSwellPeriodLabelIndex);
                maxWindSpeedLabel = c.getString(maxWindSpeedLabelIndex);
                lowTideLabel = c.getString(lowTideLabelIndex);
                highTideLabel = c.getString(highTideLabelIndex);
                onLabel = c.getString(onLabelIndex);
                offLabel = c.getString(offLabelIndex);
                okay = c.getString(okayIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get the stored conditions of the selected spot
        try {
            // This read must follow the settings read because it binds selectedLocationID as the
            // row id; it still runs if that read failed.
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT minWaveFt,minWaveM,maxWaveFt,maxWaveM,minSwell,maxWindMph,maxWindKmph,lowTide,highTide FROM surfspot WHERE id=?", new String[]{selectedLocationID});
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
            while (!c.isAfterLast()) {
                // Both units are loaded, but only the pair that matches the current settings is
                // shown; the other is rebuilt from the bars on save.
                minWaveFt = c.getDouble(minWaveFtIndex);
                minWaveM = c.getDouble(minWaveMIndex);
                maxWaveFt = c.getDouble(maxWaveFtIndex);
                maxWaveM = c.getDouble(maxWaveMIndex);
                minSwell = c.getDouble(minSwellIndex);
                maxWindMph = c.getDouble(maxWindMphIndex);
                maxWindKmph = c.getDouble(maxWindKmphIndex);
                lowTide = c.getString(lowTideIndex);
                highTide = c.getString(highTideIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        minWaveText = findViewById(R.id.minWaveHeightText);
        maxWaveText = findViewById(R.id.maxWaveHeightText);
        minSwellText = findViewById(R.id.minSwellPeriodText);
        maxWindText = findViewById(R.id.maxWindSpeedText);
        minWaveSeekBar = findViewById(R.id.minWaveHeightSeekBar);
        maxWaveSeekBar = findViewById(R.id.maxWaveHeightSeekBar);
        minSwellSeekBar = findViewById(R.id.minSwellPeriodSeekBar);
        maxWindSeekBar = findViewById(R.id.maxWindSpeedSeekBar);
        lowTideSwitch = findViewById(R.id.lowTideSwitch);
        highTideSwitch = findViewById(R.id.highTideSwitch);
        Button saveButton = findViewById(R.id.saveConditionsButton);

        // The bars move in whole units of the chosen setting: feet or metres, mph or km/h.
        if (waveHeightSetting.equals("ft")) {
            waveUnit = "ft";
            minWaveSeekBar.setMax(30);
            maxWaveSeekBar.setMax(30);
            minWaveSeekBar.setProgress((int) Math.round(minWaveFt));
            maxWaveSeekBar.setProgress((int) Math.round(maxWaveFt));
        } else {
            waveUnit = "m";
            minWaveSeekBar.setMax(10);
            maxWaveSeekBar.setMax(10);
            minWaveSeekBar.setProgress((int) Math.round(minWaveM));
            maxWaveSeekBar.setProgress((int) Math.round(maxWaveM));
        }

        // Swell period has no unit setting; its bar runs from 0 to 25 seconds.
        minSwellSeekBar.setMax(25);
        minSwellSeekBar.setProgress((int) Math.round(minSwell));

        // 50 mph is about 80.5 km/h, so the two wind ranges cover nearly the same speeds.
        if (windSpeedSetting.equals("Mph")) {
            maxWindSeekBar.setMax(50);
            maxWindSeekBar.setProgress((int) Math.round(maxWindMph));
        } else {
            maxWindSeekBar.setMax(80);
            maxWindSeekBar.setProgress((int) Math.round(maxWindKmph));
        }

        // One listener serves all four bars and refreshes every text on any change, whether the
        // user or the code made it.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValues();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        minWaveSeekBar.setOnSeekBarChangeListener(listener);
        maxWaveSeekBar.setOnSeekBarChangeListener(listener);
        minSwellSeekBar.setOnSeekBarChangeListener(listener);
        maxWindSeekBar.setOnSeekBarChangeListener(listener);
        // The listener is attached after the setProgress calls above, so those calls never fired
        // it; this call fills the texts once for the starting values.
        showValues();

        lowTideSwitch.setText(lowTideLabel);
        lowTideSwitch.setTextOn(onLabel);
        lowTideSwitch.setTextOff(offLabel);
        // The switch texts come from messages; setTextOn and setTextOff set the words shown for
        // each state.
        lowTideSwitch.setChecked(lowTide.equals("ON"));

        highTideSwitch.setText(highTideLabel);
        highTideSwitch.setTextOn(onLabel);
        highTideSwitch.setTextOff(offLabel);
        highTideSwitch.setChecked(highTide.equals("ON"));

        saveButton.setText(okay);
    }

    /**
     * Shows each label followed by the bar's value and its unit.
     */
    private void showValues() {
        minWaveText.setText(minWaveHeightLabel + minWaveSeekBar.getProgress() + " " + waveUnit);
        maxWaveText.setText(maxWaveHeightLabel + maxWaveSeekBar.getProgress() + " " + waveUnit);
        minSwellText.setText(minSwellPeriodLabel + minSwellSeekBar.getProgress() + " s");
        // The wind unit is derived from windSpeedSetting with the same "Mph" test that onCreate
        // uses to choose the bar's range.
        maxWindText.setText(maxWindSpeedLabel + maxWindSeekBar.getProgress() + " " + (windSpeedSetting.equals("Mph") ? "Mph" : "Kmph"));
    }

    @Override
    protected void onPause() {
        // Finishing on every pause keeps this screen out of the back stack. Leaving it ends it,
        // and coming back means a fresh onCreate that rereads the values from the database.
        super.onPause();
        finish();
    }

    /**
     * Click handler of the save button (wired in the layout). It stores the conditions in both
     * units, rounded to whole numbers, flags them as changed and moves on: IntroMain after the
     * first location, MainActivity otherwise.
     */
    public void saveConditionsAction(View view) {
        // The bars hold whole numbers in the displayed unit; the other unit is computed from them
        // below.
        int minWave = minWaveSeekBar.getProgress();
        int maxWave = maxWaveSeekBar.getProgress();
        int maxWind = maxWindSeekBar.getProgress();

        // Converted values are rounded to whole units. For example, 2 ft / 3.28084 = 0.61 is
        // stored as 1 m, and 8 ft gives 2.44, stored as 2 m. The other way, 2 m * 3.28084 = 6.56
        // is stored as 7 ft. Math.round yields a long, which is widened to double here.
        if (waveUnit.equals("ft")) {
            minWaveFt = minWave;
            maxWaveFt = maxWave;
            minWaveM = Math.round(minWave / FEET_PER_METRE);
            maxWaveM = Math.round(maxWave / FEET_PER_METRE);
        } else {
            minWaveM = minWave;
            maxWaveM = maxWave;
            minWaveFt = Math.round(minWave * FEET_PER_METRE);
            maxWaveFt = Math.round(maxWave * FEET_PER_METRE);
        }

        // For example, 15 mph * 1.609344 = 24.14 is stored as 24 km/h, and 24 km/h / 1.609344 =
        // 14.91 is stored as 15 mph.
        if (windSpeedSetting.equals("Mph")) {
            maxWindMph = maxWind;
            maxWindKmph = Math.round(maxWind * KMPH_PER_MPH);
        } else {
            maxWindKmph = maxWind;
            maxWindMph = Math.round(maxWind / KMPH_PER_MPH);
        }

        minSwell = minSwellSeekBar.getProgress();
        // The switch states become the same "ON"/"OFF" text that onCreate compares against.
        lowTide = lowTideSwitch.isChecked() ? "ON" : "OFF";
        highTide = highTideSwitch.isChecked() ? "ON" : "OFF";

        // Any failure in this block is only logged; the code below still navigates away, whether
        // or not the row was written.
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

            // All four limits are bound in both units, so readers of the row can use either column
            // without converting.
            SQLiteStatement statement = db.compileStatement("UPDATE surfspot SET minWaveFt=?, minWaveM=?, maxWaveFt=?, maxWaveM=?, minSwell=?, maxWindMph=?, maxWindKmph=?, lowTide=?, highTide=? WHERE id=?");
            statement.bindDouble(1, minWaveFt);
            statement.bindDouble(2, minWaveM);
            statement.bindDouble(3, maxWaveFt);
            statement.bindDouble(4, maxWaveM);
            statement.bindDouble(5, minSwell);
            statement.bindDouble(6, maxWindMph);
            statement.bindDouble(7, maxWindKmph);
            statement.bindString(8, lowTide);
            statement.bindString(9, highTide);
            statement.bindString(10, selectedLocationID);
            statement.execute();

            // This UPDATE has no WHERE clause, so the flag is set on every settings row.
            SQLiteStatement changed = db.compileStatement("UPDATE settings SET customConditionsChanged=?");
            changed.bindString(1, "YES");
            changed.execute();

            // The stored flag is reset only here, after the first location's conditions are saved;
            // the field keeps "YES" for the navigation below.
            if (firstLocation.equals("YES")) {
                SQLiteStatement first = db.compileStatement("UPDATE settings SET firstLocation=?");
                first.bindString(1, "NO");
                first.execute();
            }

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The branch uses the value read in onCreate, not the one just written, so the first save
        // still goes to IntroMain. FLAG_ACTIVITY_NEW_TASK is needed because the start goes through
        // the application context rather than this activity.
        if (firstLocation.equals("YES")) {
            Intent intent = new Intent(getApplicationContext(), IntroMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
