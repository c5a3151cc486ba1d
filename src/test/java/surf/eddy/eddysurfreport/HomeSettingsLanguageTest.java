/*
 * Drives the home list, settings, intro screens, upgrades and translation through real activities,
 * then checks the results in the app's SQLite tables, the views on screen and the requests the
 * local SurfServer recorded. Most tests start from AppTestSupport.firstRun() and addSpot(); the
 * upgrade tests instead build older tables with oldDatabase() before the first open, so the app's
 * start-up upgrade runs on them. The default Locale is JVM-wide, so setUp saves it and tearDown
 * restores it around the tests that change it. The helpers at the end turn stored values into the
 * text the cards print, so a card can be compared with the database row it came from.
 */
package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import surfserver.SurfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static surf.eddy.eddysurfreport.AppTestSupport.addSpot;
import static surf.eddy.eddysurfreport.AppTestSupport.app;
import static surf.eddy.eddysurfreport.AppTestSupport.execute;
import static surf.eddy.eddysurfreport.AppTestSupport.firstRun;
import static surf.eddy.eddysurfreport.AppTestSupport.follow;
import static surf.eddy.eddysurfreport.AppTestSupport.idleUntil;
import static surf.eddy.eddysurfreport.AppTestSupport.nextStarted;
import static surf.eddy.eddysurfreport.AppTestSupport.open;
import static surf.eddy.eddysurfreport.AppTestSupport.query;
import static surf.eddy.eddysurfreport.AppTestSupport.texts;

