package com.jalsario.words.journey;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test): runs the app in its host, Robolectric, the way Android does. It starts
 * the stand-in servers, lets Robolectric create App from the manifest, launches the launcher
 * activity from its launcher intent, runs the main looper until the menu has loaded its levels,
 * prints what the menu shows and writes target/start-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs this class through JUnit so the Robolectric runner sets up the app. The exit code is 0
     * only when the run passed.
     */
    public static void main(String[] args) throws Exception {
        // Must be set before the runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.install();
        Activity menu = Host.launchMenu();
        View play = menu.findViewById(R.id.menuPlay);
        System.out.println("Screen: " + menu.getClass().getSimpleName() + " of " + app.getClass().getName());
        System.out.println("Play: " + (play != null && play.getAlpha() == 1f ? "unlocked" : "locked"));
        print(menu.getWindow().getDecorView());
        View root = menu.getWindow().getDecorView();
        // Needs the decor view laid out with a size, and native graphics so that the drawn pixels
        // are real.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-menu.png");
    }

    private static void print(View view) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only clickable views with an id are listed, since getResourceEntryName needs a real id.
        if (view.getId() != View.NO_ID && view.isClickable()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("Button: " + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
