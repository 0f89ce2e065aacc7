/*
 * Builds the launch intent from system properties, then starts the screen it names and gives it
 * four seconds. Whichever screen that one starts replaces it, and this repeats until a screen
 * starts none. The texts and the screenshot come only from the last screen in that chain, plus the
 * latest dialog if it is still showing.
 */
package com.valreren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Runs the app on an emulated device against the stub API server (./start.sh starts both):
 * launches -Dactivity (a class under com.valreren.app, activity.MainActivity when none) with
 * -Dextras (key=value,...; true and false become booleans), follows the screens it opens, then
 * prints the texts on screen and writes target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Device.seed(Device.data().getAsJsonObject("app"));
        // The property is appended to the package prefix, so "activity.MainActivity" resolves to
        // com.valreren.app.activity.MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("com.valreren.app." + System.getProperty("activity", "activity.MainActivity")));
        // A missing extras property splits to one empty string, which has no "=" and is skipped,
        // like any entry without one. Because the split is limited to 2, "a=b=c" puts the string
        // "b=c" under key "a".
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            // Only the exact lowercase words become booleans, so "True" stays a string.
            if (pair.length == 2 && pair[1].matches("true|false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else if (pair.length == 2) {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        Activity activity = null;
        while (intent != null) {
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Each screen gets four seconds of wall time whatever it does. await keeps driving the
            // main looper meanwhile, and its return value is ignored.
            long end = System.currentTimeMillis() + 4000;
            Device.await(() -> System.currentTimeMillis() > end);
            // getNextStartedActivity removes the intent it returns. Null ends the loop, which
            // leaves activity as the last screen started.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("| " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Only the most recent dialog is considered, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
        // The size comes from the layout done by setup(). The NATIVE graphics mode on the class is
        // what lets draw() render real pixels.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks depth-first with parents before children. isShown also drops views hidden through an
     * ancestor, and empty texts are skipped. The instanceof in the loop condition gives zero
     * iterations for views that are not groups.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
