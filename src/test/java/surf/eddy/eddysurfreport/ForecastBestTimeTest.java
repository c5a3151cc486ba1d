/*
 * Each test starts from a fresh install with chosen spots added through AppTestSupport, drives the
 * screens through the chains of activities they start, and checks what lands in the Surfspot
 * database, in SurfServer.received and on screen. The started intents form one queue that
 * nextStarted pops. drain empties it before any step whose next started screen must be the one the
 * test expects. recalculate forces BestTime through UpdatingActivity and stores the bestforecast
 * rows, which bestHours compares against the filters the test builds from the stored forecast
 * hours with nearTide and median.
 */
package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import billing.BillingStandIn;
import surfserver.SurfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7, 8 and 14: the 7 day forecast from a card (update when stale, hourly rows, share), the
 * best time to surf from the home menu (update when stale, the hours that match each spot's
 * conditions and tides, share), and the subscription from the forecast screen; then the matching
 * rules of UpdatingActivity and the date checks that decide when BestTime and ForecastActivity
 * fetch again.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastBestTimeTest {

    /**
     * Read once, in yyyy-MM-dd form, to compare with the date stamps the app writes when it
     * fetches.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Test
    public void cardForecastFetchesWhenStaleShowsHourlyRowsAndSharesTheChosenSpot() throws Exception {
        spots("12", "31");
        AppTestSupport.execute("UPDATE surfspot SET surfReport=? WHERE id=?", "Pipeline is pumping", "12");
        AppTestSupport.execute("UPDATE surfspot SET surfReport=? WHERE id=?", "Bondi is flat", "31");
        // A date stamp long past makes the forecast stale, so opening it must fetch.
        AppTestSupport.execute("UPDATE surfspot SET forecastDateStamp=?", "2000-01-01");
        // These units choose the swell, wind and water temperature columns that the hourly row
        // shows below.
        AppTestSupport.execute("UPDATE settings SET waveHeightSetting='m',windSpeedSetting='Kmph',temperatureSetting='C'");
        // Cleared so the request checks below see only what this test's screens sent.
        SurfServer.received.clear();

        Activity main = AppTestSupport.open(MainActivity.class);
        RecyclerView cards = main.findViewById(R.id.surfSpotList);
        // The first laid-out card; the name check confirms it is Pipeline before it is used.
        View pipelineCard = cards.getChildAt(0);
        assertEquals("Pipeline", ((TextView) pipelineCard.findViewById(R.id.textView_LocationName)).getText().toString());
        pipelineCard.findViewById(R.id.textView_LocationName).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The options dialog's button is found by the label the messages table holds, not by an
        // id.
        clickText(options.getWindow().getDecorView(), AppTestSupport.query("SELECT labelSurfReport7Button FROM messages"));

        // ForecastActivity finds the stamp stale and starts UpdatingForecast. That screen fetches
        // and then starts ForecastActivity again, so the last step gets 20 s.
        assertTrue(AppTestSupport.follow(5000) instanceof ForecastActivity);
        assertTrue(AppTestSupport.follow(5000) instanceof UpdatingForecast);
        Activity forecast = AppTestSupport.follow(20000);
        assertTrue(forecast instanceof ForecastActivity);
        // The '&' after the id keeps another id that starts with 12 from matching.
        assertTrue(SurfServer.received.stream().anyMatch(r -> r.startsWith("/android/forecast_paid_android_v3.php?id=12&")));
        assertEquals(TODAY, AppTestSupport.query("SELECT forecastDateStamp FROM surfspot WHERE id='12'"));
        // The counters request comes after the forecast is shown, so the test idles the looper
        // until it arrives.
        assertTrue(AppTestSupport.idleUntil(() -> SurfServer.received.stream()
                .anyMatch(r -> r.startsWith("/android/forecast_counters_android.php?id=12&")), 10000));

        assertEquals("Pipeline", ((TextView) forecast.findViewById(R.id.forecastLocation)).getText().toString());
        RecyclerView hours = forecast.findViewById(R.id.hourlyForecast);
        // 168 rows, 24 per day for 7 days, one for each forecast table from forecast0 to
        // forecast167.
        assertEquals(168, hours.getAdapter().getItemCount());
        View first = hours.getChildAt(0);
        assertEquals(AppTestSupport.query("SELECT swellHeight_m FROM forecast0 WHERE id='12'") + " m @ ",
                ((TextView) first.findViewById(R.id.forecast_swellHeight)).getText().toString());
        // wholeNumber drops the fraction with an int cast, so a stored "12.7" is expected as "12
        // Kmph ".
        assertEquals(wholeNumber("SELECT windspeedKmph FROM forecast0 WHERE id='12'") + " Kmph ",
                ((TextView) first.findViewById(R.id.forecast_windSpeed)).getText().toString());
        assertEquals(" " + wholeNumber("SELECT waterTemp_C FROM forecast0 WHERE id='12'") + " °C",
                ((TextView) first.findViewById(R.id.forecast_waterTemp)).getText().toString());

        shadowOf(forecast).clickMenuItem(R.id.forecast_menu_item_share);
        Intent send = sharedIntent();
        // The share is wrapped in a chooser. Its ACTION_SEND carries the chosen spot's name and
        // that spot's stored report, not the other spot's.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Pipeline"));
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Pipeline is pumping"));
        assertScreenshotStream(send);
    }

    @Test
    public void menuBestTimeListsTheHoursThatMatchEachSpotAndShares() throws Exception {
        spots("12", "31");
        // The loop below checks the feet and mph columns because these are the units settings
        // names.
        AppTestSupport.execute("UPDATE settings SET waveHeightSetting='ft',windSpeedSetting='Mph'");
        SurfServer.received.clear();

        Activity main = AppTestSupport.open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.main_menu_item_best_time);
        assertTrue(AppTestSupport.follow(5000) instanceof BestTime);
        // BestTime starts UpdatingActivity, which computes the hours and then opens BestTime
        // again.
        assertTrue(AppTestSupport.follow(5000) instanceof UpdatingActivity);
        Activity best = AppTestSupport.follow(20000);
        assertTrue(best instanceof BestTime);

        String request = SurfServer.received.stream().filter(r -> r.startsWith("/android/best")).findFirst().get();
        assertTrue(request, request.startsWith("/android/best2_forecast.php?"));
        // With two spots, best2 is requested with id1 before id2, and endsWith confirms id2 is the
        // last parameter.
        assertTrue(request, request.contains("&id1=12") && request.endsWith("&id2=31"));
        List<Map<String, String>> rows = rows("SELECT * FROM bestforecast");
        assertFalse(rows.isEmpty());
        for (Map<String, String> row : rows) {
            // Pipeline keeps the defaults (2-8 ft, 10 s, 15 mph) in the feet and mph of settings.
            assertEquals("12", row.get("id"));
            assertTrue(row.toString(), Double.parseDouble(row.get("swellHeight_ft")) >= 2);
            assertTrue(row.toString(), Double.parseDouble(row.get("swellHeight_ft")) <= 8);
            assertTrue(row.toString(), Double.parseDouble(row.get("swellPeriod")) >= 10);
            assertTrue(row.toString(), Double.parseDouble(row.get("windspeedMiles")) <= 15);
        }
        assertEquals(TODAY, AppTestSupport.query("SELECT bestForecastTimeStamp FROM settings"));
        // The timestamp set to today and this flag reset to NO are what let a later BestTime show
        // its rows without fetching.
        assertEquals("NO", AppTestSupport.query("SELECT customConditionsChanged FROM settings"));
        RecyclerView list = best.findViewById(R.id.bestForecastList);
        assertEquals(rows.size(), list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Pipeline", ((TextView) first.findViewById(R.id.textView_LocationNameBest)).getText().toString());
        // The first list item is expected to show the first stored row, so the list keeps the
        // table's order.
        assertEquals(rows.get(0).get("swellHeight_ft") + " ft @ ",
                ((TextView) first.findViewById(R.id.textView_swellHeightBest)).getText().toString());

        // Emptied so that sharedIntent pops the chooser rather than a screen started earlier.
        drain();
        shadowOf(best).clickMenuItem(R.id.best_time_menu_item_share);
        assertScreenshotStream(sharedIntent());
    }

    @Test
    public void noMatchingHourShowsTheNoSurfMessage() throws Exception {
        // The second id, 44, falls to the default case and adds Cote des Basques.
        spots("31", "44");

        // The calculating screen shows the message itself; no BestTime is opened over it.
        assertTrue(recalculate() instanceof UpdatingActivity);
        assertEquals("0", AppTestSupport.query("SELECT count(*) FROM bestforecast"));
        Dialog noSurf = ShadowDialog.getLatestDialog();
        assertTrue(noSurf.isShowing());
        assertEquals(AppTestSupport.query("SELECT noSurf FROM messages"),
                ((TextView) noSurf.findViewById(R.id.text)).getText().toString());
        noSurf.findViewById(R.id.bestTimeOKButton).performClick();
        // The OK button leads home, and that is the only screen it starts.
        assertEquals(MainActivity.class.getName(), startedNext());

        // With no spot left, no id is sent: the empty answer leads home.
        AppTestSupport.execute("DELETE FROM surfspot");
        // This flag makes the next BestTime recalculate even though the conditions are unchanged.
        AppTestSupport.execute("UPDATE settings SET locationListChange='YES'");
        SurfServer.received.clear();
        AppTestSupport.open(BestTime.class);
        assertTrue(AppTestSupport.follow(5000) instanceof UpdatingActivity);
        assertTrue(AppTestSupport.follow(20000) instanceof MainActivity);
        String request = SurfServer.received.stream().filter(r -> r.startsWith("/android/best")).findFirst().get();
        // With no spot, best0 is requested and the request carries no id parameter.
        assertTrue(request, request.startsWith("/android/best0_forecast.php?") && !request.contains("&id"));
    }

    @Test
    public void subscribeStaysFreeUntilTheBillingAnswersPaid() throws Exception {
        spots("12");
        Activity forecast = AppTestSupport.open(ForecastActivity.class);
        // Emptied so that follow, after the subscribe click, returns SubscribeActivity.
        drain();

        forecast.findViewById(R.id.getSubscribe).performClick();
        assertEquals(AppTestSupport.query("SELECT pleaseSubscribe FROM messages"),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        Activity subscribe = AppTestSupport.follow(5000);
        assertTrue(subscribe instanceof SubscribeActivity);
        TextView thanks = subscribe.findViewById(R.id.thanksPurchaseText);
        try {
            // With the billing answer not paid, the click changes nothing: appType stays FREE and
            // the thanks text stays hidden.
            subscribe.findViewById(R.id.purchaseSubscriptionButton).performClick();
            assertEquals("FREE", AppTestSupport.query("SELECT appType FROM settings"));
            assertNotEquals(View.VISIBLE, thanks.getVisibility());

            BillingStandIn.answerPaidForTest(true);
            subscribe.findViewById(R.id.purchaseSubscriptionButton).performClick();
            assertEquals("PAID", AppTestSupport.query("SELECT appType FROM settings"));
            assertEquals(View.VISIBLE, thanks.getVisibility());
            assertEquals(AppTestSupport.query("SELECT thanksPurchase FROM messages"), thanks.getText().toString());
        } finally {
            // The billing answer is static state, so it is reset in finally to keep later tests on
            // the unpaid path even when an assertion fails.
            BillingStandIn.answerPaidForTest(false);
        }
    }

    @Test
    public void bestTimeKeepsOnlyTheHoursWithinTheSpotsBoundsAndTides() throws Exception {
        // Metric units, so the bounds below are matched against the metre and km/h columns.
        spots("12");
        AppTestSupport.execute("UPDATE settings SET waveHeightSetting='m',windSpeedSetting='Kmph'");
        // The hours of the forecast stored on adding the spot (the free 72), with their tides.
        List<Map<String, String>> all = forecastHours("12");

        // Open bounds: every hour within 180 minutes of a low or a high tide.
        conditions(0, 100, 0, 1000, "ON", "ON");
        recalculate();
        assertEquals(hours(all, r -> nearTide(r, "LOW") || nearTide(r, "HIGH")), bestHours(all));

        // Bounds taken from the hours themselves, so that hours sit on each bound. The feet and mph
        // columns would let nothing through: settings says metres and km/h.
        double minWave = median(all, "swellHeight_m", -0.15);
        double maxWave = median(all, "swellHeight_m", 0.15);
        double minSwell = median(all, "swellPeriod", 0);
        double maxWind = median(all, "windspeedKmph", 0.1);
        conditions(minWave, maxWave, minSwell, maxWind, "ON", "ON");
        // These feet and mph bounds reject everything (min 100 above max 0, wind 0), so any hour
        // listed proves the metric columns were read.
        AppTestSupport.execute("UPDATE surfspot SET minWaveFt=100, maxWaveFt=0, maxWindMph=0");
        recalculate();
        // The expected hours apply each bound inclusively and keep only hours near either tide.
        assertEquals(hours(all, r -> num(r, "swellHeight_m") >= minWave && num(r, "swellHeight_m") <= maxWave
                        && num(r, "swellPeriod") >= minSwell && num(r, "windspeedKmph") <= maxWind
                        && (nearTide(r, "LOW") || nearTide(r, "HIGH"))),
                bestHours(all));

        // Low tide only: the hours within 180 minutes of a low tide.
        conditions(0, 100, 0, 1000, "ON", "OFF");
        recalculate();
        assertEquals(hours(all, r -> nearTide(r, "LOW")), bestHours(all));

        // No tide on: no hour works.
        conditions(0, 100, 0, 1000, "OFF", "OFF");
        recalculate();
        assertEquals("0", AppTestSupport.query("SELECT count(*) FROM bestforecast"));
    }

    @Test
    public void bestTimeAndForecastFetchOnlyWhenTheirDataIsNotCurrent() throws Exception {
        // Adding the spot stored a forecast stamped today.
        spots("12");

        // The forecast that adding the spot stored is stamped today: shown without a fetch, and
        // every table read is closed again.
        int open = AppTestSupport.openDatabases();
        Activity forecast = AppTestSupport.open(ForecastActivity.class);
        assertTrue(AppTestSupport.openDatabases() <= open);
        assertEquals(forecastHours("12").size(), ((RecyclerView) forecast.findViewById(R.id.hourlyForecast)).getAdapter().getItemCount());
        // Nothing started means the screen showed the stored hours without fetching.
        assertNull(startedNext());

        recalculate();
        int stored = Integer.parseInt(AppTestSupport.query("SELECT count(*) FROM bestforecast"));
        assertTrue(stored > 0);
        Activity best = AppTestSupport.open(BestTime.class);
        // The flag is NO and the spot list is unchanged, so BestTime shows the stored rows without
        // starting UpdatingActivity.
        assertNull(startedNext());
        assertEquals(stored, ((RecyclerView) best.findViewById(R.id.bestForecastList)).getAdapter().getItemCount());

        // Either flag alone is enough to send BestTime to UpdatingActivity.
        AppTestSupport.execute("UPDATE settings SET customConditionsChanged='YES'");
        AppTestSupport.open(BestTime.class);
        assertEquals(UpdatingActivity.class.getName(), startedNext());

        AppTestSupport.execute("UPDATE settings SET customConditionsChanged='NO', locationListChange='YES'");
        AppTestSupport.open(BestTime.class);
        assertEquals(UpdatingActivity.class.getName(), startedNext());
    }

    /** A fresh install, then the spots of the server's data added in turn as the map's Add button does. */
    private static void spots(String... ids) throws Exception {
        // firstRun resets the screens and the database state that each test builds on.
        AppTestSupport.firstRun();
        for (String id : ids) {
            switch (id) {
                // 12 and 31 get their own names and coordinates, and any other id gets Cote des
                // Basques.
                case "12": AppTestSupport.addSpot(id, "Pipeline", 21.6650, -158.0530); break;
                case "31": AppTestSupport.addSpot(id, "Bondi Beach", -33.8915, 151.2767); break;
                default: AppTestSupport.addSpot(id, "Cote des Basques", 43.4780, -1.5680); break;
            }
        }
        // addSpot follows only one screen, so whatever its screens start after that is discarded
        // here.
        drain();
    }

    /** The spot's stored forecast hours, each with its tides' date and 24-hour time as bestforecast has them. */
    private static List<Map<String, String>> forecastHours(String id) {
        List<Map<String, String>> all = new ArrayList<>();
        // Reads forecast0 upward and stops at the first table with no row for the id, so the
        // result is the run of hours actually stored.
        for (int i = 0; i < 168; i++) {
            List<Map<String, String>> rows = rows("SELECT * FROM forecast" + i + " WHERE id='" + id + "'");
            if (rows.isEmpty()) {
                break;
            }
            Map<String, String> hour = rows.get(0);
            for (int n = 1; n <= 4; n++) {
                // Tide times are stored as "h:mm a". For example, "3:05 PM" parses to 15:05 and is
                // joined to the hour's own date as "yyyy-MM-dd 15:05".
                LocalTime tide = LocalTime.parse(hour.get("tide" + n + "Time"), DateTimeFormatter.ofPattern("h:mm a", Locale.US));
                hour.put("tide" + n + "DateTime", hour.get("date") + " " + tide);
            }
            all.add(hour);
        }
        return all;
    }

    /** Forgets the screens that the app started and that the test does not follow. */
    private static void drain() {
        // Each call pops one intent from the queue, so the loop ends once the queue is empty.
        while (AppTestSupport.nextStarted() != null) {
            // dropped
        }
    }

    /** The class name of the screen the app started next, or null. */
    private static String startedNext() {
        Intent next = AppTestSupport.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Marks the conditions changed and opens BestTime, which recalculates; returns the screen shown
     * after: BestTime once, or UpdatingActivity with its no-surf dialog when no hour matches.
     */
    private static Activity recalculate() throws Exception {
        // Emptied first so that follow and the wait below see only what this BestTime starts.
        drain();
        AppTestSupport.execute("UPDATE settings SET customConditionsChanged='YES'");
        AppTestSupport.open(BestTime.class);
        Activity updating = AppTestSupport.follow(5000);
        assertTrue(updating instanceof UpdatingActivity);
        Intent[] next = new Intent[1];
        // Either a started screen (the matching hours are ready) or the flag reset to NO with
        // nothing started (the no-surf dialog) ends the wait. A 20 s timeout fails the test.
        assertTrue(AppTestSupport.idleUntil(() -> (next[0] = AppTestSupport.nextStarted()) != null
                || "NO".equals(AppTestSupport.query("SELECT customConditionsChanged FROM settings")), 20000));
        if (next[0] == null) {
            return updating;
        }
        Activity best = AppTestSupport.open(next[0]);
        assertTrue(best instanceof BestTime);
        // BestTime, opened after the calculation, must not start another update.
        assertNull(startedNext());
        return best;
    }

    private static void conditions(double minWaveM, double maxWaveM, double minSwell, double maxWindKmph,
                                   String lowTide, String highTide) {
        // There is no WHERE clause, so every spot gets the same conditions.
        AppTestSupport.execute("UPDATE surfspot SET minWaveM=?, maxWaveM=?, minSwell=?, maxWindKmph=?, lowTide=?, highTide=?",
                minWaveM, maxWaveM, minSwell, maxWindKmph, lowTide, highTide);
    }

    /** Whether one of the row's tides of that type is within 180 minutes of the row's hour. */
    private static boolean nearTide(Map<String, String> row, String type) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US);
        int time = Integer.parseInt(row.get("time"));
        // time holds hours × 100. For example, "1500" becomes 15:00 and "0" becomes midnight.
        ZonedDateTime hour = LocalDate.parse(row.get("date")).atTime(time / 100, 0).atZone(ZoneId.systemDefault());
        for (int n = 1; n <= 4; n++) {
            ZonedDateTime tide = LocalDateTime.parse(row.get("tide" + n + "DateTime"), f).atZone(ZoneId.systemDefault());
            // The difference is absolute, so a tide on either side counts. For a 15:00 hour, a LOW
            // tide at 17:45 (165 min) passes, but one at 18:30 (210 min) does not.
            if (row.get("tide" + n + "Type").equals(type) && Math.abs(Duration.between(hour, tide).toMinutes()) <= 180) {
                return true;
            }
        }
        return false;
    }

    /** The value of the column at the sorted rows' middle, moved by shift times the row count. */
    private static double median(List<Map<String, String>> rows, String column, double shift) {
        // Values are sorted ascending, and the index (int) cast rounds down, so with 72 rows a
        // shift of 0.15 gives 72 × 0.65 = 46.8 and picks index 46.
        List<Double> values = rows.stream().map(r -> num(r, column)).sorted().collect(Collectors.toList());
        return values.get((int) (values.size() * (0.5 + shift)));
    }

    private static List<String> hours(List<Map<String, String>> rows, Predicate<Map<String, String>> keep) {
        // Each hour becomes "id date time", and the row order is kept, so the comparisons check
        // order as well as content.
        return rows.stream().filter(keep).map(r -> r.get("id") + " " + r.get("date") + " " + r.get("time"))
                .collect(Collectors.toList());
    }

    /** The stored best hours on the days that the given hours cover. */
    private static List<String> bestHours(List<Map<String, String>> hours) {
        Set<String> days = hours.stream().map(r -> r.get("date")).collect(Collectors.toSet());
        // Only best rows on the compared days are kept, so the stored rows must follow the
        // forecast's hour order.
        return hours(rows("SELECT * FROM bestforecast"), r -> days.contains(r.get("date")));
    }

    private static double num(Map<String, String> row, String column) {
        return Double.parseDouble(row.get(column));
    }

    private static String wholeNumber(String sql) {
        return Integer.toString((int) Double.parseDouble(AppTestSupport.query(sql)));
    }

    /**
     * Every column is read as a string keyed by its name, and the handle is closed in finally even
     * when the query throws.
     */
    private static List<Map<String, String>> rows(String sql) {
        SQLiteDatabase db = AppTestSupport.app().openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            // A TextView that matches is clicked and its subtree is not searched. The loop over
            // children goes on, so every matching view is clicked.
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The ACTION_SEND that the share item handed to the chooser. */
    private static Intent sharedIntent() {
        // The share item hands its ACTION_SEND to a chooser, which is the next intent in the
        // queue.
        Intent chooser = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The screenshot is written to cache/tmp and sent as a content URI of the app's FileProvider. */
    private static void assertScreenshotStream(Intent send) {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        assertEquals("content", stream.getScheme());
        assertEquals("surf.eddy.eddysurfreport.provider", stream.getAuthority());
        File png = new File(AppTestSupport.app().getCacheDir(), "tmp/EddySurfReport.png");
        // A non-empty file shows the screenshot was actually written before it was shared.
        assertTrue(png.length() > 0);
    }
}
