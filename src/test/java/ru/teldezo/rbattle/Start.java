/*
 * Draws one launch of the game to target/screen.png. A MakerServer on a free port takes the app's
 * posts, First goes through create, start, resume and visible, a second of main-looper time
 * passes, and the window's decor view is painted into an ARGB bitmap.
 */
package ru.teldezo.rbattle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import studio.MakerServer;

/**
 * The start: Robolectric is the host here. It starts the server stand-in, starts First as Android
 * does, lets message 7 lay out the board and writes a screenshot. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        MakerServer server = new MakerServer(0);
        MainActivity.serverBaseUrl = server.baseUrl();
        First first = Robolectric.buildActivity(First.class).create().start().resume().visible().get();
        // The main looper is paused under Robolectric; idleFor moves its clock one second and runs
        // the work posted in that time, so the board is laid out before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        View screen = first.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes draw paint real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }
}
