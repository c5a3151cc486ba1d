package surf.eddy.eddysurfreport;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context so that static
 * helpers such as databaseSetup can reach it without an activity.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process; a static helper reading it before this point gets null.
        context = getApplicationContext();
    }

    /**
     * Returns the application context, or null before onCreate has run.
     */
    public static Context getAppContext() {
        return context;
    }
}
