package com.ralsatia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Starts the app the way the README's start command does (mvn -B test -Dtest=StartApp): the backend
 * replacement, then MainActivity in Robolectric, idling the main looper until the home feed has
 * loaded; prints the texts on screen and writes target/startapp.png. Not a test by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            View root = c.get().getWindow().getDecorView();
            // Loaded: the feed was asked for and what the screen shows has not changed for a second.
            String last = "";
            // At most 400 rounds of 50 ms (about 20 s); 20 unchanged rounds make one second of
            // stable screen.
            int stable = 0;
            for (int i = 0; i < 400 && stable < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // A real sleep, so backend and network threads outside the looper can deliver
                // their answers.
                Thread.sleep(50);
                String now = String.join("\n", texts(root));
                boolean asked = backend.last(MainActivityTest.FEED_PATH) != null;
                // Counting starts only once the feed was requested and the screen shows text; any
                // change resets it to 0.
                stable = asked && !now.isEmpty() && now.equals(last) ? stable + 1 : 0;
                last = now;
            }
            // An unsettled feed is reported, not failed; the screenshot is still written.
            System.out.println(stable >= 20 ? "StartApp: the home feed has loaded" : "StartApp: the home feed did not settle within the bound");
            System.out.println("StartApp: the screen shows:");
            for (String t : texts(root)) System.out.println("  " + t);

            int w = 720, h = 1280; // the screen of the qualifiers: 360x640 dp at 2x
            // Measured and laid out explicitly at the pixel size, so the decor view has a size to
            // draw into.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // basedir is set by Maven; without it the path is relative to the working directory.
            File out = new File(System.getProperty("basedir", "."), "target/startapp.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream f = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
            System.out.println("StartApp: screenshot " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are dropped, and newlines are flattened so each view prints as one line.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
