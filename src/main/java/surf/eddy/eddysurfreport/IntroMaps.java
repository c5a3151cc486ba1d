/*
 * Shows the introMaps text from the messages table, remembers the appType setting, and its button
 * handler opens either the paid or the free map screen. While the screen is created, it asks
 * Google Play services to update the security provider asynchronously. A failure the user can
 * resolve shows a Play services error dialog. When that dialog returns through onActivityResult, a
 * flag makes onPostResume request the update once more.
 */
package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

public class IntroMaps extends Activity implements
        ProviderInstaller.ProviderInstallListener{


    /**
     * Passed to showErrorDialogFragment and matched in onActivityResult to recognise the return
     * from the Play services dialog.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;

    /**
     * Set by onActivityResult, then read and cleared by onPostResume.
     */
    private boolean mRetryProviderInstall;

    /**
     * Read later by goToMapsAction; unless a settings row sets it to PAID, the free map screen
     * opens.
     */
    String appType ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_maps);


        String introMaps ="";


        //get the message from sqlite
        try {
            SQLiteDatabase db2 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c2 = db2.rawQuery("SELECT introMaps FROM messages", null);
            int introMapsIndex = c2.getColumnIndex("introMaps");

            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                introMaps = c2.getString(introMapsIndex);
                c2.moveToNext();

            }
            c2.close();
            db2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView myTextView = findViewById(R.id.intro_maps_text);
        myTextView.setText(introMaps);



        // A separate try block, so a failure reading settings does not affect the message already
        // shown, and the reverse.
        try{
            SQLiteDatabase db3 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c3 = db3.rawQuery("SELECT appType FROM settings", null);
            int appTypeIndex = c3.getColumnIndex("appType");


            //get this info from sqlite
            c3.moveToFirst();
            while (!c3.isAfterLast()) {
                appType = c3.getString(appTypeIndex);

                c3.moveToNext();
            }
            c3.close();
            db3.close();
        }catch (Exception e){
            e.printStackTrace();
        }




        // Results arrive through onProviderInstalled or onProviderInstallFailed on this listener;
        // the screen does not wait for them.
        ProviderInstaller.installIfNeededAsync(getApplicationContext(), this);

    }






    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }



    public void goToMapsAction(View view) {

        // Only the exact, case-sensitive value PAID selects MapsPaidActivity; an empty or any
        // other value opens MapsActivity.
        if(appType.equals("PAID")) {
            Intent i = new Intent(getApplicationContext(), MapsPaidActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }else {
            Intent i = new Intent(getApplicationContext(), MapsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }
    }



    @Override
    public void onProviderInstalled() {

    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Errors the user can fix get the Play services dialog; all others, and cancelling that
        // dialog, end in onProviderInstallerNotAvailable.
        if (availability.isUserResolvableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            availability.showErrorDialogFragment(
                    this,
                    errorCode,
                    ERROR_DIALOG_REQUEST_CODE,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The user chose not to take the recovery action
                            onProviderInstallerNotAvailable();
                        }
                    });
        } else {
            // Google Play services is not available.
            onProviderInstallerNotAvailable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            // set a flag so that installation is retried in onPostResume
            mRetryProviderInstall = true;
        }
    }

    /**
     * On resume, check to see if we flagged that we need to reinstall the
     * provider.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mRetryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // Cleared on every resume, so one dialog result causes at most one retry.
        mRetryProviderInstall = false;
    }

    private void onProviderInstallerNotAvailable() {
    }
}
