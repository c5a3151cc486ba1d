package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.SecureCacheResponse;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start: the replacement server, waiting on the main looper while
 * background answers arrive, opening the screens that the app starts, and reading the database.
 */
class AppTestSupport {

    /**
     * The controller of the screen shown last. open pauses and stops it before showing the next
     * one, and firstRun clears it.
     */
    static ActivityController<? extends Activity> current;

    static void startServer() {
        surfserver.SurfServer.start();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until done holds or millis have passed; true if it holds. */
    static boolean idleUntil(BooleanSupplier done, long millis) {
        // The deadline is fixed once; done is checked after every idle, so results posted to the
        // main looper are run before the check.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The deadline is tested only after done, so even millis 0 gets one idle and one
            // check.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The pause lets background threads finish work that they will post to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a timeout would.
                return false;
            }
        }
    }

    /** Opens a screen as Android would: the one shown before is paused and stopped first. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws ClassNotFoundException {
        // A screen still running is only paused and stopped, as when another screen covers it; one
        // that is finishing is destroyed too.
        if (current != null && !current.get().isFinishing()) {
            current.pause().stop();
        } else if (current != null) {
            current.pause().stop().destroy();
        }
        // Only explicit intents can be opened: the class comes from the intent's component.
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the new screen through create, start and resume, so its views exist when it
        // is returned.
        current = Robolectric.buildActivity(screen, intent).setup();
        return current.get();
    }

    static Activity open(Class<? extends Activity> screen) throws ClassNotFoundException {
        return open(new Intent(app(), screen));
    }

    /** The intent of the screen the app started last, or null. */
    static Intent nextStarted() {
        // Each call removes the intent it returns, so the same started screen is never seen twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that the app started, waiting up to millis for it; null if none. */
    static Activity follow(long millis) throws ClassNotFoundException {
        // The array lets the lambda keep the intent: nextStarted has already removed it from the
        // queue.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null, millis);
        // Nothing is opened when no screen is started in time.
        return next[0] == null ? null : open(next[0]);
    }

    /** A fresh install: the launcher runs and the app lands on IntroMaps once create_user answered. */
    static Activity firstRun() throws Exception {
        // A screen left by an earlier test belongs to another application: it isn't paused here.
        current = null;
        // FileProvider keeps each authority's roots in a static map, which outlives the test (and
        // its data directory) that filled it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The server must be up before the launcher's first request.
        startServer();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(launcher);
        // The launcher's own screen is not returned; the screen it starts is.
        Activity screen = follow(5000);
        // Registration answers after the first screen shows, so its result in settings is awaited
        // separately.
        idleUntil(() -> !"no mash yet".equals(query("SELECT mash FROM settings")), 10000);
        return screen;
    }

    /**
     * Adds a spot of the replacement server's data as the map's Add button does: the spot goes to
     * settings, then UpdatingLocationActivity stores its report and forecast and opens the next
     * screen (IntroConditions for the first spot, CustomConditionsActivity after), which is returned.
     */
    static Activity addSpot(String id, String name, double lat, double lon) throws ClassNotFoundException {
        // The update has no WHERE, so every settings row gets the spot.
        execute("UPDATE settings SET selectedLocationID=?, selectedLocationName=?, locationSelectedLat=?, locationSelectedLong=?",
                id, name, lat, lon);
        open(new Intent(app(), UpdatingLocationActivity.class));
        // The 20 s covers fetching the spot's report and forecast before the next screen is
        // started.
        return follow(20000);
    }

    /**
     * Puts the replacement server out of reach of the app's HTTPS connections (the TLS handshake
     * fails: nothing is trusted); returns the working factory, to be put back with
     * HttpsURLConnection.setDefaultSSLSocketFactory.
     */
    static SSLSocketFactory serverOutOfReach() throws Exception {
        SSLSocketFactory working = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Loading with a null stream makes an empty key store.
        KeyStore nothing = KeyStore.getInstance(KeyStore.getDefaultType());
        nothing.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A trust factory built from an empty store rejects every server certificate, so each
        // handshake fails.
        trust.init(nothing);
        SSLContext unreachable = SSLContext.getInstance("TLS");
        unreachable.init(null, trust.getTrustManagers(), null);
        // This is a process-wide default and only affects connections made after it. The caller
        // must restore the returned factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(unreachable.getSocketFactory());
        return working;
    }

    /**
     * Answers the app's HTTPS requests whose address contains path with a 200 whose body can't be
     * read (the read times out) once lost is counted down; a null path answers them as before.
     */
    static void bodyLostAfter200(String path, CountDownLatch lost) {
        // The response cache is process-wide. Each call replaces the previous one, and a null path
        // removes it.
        ResponseCache.setDefault(path == null ? null : new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Returning null for other addresses lets those requests go to the network.
                return !uri.toString().contains(path) ? null : new SecureCacheResponse() {
                    @Override
                    public Map<String, List<String>> getHeaders() {
                        // The null key holds the status line, as in URLConnection header maps.
                        return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 200 OK"));
                    }

                    @Override
                    public InputStream getBody() {
                        // Every read blocks until the latch opens and then throws, so no byte of
                        // the body is ever delivered.
                        return new InputStream() {
                            @Override
                            public int read() throws IOException {
                                try {
                                    lost.await();
                                } catch (InterruptedException e) {
                                    // The interrupt flag is restored; the read still fails.
                                    Thread.currentThread().interrupt();
                                }
                                throw new SocketTimeoutException("Read timed out");
                            }
                        };
                    }

                    @Override
                    public String getCipherSuite() {
                        return null;
                    }

                    @Override
                    public List<Certificate> getLocalCertificateChain() {
                        return null;
                    }

                    @Override
                    public List<Certificate> getServerCertificateChain() {
                        return null;
                    }

                    @Override
                    public Principal getPeerPrincipal() {
                        return null;
                    }

                    @Override
                    public Principal getLocalPrincipal() {
                        return null;
                    }
                };
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Null from put means no response is ever stored.
                return null;
            }
        });
    }

    /** How many SQLiteDatabase handles of this process are open now. */
    @SuppressWarnings("unchecked")
    static int openDatabases() throws Exception {
        // sActiveDatabases holds handles weakly. Closed ones can linger there, so only those that
        // report isOpen are counted.
        Field active = SQLiteDatabase.class.getDeclaredField("sActiveDatabases");
        active.setAccessible(true);
        int open = 0;
        synchronized (active.get(null)) {
            for (SQLiteDatabase db : ((WeakHashMap<SQLiteDatabase, ?>) active.get(null)).keySet()) {
                open += db.isOpen() ? 1 : 0;
            }
        }
        return open;
    }

    /** The first column of the last row that the query returns, or null. */
    static String query(String sql, String... args) {
        // Each call opens and closes its own handle, so none stays open between calls; args bind
        // to the ? placeholders in order.
        SQLiteDatabase db = app().openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery(sql, args)) {
            // With several rows the last one wins, and with no rows the result is null.
            return c.moveToLast() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    static void execute(String sql, Object... args) {
        SQLiteDatabase db = app().openOrCreateDatabase("Surfspot", Context.MODE_PRIVATE, null);
        db.execSQL(sql, args);
        db.close();
    }

    /** The texts of the shown TextViews (buttons included) under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so its children are not visited.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews, so their labels are included; empty texts are left out.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth first: a parent's text comes before its children's.
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
