package surf.eddy.eddysurfreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): launches the activity that the manifest marks MAIN/LAUNCHER with the
 * replacement server running, opens each screen that the app goes on to, then prints the texts
 * of the screen it lands on and writes its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // SurfServer is started before the launcher so that the app's first requests are answered.
        AppTestSupport.startServer();
        Intent launcher = AppTestSupport.app().getPackageManager()
                .getLaunchIntentForPackage(AppTestSupport.app().getPackageName());
        Activity screen = AppTestSupport.open(launcher);
        // Each opened screen may start another; the chain is followed until none starts within
        // 2000 ms, leaving screen on the last one opened.
        for (Activity next; (next = AppTestSupport.follow(2000)) != null; ) {
            screen = next;
        }
        // Waits up to 10 s for registration to replace the default "no mash yet"; on timeout the
        // default is printed.
        AppTestSupport.idleUntil(() -> !"no mash yet".equals(
                AppTestSupport.query("SELECT mash FROM settings")), 10000);

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppTestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        System.out.println("settings.mash: " + AppTestSupport.query("SELECT mash FROM settings"));

        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in the NATIVE graphics mode.
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and target must already exist or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }
}
