/*
 * Runs a card's options dialog and the home menu against a fresh install with two spots, and
 * checks the intents started, the settings rows written, the markers drawn on the map and the
 * requests the local SurfServer recorded. home() sets up each test; tapCard() opens a spot's
 * options dialog, and press() clicks the button whose text equals a value read from the messages
 * table, so the tests follow whatever language that table holds. Asynchronous results are awaited
 * with AppTestSupport.idleUntil and follow, and server traffic is checked only for requests
 * recorded after a saved count (sentSince). The no-internet test replaces the JVM-wide default SSL
 * socket factory and puts the working one back in a finally block.
 */
package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import surfserver.SurfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9, 10, 11 and 13: a card's Directions, its nearby searches (DirectionsMapActivity), its
 * Remove (DeleteLocationActivity) and the home menu's ocean organisations, each from a fresh
 * install with spots added.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyRemoveOceanTest {

    @Test
    public void directionsStartsNavigationToTheSpot() throws Exception {
        // Pipeline is added first so that the test taps a card that is not the first one.
        Activity home = home("12", "Pipeline", 21.6650, -158.0530, "37", "La Graviere", 43.6717, -1.4426);

        press(tapCard(home, "La Graviere"), message("directionsLabel"));

        Intent navigation = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The navigation target is the spot's own latitude and longitude as they were added.
        assertEquals("google.navigation:q=43.6717,-1.4426", navigation.getDataString());
    }

    @Test
    public void nearbyCampingShowsThePlaceAndNavigatesToIt() throws Exception {
        Activity home = home("37", "La Graviere", 43.6717, -1.4426, "44", "Cote des Basques", 43.4780, -1.5680);

        press(tapCard(home, "La Graviere"), message("campingLabel"));
        Activity nearby = AppTestSupport.follow(5000);
        // Markers and the info window are found by tag inside the map fragment's view.
        View map = mapOf(nearby);
        // Waits up to 10000 ms for the first marker, because the nearby search finishes in the
        // background.
        assertTrue(AppTestSupport.idleUntil(() -> map.findViewWithTag("m0") != null, 10000));

        assertEquals("Camping Les Chenes", ((TextView) map.findViewWithTag("m0")).getText().toString());
        // No second marker, so the search returned exactly one camping site.
        assertNull(map.findViewWithTag("m1"));
        map.findViewWithTag("m0").performClick();
        View window = map.findViewWithTag("infoWindow");
        assertEquals(Arrays.asList("Camping Les Chenes", message("open") + " " + message("takeMeHere")), AppTestSupport.texts(window));
        window.performClick();
        Intent navigation = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Navigation goes to the place's coordinates, not to the spot's.
        assertEquals("google.navigation:q=43.66,-1.425", navigation.getDataString());
    }

    /**
     * Each nearby button stores the spot, its place type and its keyword for DirectionsMapActivity;
     * the keyword narrows the search (Pipeline has a hardware store that is no surf shop), and a
     * spot with no place near it gets an empty map, not the no-internet toast.
     */
    @Test
    public void nearbyButtonsSearchTheirTypeAndKeyword() throws Exception {
        Activity home = home("12", "Pipeline", 21.6650, -158.0530, "44", "Cote des Basques", 43.4780, -1.5680);
        // Each row holds a dialog label, the place type expected in settings and the keyword
        // expected there; only the surf shop keyword is stored URL-encoded.
        String[][] buttons = {
                {message("pubLabel"), "bar", message("bars")},
                {message("cafeLabel"), "cafe", message("cafe")},
                {message("campingLabel"), "lodging", message("camping")},
                {message("surfShopLabel"), "store", URLEncoder.encode(message("surfShop"), "UTF-8")}};
        Intent started = null;
        for (String[] button : buttons) {
            press(tapCard(home, "Pipeline"), button[0]);
            // Each button starts DirectionsMapActivity; the started intents are kept, and the last
            // one, for the surf shop, is opened below.
            started = AppTestSupport.nextStarted();
            assertEquals(DirectionsMapActivity.class.getName(), started.getComponent().getClassName());
            // The doubles are read back as text, so 21.6650 is stored and read as "21.665".
            assertEquals(Arrays.asList("Pipeline", "21.665", "-158.053", button[1], button[2]), Arrays.asList(
                    AppTestSupport.query("SELECT selectedLocationName FROM settings"),
                    AppTestSupport.query("SELECT locationSelectedLat FROM settings"),
                    AppTestSupport.query("SELECT locationSelectedLong FROM settings"),
                    AppTestSupport.query("SELECT nearbySearchType FROM settings"),
                    AppTestSupport.query("SELECT keyword FROM settings")));
        }

        View shops = mapOf(AppTestSupport.open(started));
        assertTrue(AppTestSupport.idleUntil(() -> shops.findViewWithTag("m0") != null, 10000));
        assertEquals("North Shore Surf Shop", ((TextView) shops.findViewWithTag("m0")).getText().toString());
        assertNull(shops.findViewWithTag("m1"));

        home = AppTestSupport.open(MainActivity.class);
        // Request count before the tap, so sentSince looks only at requests made after it.
        int sent = SurfServer.received.size();
        press(tapCard(home, "Cote des Basques"), message("pubLabel"));
        Activity nearby = AppTestSupport.follow(5000);
        // The search for Cote des Basques must go out with its coordinates, a 10000 radius and
        // type bar.
        assertTrue(AppTestSupport.idleUntil(() -> sentSince(sent, "/android/nearby_search.php?location=43.478,-1.568&radius=10000&type=bar&keyword="), 10000));
        // Idles the full 1500 ms so that any marker or toast would have appeared before the
        // checks.
        AppTestSupport.idleUntil(() -> false, 1500);
        assertNull(mapOf(nearby).findViewWithTag("m0"));
        assertFalse(ShadowToast.showedToast(message("noInternet")));
    }

    /**
     * Remove deletes the spot's rows (report and every forecast hour) and no other
     * spot's, tells the server and returns to the list without it; removing the last spot leads
     * to IntroMaps.
     */
    @Test
    public void removeDeletesOnlyThatSpotAndTheLastLeadsToIntroMaps() throws Exception {
        Activity home = home("12", "Pipeline", 21.6650, -158.0530, "23", "Bells Beach", -38.3686, 144.2811);
        // The spot has rows in the forecast tables as well; forecast71 must hold one for it before
        // the removal.
        assertEquals("1", AppTestSupport.query("SELECT count(*) FROM forecast71 WHERE id='12'"));

        int sent = SurfServer.received.size();
        press(tapCard(home, "Pipeline"), message("labelRemoveButton"));
        // Remove goes through DeleteLocationActivity and then back to the home list.
        assertTrue(AppTestSupport.follow(5000) instanceof DeleteLocationActivity);
        home = AppTestSupport.follow(5000);

        assertEquals(Arrays.asList("Bells Beach"), cardNames(home));
        assertTrue(AppTestSupport.idleUntil(() -> sentSince(sent, "/android/remove_location.php?id=12&"), 10000));
        // Every table with spot rows is checked, both for the removed id and for the one that must
        // stay.
        for (String table : new String[] {"surfspot", "forecast0", "forecast71"}) {
            assertEquals(table, "0", AppTestSupport.query("SELECT count(*) FROM " + table + " WHERE id='12'"));
            assertEquals(table, "1", AppTestSupport.query("SELECT count(*) FROM " + table + " WHERE id='23'"));
        }

        // Removing the last spot: the third screen reached must be IntroMaps.
        press(tapCard(home, "Bells Beach"), message("labelRemoveButton"));
        AppTestSupport.follow(5000);
        AppTestSupport.follow(5000);
        assertTrue(AppTestSupport.follow(5000) instanceof IntroMaps);
        assertEquals("0", AppTestSupport.query("SELECT count(*) FROM surfspot"));
        // With no spots left, firstLocation is set back to YES.
        assertEquals("YES", AppTestSupport.query("SELECT firstLocation FROM settings"));
    }

    @Test
    public void oceanListsGlobalAndLocalOrgsAndTappingOneOpensItsSite() throws Exception {
        Activity home = home("12", "Pipeline", 21.6650, -158.0530, "23", "Bells Beach", -38.3686, 144.2811);

        shadowOf(home).clickMenuItem(R.id.main_menu_item_protect_oceans);
        Activity ocean = AppTestSupport.follow(5000);
        ListView orgs = ocean.findViewById(R.id.orgs);
        List<String> global = Arrays.asList("Ocean Guardians International", "Clean Waves Alliance", "Reef Rescue Fund");
        // The global list loads in the background, so the test waits until the adapter holds
        // exactly these names in this order.
        assertTrue(AppTestSupport.idleUntil(() -> orgNames(orgs).equals(global), 10000));

        // The device locale of the tests is en_US.
        ocean.findViewById(R.id.localOceanButton).performClick();
        List<String> local = Arrays.asList("Pacific Coast Beach Keepers", "Hawaii Reef Watch");
        assertTrue(AppTestSupport.idleUntil(() -> orgNames(orgs).equals(local), 10000));

        int sent = SurfServer.received.size();
        // Position 1 of the local list is Hawaii Reef Watch, which must open its own site.
        orgs.performItemClick(null, 1, 0);
        Intent site = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.hawaiireefwatch.example/", site.getDataString());
        // The click is also reported to the server with that organisation's number.
        assertTrue(AppTestSupport.idleUntil(() -> sentSince(sent, "/android/update_charities.php?org_num=5&"), 10000));
    }

    /**
     * With the server out of reach (the TLS connection fails: nothing is trusted) the ocean screen
     * shows the no-internet dialog, whose OK leads to MainActivity.
     */
    @Test
    public void oceanWithoutServerShowsNoInternetDialogWhoseOkLeadsHome() throws Exception {
        Activity home = home("12", "Pipeline", 21.6650, -158.0530, "23", "Bells Beach", -38.3686, 144.2811);
        String noInternet = message("noInternet");
        // serverOutOfReach returns the factory that was in use, which is needed to restore it.
        SSLSocketFactory working = AppTestSupport.serverOutOfReach();
        try {
            shadowOf(home).clickMenuItem(R.id.main_menu_item_protect_oceans);
            Activity ocean = AppTestSupport.follow(5000);
            // No earlier dialog to compare with, so any showing dialog with the message counts.
            assertTrue(noInternetShown(null, noInternet));
            ListView orgs = ocean.findViewById(R.id.orgs);
            // The failed first load leaves the list empty.
            assertEquals(0, orgs.getCount());

            // A list loaded, then a load that gets no answer: the dialog again, and the list stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(working);
            ocean.findViewById(R.id.localOceanButton).performClick();
            assertTrue(AppTestSupport.idleUntil(() -> orgs.getCount() == 2, 10000));
            // The dialog showing now, so that the next check needs a newer one.
            Dialog first = ShadowDialog.getLatestDialog();
            AppTestSupport.serverOutOfReach();
            ocean.findViewById(R.id.globalOceanButton).performClick();
            assertTrue(noInternetShown(first, noInternet));
            assertEquals(2, orgs.getCount());
        } finally {
            // Restores the default factory even when an assertion fails, since it is shared by the
            // whole JVM.
            HttpsURLConnection.setDefaultSSLSocketFactory(working);
        }
        // Pressing OK on the no-internet dialog starts MainActivity.
        press(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(AppTestSupport.follow(5000) instanceof MainActivity);
    }

    /** Whether a dialog other than before shows text, waiting up to 20 s for it. */
    private static boolean noInternetShown(Dialog before, String text) {
        // Comparing with before makes an already shown dialog with the same text not count.
        return AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 20000);
    }

    /** A fresh install with two spots added, then the home list opened; earlier starts are dropped. */
    private static Activity home(String id1, String name1, double lat1, double lon1,
                                 String id2, String name2, double lat2, double lon2) throws Exception {
        AppTestSupport.firstRun();
        AppTestSupport.addSpot(id1, name1, lat1, lon1);
        AppTestSupport.addSpot(id2, name2, lat2, lon2);
        Activity home = AppTestSupport.open(MainActivity.class);
        // Waits up to 5000 ms for both cards to be laid out before tests read or tap them.
        AppTestSupport.idleUntil(() -> cardNames(home).size() == 2, 5000);
        // Empties AppTestSupport's record of started activities, so the next nextStarted() returns
        // what the test itself started.
        while (AppTestSupport.nextStarted() != null) {
            // drop what the adding screens started
        }
        return home;
    }

    /**
     * Text of that message column in the app's current language.
     */
    private static String message(String column) {
        return AppTestSupport.query("SELECT " + column + " FROM messages");
    }

    /**
     * Names of the cards in list order, read from each card's name view.
     */
    private static List<String> cardNames(Activity home) {
        RecyclerView list = home.findViewById(R.id.surfSpotList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView_LocationName)).getText().toString());
        }
        return names;
    }

    /** Taps the card's name and returns the options dialog it opens. */
    private static Dialog tapCard(Activity home, String name) {
        // Clicks every card whose name equals name, then reads the dialog from Robolectric's
        // latest-dialog record, so the tap must open one.
        RecyclerView list = home.findViewById(R.id.surfSpotList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.textView_LocationName);
            if (nameView.getText().toString().equals(name)) {
                nameView.performClick();
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, String label) {
        // The label must be on a view in the dialog, since find returns null when there is none.
        View button = find(dialog.getWindow().getDecorView(), label);
        button.performClick();
    }

    private static View find(View root, String text) {
        // Depth-first search in child order, returning the first TextView, buttons included, whose
        // text equals text exactly.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View mapOf(Activity screen) {
        // The screen must be a FragmentActivity with a SupportMapFragment at R.id.map.
        return ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getView();
    }

    private static List<String> orgNames(ListView orgs) {
        List<String> names = new ArrayList<>();
        // Rows are built through the adapter's getView, so names are read even for rows not on
        // screen; a missing adapter gives an empty list, and the callers keep waiting.
        for (int i = 0; orgs.getAdapter() != null && i < orgs.getAdapter().getCount(); i++) {
            View row = orgs.getAdapter().getView(i, null, orgs);
            names.add(((TextView) row.findViewById(R.id.orgName)).getText().toString());
        }
        return names;
    }

    /** Whether a request that reached the server after the first "from" ones starts with start. */
    private static boolean sentSince(int from, String start) {
        // Holds the list's lock while it reads the requests after from, so the server thread
        // cannot add one during the loop.
        synchronized (SurfServer.received) {
            for (String request : SurfServer.received.subList(from, SurfServer.received.size())) {
                if (request.startsWith(start)) {
                    return true;
                }
            }
        }
        return false;
    }
}
