/*
 * Runs a fresh install through AppTestSupport.firstRun and then checks two things: the database it
 * leaves behind and the registration request the server recorded. firstRun clears FileProvider's
 * cached roots and starts the server. It then opens the launcher activity, follows the screen that
 * activity starts, and idles until settings.mash is no longer "no mash yet".
 */
package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import surfserver.SurfServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: a fresh install started through the manifest's launcher creates the database with its
 * defaults, registers the device and, with no spot yet, lands on IntroMaps.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void launcherCreatesDatabaseRegistersAndOpensIntroMaps() throws Exception {
        // firstRun waits up to 5 s for the launcher to start a screen; if none arrives it returns
        // null and the instanceof check fails.
        Activity screen = AppTestSupport.firstRun();

        assertTrue(screen instanceof IntroMaps);
        String introMaps = AppTestSupport.query("SELECT introMaps FROM messages");
        assertEquals(introMaps, ((TextView) screen.findViewById(R.id.intro_maps_text)).getText().toString());
        // The query only succeeds if the table exists, and a count of 0 means no hourly forecast
        // has been stored before any spot is added.
        assertEquals("0", AppTestSupport.query("SELECT count(*) FROM forecast167"));
        assertEquals("FREE", AppTestSupport.query("SELECT appType FROM settings"));
        String mash = AppTestSupport.query("SELECT mash FROM settings");
        assertNotEquals("no mash yet", mash);
        assertFalse(mash.isEmpty());
    }

    /** A locale with a script (zh_CN_#Hans) still sends every registration value. */
    @Test
    public void registrationSendsEveryValueForALocaleWithAScript() throws Exception {
        Locale device = Locale.getDefault();
        // With a script set, Locale.toString gives "zh_CN_#Hans", and the request must encode its
        // '#' as %23. The old default is restored in finally, so later tests keep it even if
        // firstRun throws.
        Locale.setDefault(new Locale.Builder().setLanguage("zh").setRegion("CN").setScript("Hans").build());
        try {
            // Cleared so that the first create_user request found below is the one this run sent.
            SurfServer.received.clear();
            AppTestSupport.firstRun();
        } finally {
            Locale.setDefault(device);
        }
        String register = SurfServer.received.stream().filter(r -> r.startsWith("/android/create_user.php?")).findFirst().get();
        assertTrue(register, register.contains("&country_code=zh_CN_%23Hans&timezone="));
        assertTrue(register, register.contains("&sim_country_code="));
    }
}
