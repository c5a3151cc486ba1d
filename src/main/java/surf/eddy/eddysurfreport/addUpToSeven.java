/*
 * Screen that shows the free favourite-spots offer, with one button that opens a map and another
 * that shares the offer. Its text comes from the messages table of the local Surfspot database,
 * with built-in English defaults when the table or a row is missing. The map buttons read appType
 * from settings and open the paid map only for the exact value PAID. Sharing takes a screenshot of
 * the layout, writes it with store into the cache directory and sends it through a FileProvider
 * URI on API 21 and later; earlier versions share the HTML text only.
 */
package surf.eddy.eddysurfreport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class addUpToSeven extends AppCompatActivity {
    /**
     * The last screenshot taken by tell_a_friend_button.
     */
    Bitmap mbitmap;
    /**
     * Written by store and read right after it by tell_a_friend_button; it is null after a failed
     * write.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_up_to_seven);

        //add custom text strings
        String sendVia = "Send via";
        String numberFreeSpots = "Eddy Surf Report now offers up to 7 free favourite locations";
        String tellafriend = "Tell a Friend";
        String getEddyAndroid = "";
        String getEddyIphone = "";

        SQLiteDatabase messages = null;
        try {
            messages = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor messagesCursor = messages.rawQuery("SELECT sendVia,numberFreeSpots,tellafriend,getEddyAndroid,getEddyiPhone FROM messages", null);
            int sendViaIndex = messagesCursor.getColumnIndex("sendVia");
            int numberFreeSpotsIndex = messagesCursor.getColumnIndex("numberFreeSpots");
            int tellafriendIndex = messagesCursor.getColumnIndex("tellafriend");
            int getEddyAndroidIndex = messagesCursor.getColumnIndex("getEddyAndroid");
            int getEddyIphoneIndex = messagesCursor.getColumnIndex("getEddyiPhone");
            messagesCursor.moveToFirst();

            // The last row wins, and with no rows the defaults stay. The finally block closes the
            // database whether or not the query throws.
            while (!messagesCursor.isAfterLast()) {
                sendVia = (messagesCursor.getString(sendViaIndex));
                numberFreeSpots = (messagesCursor.getString(numberFreeSpotsIndex));
                tellafriend = (messagesCursor.getString(tellafriendIndex));
                getEddyAndroid = (messagesCursor.getString(getEddyAndroidIndex));
                getEddyIphone = (messagesCursor.getString(getEddyIphoneIndex));
                messagesCursor.moveToNext();
            }
            messagesCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (messages != null) {
                messages.close();
            }
        }
        TextView locationText = findViewById(R.id.add_more_7_text);
        locationText.setText(numberFreeSpots);

        Button tell_a_friend_button = findViewById(R.id.add_more_7_tell_a_friend_button);
        tell_a_friend_button.setText(tellafriend);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Routes the same way as lets_go_button. The comparison is exact and case-sensitive, so the
     * default Free, a lowercase paid or an unreadable settings table all open the free map.
     */
    public void goToAddMore7Action(View view) {
        String appType;
        appType = "Free";

        try {
            SQLiteDatabase mydatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

            Cursor resultSet = mydatabase.rawQuery("SELECT appType FROM settings", null);
            int appTypeIndex = resultSet.getColumnIndex("appType");
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {
                appType = (resultSet.getString(appTypeIndex));
                resultSet.moveToNext();
            }
            resultSet.close();
            mydatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appType.equals("PAID")) {
            // go to paid map
            Intent paidIntent = new Intent(getApplicationContext(), MapsPaidActivity.class);
            paidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(paidIntent);
        } else {
            //go to FREE map
            Intent mapIntent = new Intent(getApplicationContext(), MapsActivity.class);
            mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mapIntent);
        }
    }

    /**
     * The defaults here differ from those in onCreate and include download text, so a missing
     * messages table still yields a full share message.
     */
    public void tell_a_friend_button(View view) {

        LinearLayout myShare = findViewById(R.id.add_more_7_layout);

        //add custom text strings
        String sendVia = "Send via";
        String numberFreeSpots = "Eddy Surf Report now offers up to 7 free favorite locations.";
        String getEddyAndroid = "Download Eddy Surf Report for Android";
        String getEddyIphone = "Download Eddy Surf Report for iPhone or iPad";

        SQLiteDatabase messages = null;
        try {
            messages = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);
            Cursor messagesCursor = messages.rawQuery("SELECT sendVia,numberFreeSpots,getEddyAndroid,getEddyiPhone FROM messages", null);
            int sendViaIndex = messagesCursor.getColumnIndex("sendVia");
            int numberFreeSpotsIndex = messagesCursor.getColumnIndex("numberFreeSpots");
            int getEddyAndroidIndex = messagesCursor.getColumnIndex("getEddyAndroid");
            int getEddyIphoneIndex = messagesCursor.getColumnIndex("getEddyiPhone");
            messagesCursor.moveToFirst();

            while (!messagesCursor.isAfterLast()) {
                sendVia = (messagesCursor.getString(sendViaIndex));
                numberFreeSpots = (messagesCursor.getString(numberFreeSpotsIndex));
                getEddyAndroid = (messagesCursor.getString(getEddyAndroidIndex));
                getEddyIphone = (messagesCursor.getString(getEddyIphoneIndex));
                messagesCursor.moveToNext();
            }
            messagesCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (messages != null) {
                messages.close();
            }
        }

        // KITKAT_WATCH is API 20, so the screenshot branch runs on API 21 and up. API 16 to 20
        // share HTML text, and older versions send EXTRA_TEXT only, since EXTRA_HTML_TEXT arrived
        // in API 16.
        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH) {
            //using files
            //take screenshot and send to store
            mbitmap = getScreenShot(myShare);
            store(mbitmap, "EddySurfReport.png");
            // A failed store leaves file null, and nothing is shared.
            if (file == null) {
                return;
            }

            // The authority string has to match the one the FileProvider is declared with, and the
            // file must lie under a path the provider shares; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, "surf.eddy.eddysurfreport.provider", file);

            //create share intent and send
            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareintent.setType("image/*");
            //create subject
            shareintent.putExtra(Intent.EXTRA_SUBJECT, "Eddy Surf Report ");
            //build message text
            String ESRlink = ("<br /><br />" + getString(R.string.eddy_surf_web_link));
            String AndroidInsert = ("<br /><br />" + getString(R.string.get_eddy_android_link_pre));
            String IphoneInsert = ("<br /><br />" + getString(R.string.get_eddy_iphone_link_pre));
            String KickzInsert = (getString(R.string.get_eddy_link_post));

            // In this branch the website link comes right after the offer text and ahead of the
            // two download lines; the text-only branches put it last.
            String message = numberFreeSpots + ESRlink + AndroidInsert + getEddyAndroid + KickzInsert + IphoneInsert + getEddyIphone + KickzInsert;

            // Html.fromHtml turns each <br /> into a line break in the styled text it returns.
            shareintent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
            shareintent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml(message));
            //add uri
            shareintent.putExtra(Intent.EXTRA_STREAM, uri);
            shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser title is the sendVia text followed by a colon, for example "Send via:".
            startActivity(Intent.createChooser(shareintent, sendVia + ":"));
            //end using files
        } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            //create share intent and send
            Intent shareintent = new Intent(Intent.ACTION_SEND);

            shareintent.setType("text/html");
            //add subject
            shareintent.putExtra(Intent.EXTRA_SUBJECT, "Eddy Surf Report");

            //build message text
            String AndroidInsert = ("<br /><br />" + getString(R.string.get_eddy_android_link_pre));
            String IphoneInsert = ("<br /><br />" + getString(R.string.get_eddy_iphone_link_pre));
            String ESRlink = ("<br /><br />" + getString(R.string.eddy_surf_web_link));
            String KickzInsert = (getString(R.string.get_eddy_link_post));
            String message = numberFreeSpots + AndroidInsert + getEddyAndroid + KickzInsert + IphoneInsert + getEddyIphone + KickzInsert + ESRlink;

            shareintent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
            shareintent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml(message));

            shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareintent, sendVia + ":"));
        } else {
            //create share intent and send
            Intent shareintent = new Intent(android.content.Intent.ACTION_SEND);

            shareintent.setType("text/html");
            //add subject
            shareintent.putExtra(Intent.EXTRA_SUBJECT, "Eddy Surf Report");

            //build message text
            String AndroidInsert = ("<br /><br />" + getString(R.string.get_eddy_android_link_pre));
            String IphoneInsert = ("<br /><br />" + getString(R.string.get_eddy_iphone_link_pre));
            String ESRlink = ("<br /><br />" + getString(R.string.eddy_surf_web_link));
            String KickzInsert = (getString(R.string.get_eddy_link_post));
            String message = numberFreeSpots + AndroidInsert + getEddyAndroid + KickzInsert + IphoneInsert + getEddyIphone + KickzInsert + ESRlink;

            shareintent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
            shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareintent, sendVia + ":"));
        }
    }

    /**
     * Hides the share button while the root view's drawing cache is captured, then shows it again.
     * createBitmap copies the cache before caching is disabled, because disabling drops the cached
     * bitmap.
     */
    public Bitmap getScreenShot(View view) {
        //find the send button
        Button tell_a_friend_button = findViewById(R.id.add_more_7_tell_a_friend_button);
        //avoid having send button in screen shot
        tell_a_friend_button.setVisibility(View.GONE);

        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);

        tell_a_friend_button.setVisibility(View.VISIBLE);
        return bitmap;

    }

    /**
     * Writes under cacheDir/tmp; the file is overwritten on each share and kept in the file field
     * for the FileProvider URI. The field is null when the write failed.
     */
    public void store(Bitmap bm, String fileName) {
        final String dirPath = getCacheDir().getAbsolutePath() + "/tmp";
        File dir = new File(dirPath);
        // mkdirs creates cache/tmp on first use; a directory that already exists is left as is.
        if (!dir.exists())
            dir.mkdirs();
        file = new File(getCacheDir().getAbsolutePath() + "/tmp", fileName);
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 10 has no effect on the output. A failed write
            // makes compress return false.
            if (!bm.compress(Bitmap.CompressFormat.PNG, 10, fOut)) {
                file = null;
            }
            fOut.flush();
        } catch (Exception eek) {
            eek.printStackTrace();
            file = null;
        }
    }

    /**
     * Identical to goToAddMore7Action; both use the appType from the last settings row.
     */
    public void lets_go_button(View view) {
        String appType;
        appType = "Free";

        try {
            SQLiteDatabase mydatabase = this.openOrCreateDatabase("Surfspot", MODE_PRIVATE, null);

            Cursor resultSet = mydatabase.rawQuery("SELECT appType FROM settings", null);
            int appTypeIndex = resultSet.getColumnIndex("appType");
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {
                appType = (resultSet.getString(appTypeIndex));
                resultSet.moveToNext();
            }
            resultSet.close();
            mydatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appType.equals("PAID")) {
            // go to paid map
            Intent paidIntent = new Intent(getApplicationContext(), MapsPaidActivity.class);
            paidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(paidIntent);
        } else {
            //go to FREE map
            Intent mapIntent = new Intent(getApplicationContext(), MapsActivity.class);
            mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mapIntent);
        }
    }
}
