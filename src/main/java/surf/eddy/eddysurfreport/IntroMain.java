/*
 * Shows the introMain text from the messages table of the Surfspot database, and its button
 * handler opens MainActivity. It finishes itself on every pause.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class IntroMain extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_main);

        // Hard-coded fallback, shown when the database read fails or the messages table has no
        // rows.
        String introMain = "Tap on a location to get the surf forecast, change your preferences, get directions or find out what is nearby.";


        //get the messages from sqlite
        //need a try block in case database is not created yet
        try {
            SQLiteDatabase db2 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c2 = db2.rawQuery("SELECT introMain FROM messages", null);
            int introMainIndex = c2.getColumnIndex("introMain");

            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                // Each row replaces the text, so with several rows the last one is shown.
                introMain = c2.getString(introMainIndex);
                c2.moveToNext();

            }
            c2.close();
            db2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView myTextView = findViewById(R.id.intro_main_text);
        myTextView.setText(introMain);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Ending the screen on pause means leaving it by any route, including the button below,
        // removes it.
        finish();
    }

    public void goToMainAction(View view){
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
}