/**
 * Jobs 2 (upgrade), 3 (home list), 12 (settings), 15 (intro screens) and 16 (language), each from
 * where a user starts, then the rules they rest on: the settings switches' unit mapping on every
 * save path, the card's unit texts, the upgrades skipping what is there already, and the
 * translation's fallback for a locale with no branch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsLanguageTest {

    /**
     * Default locale from before the test, kept so tearDown can undo the Locale.setDefault calls
     * of the language tests.
     */
    private Locale deviceLocale;

    @Before
    public void setUp() {
        deviceLocale = Locale.getDefault();
        // Clears AppTestSupport's shared static current field before each test, so a test does not
        // start from a value left by the previous one.
        AppTestSupport.current = null;
    }

    @After
    public void tearDown() {
        // Without this, a test that set France or Finland would leave that locale for every later
        // test in the same JVM.
        Locale.setDefault(deviceLocale);
    }

    // Job 2
    @Test
    public void olderDatabaseIsUpgradedOnStartAndListsItsSpot() throws Exception {
        String androidId = UUID.randomUUID().toString();
        // Pre-15 tables with no notify, region or launch-counter columns and no notifyLabel
        // message, so each assertion below checks a value the upgrade had to add.
        oldDatabase(androidId, false);

        Activity main = open(MainActivity.class);

        assertEquals("TRUE", query("SELECT notifySetting FROM settings"));
        assertEquals(1, value("SELECT regionZoom FROM settings"), 0);
        assertEquals(0, value("SELECT launchCounter FROM settings"), 0);
        assertEquals("Notify", query("SELECT notifyLabel FROM messages"));
        // The stored time must read like 9:05 or 13:00: one or two digits, a colon, then two
        // digits.
        assertTrue(query("SELECT reportTimeStamp FROM surfspot").matches("\\d{1,2}:\\d{2}"));
        // The expected request is built from the timezone the upgrade stored, so the test works
        // whatever zone the test machine has.
        String timeZone = "/android/updateTimeZone.php?android_id=" + androidId + "&timezone="
                + query("SELECT timezone FROM settings");
        // Waits up to 10000 ms, because the request is sent in the background after the activity
        // opens.
        assertTrue(idleUntil(() -> SurfServer.received.contains(timeZone), 10000));
        List<String> cards = cardTexts(main);
        assertEquals(1, cards.size());
        // The card is compared as one string of all its texts joined by "|" (see cardTexts), so
        // the spot name must be its first text.
        assertTrue(cards.get(0).startsWith("Fistral Beach"));
        assertTrue(cards.get(0).contains(query("SELECT lastUpdatedLabel FROM messages")));
    }

    // Job 3
    @Test
    public void homeListShowsACardPerSpotWithOptionsAndMenu() throws Exception {
        firstRun();
        addSpot("12", "Pipeline", 21.6650, -158.0530);
        addSpot("58", "Fistral Beach", 50.4170, -5.1000);
        Activity main = open(MainActivity.class);

        RecyclerView list = main.findViewById(R.id.surfSpotList);
        assertEquals(2, list.getChildCount());
        // The stored unit is also the column suffix: "m" selects swellHeight_m and "ft" selects
        // swellHeight_ft, so the expected text works under either default unit.
        String unit = query("SELECT waveHeightSetting FROM settings");
        assertEquals("Pipeline", cardText(list, 0, R.id.textView_LocationName));
        assertEquals(number(query("SELECT swellHeight_" + unit + " FROM surfspot WHERE id='12'")) + " " + unit + " @ ",
                cardText(list, 0, R.id.textView_swellHeight));
        assertEquals("Fistral Beach", cardText(list, 1, R.id.textView_LocationName));

        // Tapping the name on the second card, Fistral Beach, opens that spot's options dialog.
        list.getChildAt(1).findViewById(R.id.textView_LocationName).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        assertEquals("Fistral Beach", shadowOf(options).getTitle().toString());
        assertTrue(texts(options.getWindow().getDecorView())
                .contains(query("SELECT labelSurfReport7Button FROM messages")));
        // Closed so the menu clicks below act on the activity and not on the dialog.
        options.dismiss();

        // items and screens are parallel arrays: menu item i must start screen i, in this order.
        int[] items = {R.id.main_menu_item_add_location, R.id.main_menu_item_settings,
                R.id.main_menu_item_best_time, R.id.main_menu_item_protect_oceans};
        Class<?>[] screens = {addUpToSeven.class, SettingsActivity.class, BestTime.class,
                OceanConservationActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    // Job 12
    @Test
    public void settingsShowStoredUnitsSaveSendAndChangeTheCards() throws Exception {
        firstRun();
        addSpot("58", "Fistral Beach", 50.4170, -5.1000);
        // Imperial units with notifications on, so the switches should read unchecked, unchecked,
        // unchecked, checked.
        execute("UPDATE settings SET waveHeightSetting='ft', windSpeedSetting='Mph', temperatureSetting='F', notifySetting='TRUE'");
        Activity settings = open(SettingsActivity.class);
        assertEquals(Arrays.asList(false, false, false, true), switches(settings));

        // Toggles wave height, temperature and notifications and leaves wind alone, so a save that
        // wrote the wrong column would show in the result.
        settings.findViewById(R.id.switch_waveHeight).performClick();
        settings.findViewById(R.id.switch_temperature).performClick();
        settings.findViewById(R.id.switch_notifications).performClick();
        assertTrue(shadowOf(settings).clickMenuItem(R.id.menu_item_save));

        // Wave and temperature flipped to metric, wind stayed Mph and notify flipped to FALSE.
        assertEquals("m Mph C FALSE", units());
        String notify = "/android/updateNotifySetting.php?android_id=" + query("SELECT android_id FROM settings")
                + "&notify_setting=FALSE";
        assertTrue(idleUntil(() -> SurfServer.received.contains(notify), 10000));
        // After the save the app goes back to the home list; follow waits up to 2000 ms for it.
        Activity main = follow(2000);
        assertTrue(main instanceof MainActivity);
        RecyclerView list = main.findViewById(R.id.surfSpotList);
        // The cards are rebuilt in the new units: metres and Celsius now, Mph unchanged.
        assertTrue(cardText(list, 0, R.id.textView_swellHeight).endsWith(" m @ "));
        assertTrue(cardText(list, 0, R.id.textView_waterTemp).endsWith(" °C"));
        assertTrue(cardText(list, 0, R.id.textView_windSpeed).endsWith(" Mph "));
    }

    // Job 15
    @Test
    public void introScreensShowTheirMessageAndLeadOn() throws Exception {
        // On a fresh install the first screen is IntroMaps, and firstRun returns it.
        Activity introMaps = firstRun();
        assertEquals(query("SELECT introMaps FROM messages"), text(introMaps, R.id.intro_maps_text));
        button(introMaps).performClick();
        assertEquals(MapsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With appType set to PAID, the same IntroMaps button must start MapsPaidActivity instead
        // of MapsActivity.
        execute("UPDATE settings SET appType='PAID'");
        button(open(IntroMaps.class)).performClick();
        assertEquals(MapsPaidActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The first spot added leads to IntroConditions, which addSpot returns here.
        Activity introConditions = addSpot("12", "Pipeline", 21.6650, -158.0530);
        assertTrue(introConditions instanceof IntroConditions);
        assertEquals(query("SELECT introConditions FROM messages"), text(introConditions, R.id.intro_conditions_text));
        button(introConditions).performClick();
        Activity conditions = follow(2000);
        assertTrue(conditions instanceof CustomConditionsActivity);
        // Saving the custom conditions continues the intro chain to IntroMain.
        conditions.findViewById(R.id.saveConditionsButton).performClick();

        Activity introMain = follow(2000);
        assertTrue(introMain instanceof IntroMain);
        assertEquals(query("SELECT introMain FROM messages"), text(introMain, R.id.intro_main_text));
        button(introMain).performClick();
        Activity main = follow(2000);
        assertTrue(main instanceof MainActivity);
        // The intro chain ends on the home list with the one spot added above.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.surfSpotList)).getChildCount());
    }

    // Job 16
    @Test
    public void frenchDeviceGetsFrenchTextsAndMetricUnits() throws Exception {
        // Set before firstRun, because the translation and default units are chosen when the app
        // first starts.
        Locale.setDefault(Locale.FRANCE);
        Activity introMaps = firstRun();

        assertEquals("Commen\u00e7ons par ajouter un emplacement.", text(introMaps, R.id.intro_maps_text));
        // A French device gets metric units and notifications on.
        assertEquals("m Kmph C TRUE", units());
        assertEquals("fr_FR", query("SELECT countryCode FROM settings"));

        addSpot("44", "Cote des Basques", 43.4780, -1.5680);
        Activity main = open(MainActivity.class);
        // The menu is built directly into a MenuBuilder so its item titles can be read without
        // showing the action bar.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("Ajouter un emplacement", menu.findItem(R.id.main_menu_item_add_location).getTitle().toString());
        assertEquals("Param\u00e8tres", menu.findItem(R.id.main_menu_item_settings).getTitle().toString());
        RecyclerView list = main.findViewById(R.id.surfSpotList);
        assertEquals("Derni\u00e8re mise \u00e0 jour", cardText(list, 0, R.id.labelLastUpdated));
        assertTrue(cardText(list, 0, R.id.textView_swellHeight).endsWith(" m @ "));
        assertTrue(cardText(list, 0, R.id.textView_windSpeed).endsWith(" Kmph "));
    }

    // Rule: a locale without its own branch gets the English fallback with metric units, while
    // en_US keeps imperial units and Fahrenheit.
    @Test
    public void localeWithoutBranchFallsBackToEnglish() throws Exception {
        // Finnish has no translation branch of its own, so the app falls back to English.
        Locale.setDefault(new Locale("fi", "FI"));
        Activity introMaps = firstRun();

        // The fallback text has no full stop, while the en_US text checked at the end has one, so
        // each assertion shows which branch ran.
        assertEquals("Let's start by adding a location", text(introMaps, R.id.intro_maps_text));
        assertEquals("Add A New Location", query("SELECT addLocation FROM messages"));
        assertEquals("m Kmph C TRUE", units());

        Locale.setDefault(Locale.US);
        // Runs the translation again under en_US on the same database, which also switches the
        // stored units to imperial.
        International.translate(app());
        assertEquals("ft Mph F TRUE", units());
        assertEquals("Let's start by adding a location.", query("SELECT introMaps FROM messages"));
    }

    // Rule: checked is m, Kmph, C, TRUE and unchecked ft, Mph, F, FALSE, read back and written on
    // each of the three save paths (title, menu item, Back).
    @Test
    public void settingsSwitchesMapBothWaysOnEverySavePath() throws Exception {
        firstRun();
        // The same four switches in the order that switches() and units() use.
        int[] ids = {R.id.switch_waveHeight, R.id.switch_windSpeed, R.id.switch_temperature, R.id.switch_notifications};

        execute("UPDATE settings SET waveHeightSetting='ft', windSpeedSetting='Mph', temperatureSetting='F', notifySetting='FALSE'");
        AppCompatActivity settings = (AppCompatActivity) open(SettingsActivity.class);
        assertEquals(Arrays.asList(false, false, false, false), switches(settings));
        for (int id : ids) {
            // Each switch is clicked once, so all four flip from unchecked to checked.
            settings.findViewById(id).performClick();
        }
        // First save path: tapping the custom action bar title saves and starts MainActivity.
        settings.getSupportActionBar().getCustomView().findViewById(R.id.actionbarTitle).performClick();
        assertEquals("m Kmph C TRUE", units());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Reopened so the switches are read from the values just saved, now all checked.
        settings = (AppCompatActivity) open(SettingsActivity.class);
        assertEquals(Arrays.asList(true, true, true, true), switches(settings));
        for (int id : ids) {
            settings.findViewById(id).performClick();
        }
        // Second save path: Back saves the flipped switches the same way.
        settings.onBackPressed();
        assertEquals("ft Mph F FALSE", units());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // Rule: the card shows the stored report in the units of settings, rebuilt on each opening.
    @Test
    public void cardShowsTheStoredReportInTheSettingsUnits() throws Exception {
        firstRun();
        addSpot("23", "Bells Beach", -38.3686, 144.2811);

        // Metric first; each assertion below reads the column for that unit, so the test holds for
        // any stored report.
        execute("UPDATE settings SET waveHeightSetting='m', windSpeedSetting='Kmph', temperatureSetting='C'");
        RecyclerView list = open(MainActivity.class).findViewById(R.id.surfSpotList);
        // Swell height and period print as doubles, while wind and temperatures print as whole
        // numbers, which is why number() and whole() are used here.
        assertEquals(number(query("SELECT swellHeight_m FROM surfspot")) + " m @ ", cardText(list, 0, R.id.textView_swellHeight));
        assertEquals(number(query("SELECT swellPeriod FROM surfspot")) + "s ", cardText(list, 0, R.id.textView_swellPeriod));
        assertEquals(whole(query("SELECT windspeedKmph FROM surfspot")) + " Kmph ", cardText(list, 0, R.id.textView_windSpeed));
        assertEquals(" " + whole(query("SELECT waterTemp_C FROM surfspot")) + " \u00b0C", cardText(list, 0, R.id.textView_waterTemp));
        assertEquals(" " + whole(query("SELECT airTemp_C FROM surfspot")) + " \u00b0C", cardText(list, 0, R.id.textView_airTemp));

        // Imperial second; the card is opened again because it is built from settings each time
        // the list opens.
        execute("UPDATE settings SET waveHeightSetting='ft', windSpeedSetting='Mph', temperatureSetting='F'");
        list = open(MainActivity.class).findViewById(R.id.surfSpotList);
        assertEquals(number(query("SELECT swellHeight_ft FROM surfspot")) + " ft @ ", cardText(list, 0, R.id.textView_swellHeight));
        assertEquals(whole(query("SELECT windspeedMiles FROM surfspot")) + " Mph ", cardText(list, 0, R.id.textView_windSpeed));
        assertEquals(" " + whole(query("SELECT waterTemp_F FROM surfspot")) + " \u00b0F", cardText(list, 0, R.id.textView_waterTemp));
        assertEquals(" " + whole(query("SELECT airTemp_F FROM surfspot")) + " \u00b0F", cardText(list, 0, R.id.textView_airTemp));
    }

    // Rule: each upgrade does nothing where its columns exist: a version-15 database gets only the
    // 19 and 33 steps, and a later start changes nothing and sends no second timezone request.
    @Test
    public void upgradesSkipWhatTheDatabaseHasAlready() throws Exception {
        String androidId = UUID.randomUUID().toString();
        // Version-15 tables already have the region columns, with regionZoom 7, so an upgrade that
        // re-added them would reset that value.
        oldDatabase(androidId, true);

        open(MainActivity.class);
        assertEquals(7, value("SELECT regionZoom FROM settings"), 0);
        assertEquals("TRUE", query("SELECT notifySetting FROM settings"));
        assertEquals(0, value("SELECT launchCounter FROM settings"), 0);
        String timeZone = "/android/updateTimeZone.php?android_id=" + androidId;
        // Exactly one timezone request after the first start.
        assertTrue(idleUntil(() -> sent(timeZone) == 1, 10000));

        // Changes values that a repeated upgrade would overwrite, so a second open that reran it
        // would show here.
        execute("UPDATE settings SET waveHeightSetting='m', notifySetting='FALSE', launchCounter=3");
        open(MainActivity.class);
        // A condition that is never true, so this simply idles the full 1000 ms to let background
        // work finish before checking.
        idleUntil(() -> false, 1000);
        assertEquals("m", query("SELECT waveHeightSetting FROM settings"));
        assertEquals("FALSE", query("SELECT notifySetting FROM settings"));
        assertEquals(3, value("SELECT launchCounter FROM settings"), 0);
        // Still one timezone request, so the second start sent none.
        assertEquals(1, sent(timeZone));
    }

    /**
     * The tables as a version before 15 left them (or version 15 with fifteen's columns), with a
     * settings, messages and surfspot row of that version.
     */
    private static void oldDatabase(String androidId, boolean atFifteen) {
        // Starts the local server that records the app's requests before any screen opens.
        AppTestSupport.startServer();
        // Picture bytes for the BLOB columns of settings and surfspot, made with the app's own
        // converter.
        byte[] picture = databaseSetup.getBitmapAsByteArray(
                BitmapFactory.decodeResource(app().getResources(), R.drawable.placeholder_spot));

        // Column definitions as "name TYPE"; settingsRow below must list its values in the same
        // order and number.
        List<String> settings = new ArrayList<>(Arrays.asList("waveHeightSetting VARCHAR", "windSpeedSetting VARCHAR",
                "temperatureSetting VARCHAR", "countryCode VARCHAR", "selectedLocationID VARCHAR",
                "spotPositionInArray DOUBLE", "selectedLocationName VARCHAR", "locationSelectedLat DOUBLE",
                "locationSelectedLong DOUBLE", "nearbySearchType VARCHAR", "keyword VARCHAR",
                "customConditionsChanged VARCHAR", "bestForecastTimeStamp VARCHAR", "android_id VARCHAR", "mash VARCHAR",
                "api_level VARCHAR", "tempPicture BLOB", "appType VARCHAR", "firstLocation VARCHAR",
                "locationListChange VARCHAR"));
        List<Object> settingsRow = new ArrayList<>(Arrays.asList("m", "Kmph", "C", "en_US", "58", 0, "Fistral Beach",
                50.417, -5.1, "nearbySearch", "keyword", "NO", "2017-01-01", androidId, "0123456789abcdef0123456789abcdef",
                "25", picture, "FREE", "NO", "NO"));
        List<String> messages = new ArrayList<>(Arrays.asList("addLocation", "settings", "noInternet", "messageProceed",
                "messageLocationExists", "messageMaximum", "labelRemoveButton", "labelSurfReport3Button",
                "labelSurfReport7Button", "directionsLabel", "surfShop", "bars", "cafe", "camping", "protectOceans",
                "findOutMore", "minWaveHeightLabel", "maxWaveHeightLabel", "minSwellPeriodLabel", "maxWindSpeedLabel",
                "lowTideLabel", "highTideLabel", "labelBestConditionsButton", "bestTime", "noSurf", "errorUpdating",
                "lastUpdatedLabel", "help", "pleaseSubscribe", "subscribeMoreLocations", "menuItemSubscribe",
                "surfShopLabel", "pubLabel", "cafeLabel", "campingLabel", "thanksPurchase", "subscribed",
                "purchaseSubscription", "introMaps", "introConditions", "feature1", "feature2", "feature3", "feature4",
                "feature5", "noSurf3Days", "calculating", "global", "local", "updatingForecast", "addingLocation",
                "feedback", "sendVia", "onLabel", "offLabel"));
        // Version 15 adds five settings columns, with matching values, and eight message columns.
        if (atFifteen) {
            settings.addAll(Arrays.asList("cycle VARCHAR", "regionSelectedID VARCHAR", "regionSelectedLat DOUBLE",
                    "regionSelectedLong DOUBLE", "regionZoom DOUBLE"));
            settingsRow.addAll(Arrays.asList("0", "1", 0, 0, 7));
            messages.addAll(Arrays.asList("waveHeightRange", "waveDir", "bottomType", "bestTide", "bestSwellDir",
                    "offshoreWindDir", "guide", "loading"));
        }
        List<Object> messagesRow = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // Each stored message is "old " plus its column name, and the " VARCHAR" type is
            // appended only after the value is built from the bare name.
            messagesRow.add("old " + messages.get(i));
            messages.set(i, messages.get(i) + " VARCHAR");
        }
        List<String> surfspot = Arrays.asList("id VARCHAR", "name VARCHAR", "picture BLOB", "swellHeight_ft DOUBLE",
                "swellHeight_m DOUBLE", "swellPeriod DOUBLE", "windspeedMiles DOUBLE", "windspeedKmph DOUBLE",
                "weatherIconUrl VARCHAR", "tide1Time VARCHAR", "tide1Type VARCHAR", "tide2Time VARCHAR",
                "tide2Type VARCHAR", "tide3Time VARCHAR", "tide3Type VARCHAR", "tide4Time VARCHAR", "tide4Type VARCHAR",
                "waterTemp_C DOUBLE", "waterTemp_F DOUBLE", "reportDate VARCHAR", "reportTime VARCHAR",
                "airTemp_C DOUBLE", "airTemp_F DOUBLE", "swellDir16Point VARCHAR", "windDir16Point VARCHAR",
                "lat DOUBLE", "long DOUBLE", "minWaveFt DOUBLE", "minWaveM DOUBLE", "maxWaveFt DOUBLE",
                "maxWaveM DOUBLE", "minSwell DOUBLE", "maxWindMph DOUBLE", "maxWindKmph DOUBLE", "lowTide VARCHAR",
                "highTide VARCHAR", "forecastDateStamp VARCHAR", "surfReport TEXT");
        // One value per surfspot column, in the order of the list above.
        List<Object> surfspotRow = Arrays.asList("58", "Fistral Beach", picture, 4.6, 1.4, 10, 14, 22,
                "http://cdn.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_0010_heavy_rain_showers.png",
                "2:15 AM", "LOW", "8:28 AM", "HIGH", "2:41 PM", "LOW", "8:54 PM", "HIGH", 13, 55, "2019-03-02", "1300",
                14, 57, "W", "SW", 50.417, -5.1, 2, 1, 10, 3, 8, 20, 32, "ON", "ON", "2019-03-02", "");

        // Tables are created in settings, messages, surfspot order, each with exactly one row.
        createAndFill("settings", settings, settingsRow);
        createAndFill("messages", messages, messagesRow);
        createAndFill("surfspot", surfspot, surfspotRow);
    }

    /** CREATE TABLE from "name TYPE" columns, then one row. */
    private static void createAndFill(String table, List<String> columns, List<Object> row) {
        List<String> names = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        for (String column : columns) {
            // The column name is the first word of its definition, e.g. "regionZoom DOUBLE" gives
            // regionZoom.
            names.add(column.split(" ")[0]);
            marks.add("?");
        }
        // The definitions go into CREATE TABLE as they are, while the INSERT uses only the bare
        // names.
        execute("CREATE TABLE " + table + " (" + String.join(", ", columns) + ")");
        // One "?" per column, with the row bound by position, so row.get(i) fills column i.
        execute("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES (" + String.join(",", marks) + ")",
                row.toArray());
    }

    /** Units and notify flag of settings as "wave wind temperature notify". */
    private static String units() {
        // SQLite's || joins the four columns with spaces, e.g. "m Kmph C TRUE".
        return query("SELECT waveHeightSetting || ' ' || windSpeedSetting || ' ' || temperatureSetting || ' ' || notifySetting FROM settings");
    }

    /**
     * Checked states of the four settings switches in wave, wind, temperature, notify order;
     * checked stands for m, Kmph, C and TRUE.
     */
    private static List<Boolean> switches(Activity settings) {
        List<Boolean> checked = new ArrayList<>();
        for (int id : new int[]{R.id.switch_waveHeight, R.id.switch_windSpeed, R.id.switch_temperature, R.id.switch_notifications}) {
            checked.add(((Switch) settings.findViewById(id)).isChecked());
        }
        return checked;
    }

    /**
     * One string per visible card: all of its texts joined with "|".
     */
    private static List<String> cardTexts(Activity main) {
        RecyclerView list = main.findViewById(R.id.surfSpotList);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(String.join("|", texts(list.getChildAt(i))));
        }
        return cards;
    }

    /**
     * Text of the view with that id on the card at that position in the list.
     */
    private static String cardText(RecyclerView list, int card, int id) {
        return ((TextView) list.getChildAt(card).findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The only button of an intro screen. */
    private static View button(Activity screen) {
        // The layout the activity set is the first child of the content frame, and its first
        // Button is returned.
        ViewGroup root = screen.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                return layout.getChildAt(i);
            }
        }
        // Fails the test when the screen has no direct Button child.
        throw new AssertionError("no button on " + screen);
    }

    /** A stored number as Java prints a double, whatever text SQLite gives it. */
    private static String number(String stored) {
        // For example "10" becomes "10.0" and "1.4" stays "1.4", which matches the way the card
        // prints the value.
        return String.valueOf(Double.parseDouble(stored));
    }

    private static double value(String sql) {
        // A parsed number, so assertEquals can compare it with a delta of 0.
        return Double.parseDouble(query(sql));
    }

    /**
     * The int cast cuts off the fraction toward zero, e.g. "22.7" gives "22" and "-3.5" gives
     * "-3", as the card prints wind and temperature.
     */
    private static String whole(String stored) {
        return String.valueOf((int) Double.parseDouble(stored));
    }

    private static int sent(String prefix) {
        // Counts the recorded requests whose path and query start with prefix.
        int n = 0;
        // Loops over a copy of the list, so requests the server records during the count do not
        // change the list being looped over.
        for (String request : new ArrayList<>(SurfServer.received)) {
            if (request.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }
}
