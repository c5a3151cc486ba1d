/*
 * Fills the Pro screen's feature labels and purchase button from the messages table of the
 * Surfspot database, and keeps the built-in texts in the fields when there is no row or the read
 * throws. The purchase button asks BillingStandIn.purchase; on true it writes "PAID" into
 * settings.appType and reveals the thanksPurchase text, and on false it returns at once. The
 * thank-you text shown is the one read in onCreate, so onCreate must run before a purchase.
 * onPause finishes the screen, so leaving it never leaves it on the back stack.
 */
package surf.eddy.eddysurfreport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import billing.BillingStandIn;

/**
 * Shows the Pro features and a purchase button. The purchase is asked of the billing stand-in;
 * when it answers paid, settings.appType becomes "PAID" and the thank-you message is shown. When it
 * answers unpaid nothing changes and the user stays on this screen.
 */
public class SubscribeActivity extends AppCompatActivity {

    /**
     * Defaults kept when the messages query yields no row or throws before the loop assigns
     * anything.
     */
    String feature1 = "7 day surf forecast for every location";
    String feature2 = "7 day best time to surf calculator";
    String feature3 = "Add more favorite locations";
    String feature4 = "Custom surf reports";
    String feature5 = "No advertising";
    String purchaseSubscription = "Purchase Pro Version";
    String thanksPurchase = "Thank you for subscribing and I hope you have fun in the water";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        //get the messages from sqlite
        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT feature1,feature2,feature3,feature4,feature5,purchaseSubscription,thanksPurchase FROM messages", null);
            int feature1Index = c.getColumnIndex("feature1");
            int feature2Index = c.getColumnIndex("feature2");
            int feature3Index = c.getColumnIndex("feature3");
            int feature4Index = c.getColumnIndex("feature4");
            int feature5Index = c.getColumnIndex("feature5");
            int purchaseSubscriptionIndex = c.getColumnIndex("purchaseSubscription");
            int thanksPurchaseIndex = c.getColumnIndex("thanksPurchase");

            c.moveToFirst();
            // Each row overwrites all seven fields, so with several rows the last one wins, and
            // with none the defaults above stay.
            while (!c.isAfterLast()) {
                feature1 = c.getString(feature1Index);
                feature2 = c.getString(feature2Index);
                feature3 = c.getString(feature3Index);
                feature4 = c.getString(feature4Index);
                feature5 = c.getString(feature5Index);
                purchaseSubscription = c.getString(purchaseSubscriptionIndex);
                thanksPurchase = c.getString(thanksPurchaseIndex);
                c.moveToNext();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            // The catch only logs, so the views below are still filled, with defaults or with
            // whatever was read before the failure.
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.feature1Text)).setText(feature1);
        ((TextView) findViewById(R.id.feature2Text)).setText(feature2);
        ((TextView) findViewById(R.id.feature3Text)).setText(feature3);
        ((TextView) findViewById(R.id.feature4Text)).setText(feature4);
        ((TextView) findViewById(R.id.feature5Text)).setText(feature5);
        ((Button) findViewById(R.id.purchaseSubscriptionButton)).setText(purchaseSubscription);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means any later visit must start a fresh instance, which runs
        // onCreate and reads the messages again.
        finish();
    }

    /**
     * Click handler of the purchase button (wired in the layout).
     */
    public void purchaseSubscriptionAction(View view) {
        // On false the database and the views are left untouched.
        if (!BillingStandIn.purchase(this)) {
            return;
        }

        try {
            SQLiteDatabase db = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            // The statement has no WHERE, so every settings row gets the new appType.
            SQLiteStatement statement = db.compileStatement("UPDATE settings SET appType=?");
            statement.bindString(1, "PAID");
            statement.execute();
            db.close();
        } catch (Exception e) {
            // Only logs; the thank-you text below is shown whether or not the update ran.
            e.printStackTrace();
        }

        TextView thanksText = findViewById(R.id.thanksPurchaseText);
        thanksText.setText(thanksPurchase);
        // thanksPurchaseText is set and made visible only here, after a purchase returned true.
        thanksText.setVisibility(View.VISIBLE);
    }
}
