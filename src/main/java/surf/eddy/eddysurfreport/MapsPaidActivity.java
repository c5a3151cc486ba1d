package surf.eddy.eddysurfreport;

import android.content.Intent;

/**
 * The spot map of the paid app: the same screen as MapsActivity, except that Guide opens
 * LocationGuidePaid.
 */
public class MapsPaidActivity extends MapsActivity {

    /**
     * Only the screen Guide opens differs here; everything else on the map comes from
     * MapsActivity.
     */
    @Override
    void openGuide() {
        Intent i = new Intent(getApplicationContext(), LocationGuidePaid.class);
        // The intent is built on the application context rather than this activity, and it is sent
        // with NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
