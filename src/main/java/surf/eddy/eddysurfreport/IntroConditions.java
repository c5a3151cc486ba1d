/*
 * Shows the introConditions text stored in the messages table of the Surfspot database, and its
 * button handler opens CustomConditionsActivity. The screen finishes itself on every pause, so
 * once left it is not returned to.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class IntroConditions extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_conditions);

        // Stays empty when the database, table or column is missing, because the exception below
        // is only printed.
        String introConditions = "";

        TextView myTextView = findViewById(R.id.intro_conditions_text);


        //get the messages from sqlite
        //need a try block in case database is not created yet
        try {
            SQLiteDatabase db2 = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c2 = db2.rawQuery("SELECT introConditions FROM messages", null);
            int introConditionsIndex = c2.getColumnIndex("introConditions");

            c2.moveToFirst();
            // Each row overwrites the text, so the last row wins; with no rows, moveToFirst leaves
            // the cursor after the last row and the loop is skipped.
            while (!c2.isAfterLast()) {
                introConditions = c2.getString(introConditionsIndex);
                c2.moveToNext();

            }
            c2.close();
            db2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        myTextView.setText(introConditions);
    }



    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    public void goToConditonsAction(View view){
        Intent i = new Intent(getApplicationContext(), CustomConditionsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
}
