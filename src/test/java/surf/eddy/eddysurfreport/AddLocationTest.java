/*
 * End-to-end Robolectric tests that drive the app's screens against SurfServer, which records each
 * request path in SurfServer.received. Every test starts from AppTestSupport.firstRun, then steps
 * from screen to screen with follow, taps map markers found by tag, and presses dialog buttons
 * whose labels are checked against the messages table. Results are read back from the settings,
 * surfspot and forecast71 tables with query. The failure tests swap the default SSL socket factory
 * or make a response body get lost after a 200. Each swap is undone in a finally block, so later
 * opens reach the server normally.
 */
package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import surfserver.SurfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static surf.eddy.eddysurfreport.AppTestSupport.execute;
import static surf.eddy.eddysurfreport.AppTestSupport.follow;
import static surf.eddy.eddysurfreport.AppTestSupport.idleUntil;
import static surf.eddy.eddysurfreport.AppTestSupport.nextStarted;
import static surf.eddy.eddysurfreport.AppTestSupport.open;
import static surf.eddy.eddysurfreport.AppTestSupport.query;
import static surf.eddy.eddysurfreport.AppTestSupport.texts;

/**
 * Jobs 4 (add a location, also from the menu through addUpToSeven and its share), 5 (the spot
 * guide from the map) and 6 (a spot's ideal conditions), and the rules they rest on: the info
 * window's rating, the paid map and guide, the guide's and the report's failed requests, and the
 * conditions in both kinds of units.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLocationTest {

    /** Job 4: two spots added one after the other through every screen, the second from the menu. */
    @Test
    public void addTwoSpotsThroughMapAndMenu() throws Exception {
        // The request count before the test starts, so serverGot searches only requests sent after
        // this point.
        int before = SurfServer.received.size();
        IntroMaps intro = (IntroMaps) AppTestSupport.firstRun();
        intro.goToMapsAction(null);
        // A free install gets the plain MapsActivity here, unlike the paid test below.
        Activity map = follow(5000);
        assertSame(MapsActivity.class, map.getClass());

        // Marker m0 is Pipeline; tapMarker returns the info window that the tap shows.
        View window = tapMarker(map, "m0");
        assertEquals(Arrays.asList("Pipeline", "Oahu, Hawaii"), texts(window));
        RatingBar rating = window.findViewById(R.id.locationRatingBar);
        assertEquals(View.VISIBLE, rating.getVisibility());
        assertEquals(4.5f, rating.getRating(), 0.01f);
        // Pressing the addLocation button stores the spot's id, name and coordinates in settings
        // before any screen change, as the next asserts check.
        pressSpotDialogButton(window, AlertDialog.BUTTON_POSITIVE, query("SELECT addLocation FROM messages"));
        assertEquals("12", query("SELECT selectedLocationID FROM settings"));
        assertEquals("Pipeline", query("SELECT selectedLocationName FROM settings"));
        // The coordinates are parsed from the query's text and compared within 1e-6.
        assertEquals(21.665, Double.parseDouble(query("SELECT locationSelectedLat FROM settings")), 1e-6);
        assertEquals(-158.053, Double.parseDouble(query("SELECT locationSelectedLong FROM settings")), 1e-6);

        // Adding a spot goes through UpdatingLocationActivity; the longer wait on the next step
        // covers its report request to the server.
        assertSame(UpdatingLocationActivity.class, follow(5000).getClass());
        IntroConditions introConditions = (IntroConditions) follow(20000);
        assertEquals("Pipeline", query("SELECT name FROM surfspot WHERE id=?", "12"));
        // Exactly one forecast71 row is kept for the new spot.
        assertEquals("1", query("SELECT count(*) FROM forecast71 WHERE id=?", "12"));
        // The first add reports to addLocation1.php; the second add, below, reports to
        // addLocation2.php.
        assertTrue(serverGot(before, "/android/addLocation1.php?", "selectedLocationID=12"));

        introConditions.goToConditonsAction(null);
        Activity conditions = follow(5000);
        conditions.findViewById(R.id.saveConditionsButton).performClick();
        IntroMain introMain = (IntroMain) follow(5000);
        // Saving the first spot's conditions leads to IntroMain and sets firstLocation to NO.
        assertEquals("NO", query("SELECT firstLocation FROM settings"));
        introMain.goToMainAction(null);
        Activity main = follow(5000);
        assertEquals(Arrays.asList("Pipeline"), cardNames(main));

        // The menu's add item opens addUpToSeven, whose text must be the numberFreeSpots message.
        shadowOf(main).clickMenuItem(R.id.main_menu_item_add_location);
        addUpToSeven seven = (addUpToSeven) follow(5000);
        String freeSpots = query("SELECT numberFreeSpots FROM messages");
        assertEquals(freeSpots, ((TextView) seven.findViewById(R.id.add_more_7_text)).getText().toString());
        seven.findViewById(R.id.add_more_7_tell_a_friend_button).performClick();
        // The share button starts a chooser that wraps an ACTION_SEND intent. Its text starts with
        // the free-spots message, and its stream is a content URI under the app's provider
        // authority.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith(freeSpots));
        Uri screenshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", screenshot.getScheme());
        assertEquals("surf.eddy.eddysurfreport.provider", screenshot.getAuthority());

        // lets_go_button returns to the map so a second spot can be added.
        seven.lets_go_button(null);
        map = follow(5000);
        assertSame(MapsActivity.class, map.getClass());
        window = tapMarker(map, "m1");
        assertEquals(Arrays.asList("Waikiki Queens", "Oahu, Hawaii"), texts(window));
        pressSpotDialogButton(window, AlertDialog.BUTTON_POSITIVE, query("SELECT addLocation FROM messages"));
        assertSame(UpdatingLocationActivity.class, follow(5000).getClass());
        // The second add skips IntroConditions and goes straight to CustomConditionsActivity.
        // Saving there returns to the main screen instead of IntroMain.
        conditions = follow(20000);
        assertSame(CustomConditionsActivity.class, conditions.getClass());
        assertTrue(serverGot(before, "/android/addLocation2.php?", "selectedLocationID=18"));
        conditions.findViewById(R.id.saveConditionsButton).performClick();
        main = follow(5000);
        // The cards keep the order in which the spots were added.
        assertEquals(Arrays.asList("Pipeline", "Waikiki Queens"), cardNames(main));
    }

    /** Job 5: info window -> Guide shows the server's guide of that spot, and its button returns to the map. */
    @Test
    public void guideFromTheMapShowsTheSpotsGuideAndGoesBack() throws Exception {
        IntroMaps intro = (IntroMaps) AppTestSupport.firstRun();
        intro.goToMapsAction(null);
        Activity map = follow(5000);
        View window = tapMarker(map, "m2");
        // The negative button carries the guide label; pressing it selects spot 23 before
        // LocationGuide opens.
        pressSpotDialogButton(window, AlertDialog.BUTTON_NEGATIVE, query("SELECT guide FROM messages"));
        assertEquals("23", query("SELECT selectedLocationID FROM settings"));

        LocationGuide guide = (LocationGuide) follow(5000);
        TextView description = guide.findViewById(R.id.descriptionValue);
        // The guide is filled only after its request answers, so the test waits up to 15000 ms for
        // a non-empty description.
        assertTrue(idleUntil(() -> description.getText().length() > 0, 15000));
        // firstRun leaves the setting at feet, so the guide's range below is shown in feet.
        assertEquals("ft", query("SELECT waveHeightSetting FROM settings"));
        assertEquals("Bells Beach", text(guide, R.id.locationSurfGuideLabel));
        assertEquals("3", text(guide, R.id.minWaveRangeValue));
        // The range is split over two views: the minimum as a bare number, and the maximum with "
        // - " and the unit.
        assertEquals(" - 15 ft", text(guide, R.id.maxWaveRangeValue));
        assertEquals("Right", text(guide, R.id.waveDirValue));
        assertEquals("Reef", text(guide, R.id.bottomTypeValue));
        assertEquals("Low to mid", text(guide, R.id.bestTideValue));
        assertEquals("SW", text(guide, R.id.bestSwellDirValue));
        assertEquals("NW", text(guide, R.id.offshoreWindValue));
        // The description is expected with six leading spaces.
        assertEquals("      A powerful right-hand point break over reef that holds big Southern Ocean swells.",
                description.getText().toString());

        guide.goBacktoMaps(null);
        assertSame(MapsActivity.class, follow(5000).getClass());
    }

    /** Job 6: a card's "My Conditions" shows that spot's stored conditions and saves them for it alone. */
    @Test
    public void myConditionsFromACardSavesThatSpotOnly() throws Exception {
        // Both spots are stored directly, without the map flow.
        AppTestSupport.firstRun();
        AppTestSupport.addSpot("12", "Pipeline", 21.665, -158.053);
        AppTestSupport.addSpot("18", "Waikiki Queens", 21.274, -157.826);
        // customConditionsChanged starts at NO so the save can be seen turning it to YES.
        execute("UPDATE settings SET firstLocation='NO', customConditionsChanged='NO'");
        // Only spot 12 gets custom values; spot 18 keeps what addSpot stored, and the second check
        // after the save confirms it is untouched.
        execute("UPDATE surfspot SET minWaveFt=3, maxWaveFt=12, minSwell=12, maxWindMph=20, lowTide='OFF' WHERE id='12'");
        assertEquals("ft", query("SELECT waveHeightSetting FROM settings"));
        assertEquals("Mph", query("SELECT windSpeedSetting FROM settings"));

        Activity main = open(MainActivity.class);
        // Tapping the first card's name opens an options dialog. Its conditions button is found by
        // its label from messages.
        tapCard(main, 0);
        Dialog options = ShadowDialog.getLatestDialog();
        buttonLabelled(options.getWindow().getDecorView(), query("SELECT labelBestConditionsButton FROM messages")).performClick();
        assertEquals("12", query("SELECT selectedLocationID FROM settings"));

        CustomConditionsActivity conditions = (CustomConditionsActivity) follow(5000);
        List<String> shown = texts(conditions.getWindow().getDecorView());
        // Each shown line is the message label followed by the value and its unit, for example the
        // min wave label plus "3 ft".
        assertTrue(shown.toString(), shown.contains(query("SELECT minWaveHeightLabel FROM messages") + "3 ft"));
        assertTrue(shown.toString(), shown.contains(query("SELECT maxWaveHeightLabel FROM messages") + "12 ft"));
        assertTrue(shown.toString(), shown.contains(query("SELECT minSwellPeriodLabel FROM messages") + "12 s"));
        assertTrue(shown.toString(), shown.contains(query("SELECT maxWindSpeedLabel FROM messages") + "20 Mph"));
        // lowTide was set to OFF, so only the high-tide switch starts checked.
        assertFalse(((Switch) conditions.findViewById(R.id.lowTideSwitch)).isChecked());
        assertTrue(((Switch) conditions.findViewById(R.id.highTideSwitch)).isChecked());

        ((SeekBar) conditions.findViewById(R.id.minWaveHeightSeekBar)).setProgress(5);
        ((SeekBar) conditions.findViewById(R.id.maxWindSpeedSeekBar)).setProgress(10);
        ((Switch) conditions.findViewById(R.id.highTideSwitch)).setChecked(false);
        // Saving from a card returns to MainActivity, not IntroMain, because firstLocation is
        // already NO.
        conditions.findViewById(R.id.saveConditionsButton).performClick();
        assertSame(MainActivity.class, follow(5000).getClass());

        // Expected after the save: min wave 5 ft with 2 m, max wave 12 ft with 4 m, and wind 10
        // mph with 16 km/h. The metric values are the converted values rounded to whole numbers: 5
        // ft is 1.52 m, 12 ft is 3.66 m, and 10 mph is 16.09 km/h. High tide is now OFF.
        assertEquals(Arrays.asList("5", "2", "12", "4", "12", "10", "16", "OFF", "OFF"), conditionsOf("12"));
        // Spot 18's values are exactly as before, so the save touched only the selected spot.
        assertEquals(Arrays.asList("2", "0", "8", "2", "10", "15", "24", "ON", "ON"), conditionsOf("18"));
        assertEquals("YES", query("SELECT customConditionsChanged FROM settings"));
    }

    /** PopupAdapter reuses one view: the rating bar is hidden for a rating of 0 and shown again after. */
    @Test
    public void infoWindowHidesTheRatingOfAnUnratedSpotOnly() throws Exception {
        // The info window is reused between markers, so this test taps an unrated spot first and a
        // rated one after.
        IntroMaps intro = (IntroMaps) AppTestSupport.firstRun();
        intro.goToMapsAction(null);
        Activity map = follow(5000);

        View window = tapMarker(map, "m8");
        assertEquals(Arrays.asList("Surfrider Beach", "Malibu, California, USA"), texts(window));
        // m8 has a rating of 0, so its rating bar is GONE.
        assertEquals(View.GONE, window.findViewById(R.id.locationRatingBar).getVisibility());

        window = tapMarker(map, "m3");
        assertEquals(Arrays.asList("Bondi Beach", "New South Wales, Australia"), texts(window));
        RatingBar rating = window.findViewById(R.id.locationRatingBar);
        assertEquals(View.VISIBLE, rating.getVisibility());
        // The bar hidden for m8 is visible again for m3, with a rating of 3.
        assertEquals(3f, rating.getRating(), 0.01f);

        pressSpotDialogButton(window, AlertDialog.BUTTON_POSITIVE, query("SELECT addLocation FROM messages"));
        // m3 stores id 31 when added.
        assertEquals("31", query("SELECT selectedLocationID FROM settings"));
    }

    /** The paid map (appType PAID) leads to LocationGuidePaid, in metres here, whose button returns to the paid map. */
    @Test
    public void paidMapOpensThePaidGuideAndGoesBackToThePaidMap() throws Exception {
        AppTestSupport.firstRun();
        // PAID and metres are set after firstRun, and IntroMaps is reopened so it reads them; it
        // then opens MapsPaidActivity.
        execute("UPDATE settings SET appType='PAID', waveHeightSetting='m'");
        IntroMaps intro = (IntroMaps) open(IntroMaps.class);
        intro.goToMapsAction(null);
        Activity map = follow(5000);
        assertSame(MapsPaidActivity.class, map.getClass());

        View window = tapMarker(map, "m1");
        pressSpotDialogButton(window, AlertDialog.BUTTON_NEGATIVE, query("SELECT guide FROM messages"));
        LocationGuidePaid guide = (LocationGuidePaid) follow(5000);
        TextView description = guide.findViewById(R.id.descriptionValuePaid);
        assertTrue(idleUntil(() -> description.getText().length() > 0, 15000));
        // In metres the minimum is expected with one decimal, 0.3, and the maximum as a whole
        // number, 2.
        assertEquals("0.3", text(guide, R.id.minWaveRangeValuePaid));
        assertEquals(" - 2 m", text(guide, R.id.maxWaveRangeValuePaid));
        assertEquals("Reef and sand", text(guide, R.id.bottomTypeValuePaid));

        // The paid guide returns to the paid map, not the plain one.
        guide.goBacktoMaps(null);
        assertSame(MapsPaidActivity.class, follow(5000).getClass());
    }

    /**
     * With the server out of reach, the guide shows the stored noInternet message: a dialog in
     * LocationGuide, a toast in LocationGuidePaid.
     */
    @Test
    public void guideRequestFailingShowsNoInternet() throws Exception {
        AppTestSupport.firstRun();
        // The message is read before the server is cut off.
        String noInternet = query("SELECT noInternet FROM messages");
        // The guide requests the selected spot, here 12.
        execute("UPDATE settings SET selectedLocationID='12'");

        // The dialog shown before is kept so a new one can be told apart by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        // Returns the factory in use, which the finally block restores.
        SSLSocketFactory working = AppTestSupport.serverOutOfReach();
        try {
            LocationGuide guide = (LocationGuide) open(LocationGuide.class);
            assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != before, 15000));
            assertEquals(noInternet, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));
            // With no guide received, the range keeps its " loading..." placeholder.
            assertEquals(" loading...", text(guide, R.id.minWaveRangeValue));

            open(LocationGuidePaid.class);
            assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null, 15000));
            // The paid guide reports the same failure in a toast instead of a dialog.
            assertEquals(noInternet, text(ShadowToast.getLatestToast().getView(), R.id.text));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(working);
        }

        // A 200 whose body is lost is no guide either.
        Dialog shown = ShadowDialog.getLatestDialog();
        // This latch is already at zero, unlike the report test's latch, which that test counts
        // down itself.
        AppTestSupport.bodyLostAfter200("/android/get_guide_en.php", new CountDownLatch(0));
        try {
            open(LocationGuide.class);
            assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != shown, 15000));
            assertEquals(noInternet, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));

            // Resetting the toasts keeps the earlier toast from satisfying the wait below.
            ShadowToast.reset();
            open(LocationGuidePaid.class);
            assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null, 15000));
        } finally {
            // Nulls are passed in finally, as at each use, so later opens get normal responses.
            AppTestSupport.bodyLostAfter200(null, null);
        }
    }

    /**
     * A report request that can't reach the server shows the noInternet dialog, whose OK leads
     * home, and adds no card.
     */
    @Test
    public void reportRequestFailingShowsNoInternetAndAddsNothing() throws Exception {
        AppTestSupport.firstRun();
        // A selected spot is needed for UpdatingLocationActivity to request a report.
        execute("UPDATE settings SET selectedLocationID='12', selectedLocationName='Pipeline'");

        // Left before the report failed: no dialog on the finished screen.
        CountDownLatch lost = new CountDownLatch(1);
        AppTestSupport.bodyLostAfter200("/surf1report_android_v1.php", lost);
        try {
            // Backing out starts another screen, which is opened here before the held report
            // response is released.
            open(UpdatingLocationActivity.class).onBackPressed();
            open(nextStarted());
            Dialog left = ShadowDialog.getLatestDialog();
            // The response is released only once the screen has been left.
            lost.countDown();
            boolean[] after = {false};
            // AsyncTask.execute runs tasks one at a time in order, so this empty task's
            // onPostExecute runs only after any AsyncTask started before it.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... none) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void none) {
                    after[0] = true;
                }
            }.execute();
            assertTrue(idleUntil(() -> after[0], 20000));
            // The latest dialog is still the one from before, so the finished screen showed no
            // dialog.
            assertSame(left, ShadowDialog.getLatestDialog());
        } finally {
            AppTestSupport.bodyLostAfter200(null, null);
        }

        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        // With the server unreachable, the report request fails while the screen is still open.
        SSLSocketFactory working = AppTestSupport.serverOutOfReach();
        try {
            open(UpdatingLocationActivity.class);
            assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != dialogBefore, 20000));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(working);
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(query("SELECT noInternet FROM messages"), text(dialog, R.id.text));
        // The dialog's OK button has the id bestTimeOKButton and starts MainActivity.
        dialog.findViewById(R.id.bestTimeOKButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The failed report leaves no surfspot row, so no card is added.
        assertEquals("0", query("SELECT count(*) FROM surfspot"));
    }

    /** Conditions in metres and km/h: shown in those units, saved with feet and mph kept consistent. */
    @Test
    public void conditionsInMetresAndKmphAreSavedInBothUnits() throws Exception {
        AppTestSupport.firstRun();
        // As the first spot, addSpot returns IntroConditions.
        IntroConditions introConditions = (IntroConditions) AppTestSupport.addSpot("12", "Pipeline", 21.665, -158.053);
        // The units are switched before the conditions screen opens, so it shows metres and km/h.
        execute("UPDATE settings SET waveHeightSetting='m', windSpeedSetting='Kmph'");
        introConditions.goToConditonsAction(null);
        CustomConditionsActivity conditions = (CustomConditionsActivity) follow(5000);
        List<String> shown = texts(conditions.getWindow().getDecorView());
        // The defaults are shown in the chosen units: 2 m and 24 Kmph.
        assertTrue(shown.toString(), shown.contains(query("SELECT maxWaveHeightLabel FROM messages") + "2 m"));
        assertTrue(shown.toString(), shown.contains(query("SELECT maxWindSpeedLabel FROM messages") + "24 Kmph"));

        ((SeekBar) conditions.findViewById(R.id.maxWaveHeightSeekBar)).setProgress(3);
        ((SeekBar) conditions.findViewById(R.id.maxWindSpeedSeekBar)).setProgress(40);
        ((Switch) conditions.findViewById(R.id.lowTideSwitch)).setChecked(false);
        conditions.findViewById(R.id.saveConditionsButton).performClick();

        assertSame(IntroMain.class, follow(5000).getClass());
        // Max wave progress 3 is stored as 3 m and 10 ft (3 m is 9.84 ft). Wind progress 40 is
        // stored as 40 km/h and 25 mph (40 km/h is 24.85 mph). Low tide is OFF and high tide stays
        // ON.
        assertEquals(Arrays.asList("0", "0", "10", "3", "10", "25", "40", "OFF", "ON"), conditionsOf("12"));
        // Saving the first spot's conditions sets firstLocation to NO here too.
        assertEquals("NO", query("SELECT firstLocation FROM settings"));
    }

    // ---- helpers ----

    private static View mapView(Activity map) {
        // The markers and the info window are searched for by tag under the map fragment's view.
        return ((SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getView();
    }

    /** Waits for the server's markers, taps the marker's title and returns the info window shown. */
    private static View tapMarker(Activity map, String markerId) {
        View root = mapView(map);
        // A marker exists only after the server's markers load, so the test waits up to 15000 ms
        // for its tag.
        assertTrue(idleUntil(() -> root.findViewWithTag(markerId) != null, 15000));
        root.findViewWithTag(markerId).performClick();
        // The info window shown after the tap carries the tag "infoWindow".
        return root.findViewWithTag("infoWindow");
    }

    /** Taps the info window and then the spot dialog's button, which must carry the label. */
    private static void pressSpotDialogButton(View window, int which, String label) {
        window.performClick();
        // Clicking the info window opens the spot dialog, which is the latest AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = dialog.getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        // Idling the main looper lets work posted by the button run before the caller reads
        // settings.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView cards(Activity main) {
        RecyclerView list = main.findViewById(R.id.surfSpotList);
        // Waits until every adapter item has a child view, so findViewHolderForAdapterPosition can
        // find each position.
        idleUntil(() -> list.getChildCount() == list.getAdapter().getItemCount(), 2000);
        return list;
    }

    private static List<String> cardNames(Activity main) {
        RecyclerView list = cards(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.textView_LocationName));
        }
        return names;
    }

    private static void tapCard(Activity main, int position) {
        cards(main).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textView_LocationName).performClick();
    }

    /**
     * A depth-first search that returns the first Button with exactly that text, or null when none
     * matches.
     */
    private static Button buttonLabelled(View root, String label) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(label)) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = buttonLabelled(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * minWaveFt, minWaveM, maxWaveFt, maxWaveM, minSwell, maxWindMph, maxWindKmph (whole numbers),
     * lowTide, highTide of the spot.
     */
    private static List<String> conditionsOf(String id) {
        List<String> values = new ArrayList<>();
        for (String column : new String[]{"minWaveFt", "minWaveM", "maxWaveFt", "maxWaveM", "minSwell",
                "maxWindMph", "maxWindKmph"}) {
            // query returns text, so each value is parsed as a double.
            double value = Double.parseDouble(query("SELECT " + column + " FROM surfspot WHERE id=?", id));
            // Whole values print without a decimal, so 3.0 becomes "3", while 1.5 stays "1.5".
            values.add(value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
        }
        values.add(query("SELECT lowTide FROM surfspot WHERE id=?", id));
        values.add(query("SELECT highTide FROM surfspot WHERE id=?", id));
        return values;
    }

    /** Whether a request from the since-th on reached the server with that start and end. */
    private static boolean serverGot(int since, String start, String end) {
        // Holds the list's lock while walking a subList view of it.
        synchronized (SurfServer.received) {
            // Only requests from index since up to the current size are searched.
            for (String request : SurfServer.received.subList(since, SurfServer.received.size())) {
                if (request.startsWith(start) && request.endsWith(end)) {
                    return true;
                }
            }
        }
        return false;
    }
}
