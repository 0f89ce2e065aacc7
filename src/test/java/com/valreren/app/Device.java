/*
 * Gives each test the state that login and sync would leave on the emulated device. data() reads
 * the stub file, and seed() writes the app object into the app table and the stub user into the
 * "user" preferences. Tests call seed before they build any screen. They call await after actions
 * whose results arrive off the main thread.
 */
package com.valreren.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.app.application.ValrerenContext;

import java.io.FileReader;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Leaves on the emulated device what login and sync would have: the app's row and the user.
 */
public class Device {
    /**
     * Parses the file again on each call, so a caller can edit the returned object, for example
     * remove keys before re-seeding, without affecting later calls. The path is relative to the
     * test run's working directory.
     */
    public static JsonObject data() throws IOException {
        try (FileReader reader = new FileReader("stubs/data.json")) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static void seed(JsonObject app) throws IOException {
        ContentValues row = new ContentValues();
        row.put("id", app.get("id").getAsString());
        row.put("name", app.get("name").getAsString());
        // The whole app object is kept as JSON in the data column. replace overwrites a row that
        // clashes on a unique key instead of failing, so a test can seed an edited object again
        // after setUp.
        row.put("data", app.toString());
        ValrerenContext context = ValrerenContext.getInstance();
        context.getDatabaseManager().getWritableDatabase().replace("app", null, row);
        // The user always comes from the stub file, never from the app argument. commit writes
        // synchronously, so the values are in place before a screen is opened.
        JsonObject user = data().getAsJsonObject("user");
        context.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("logged", user.get("logged").getAsBoolean())
                .putString("token", user.get("token").getAsString()).commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds. Each round moves the paused main looper 20 ms
        // forward and also sleeps 20 ms of real time, so background network threads can progress.
        // A false result means the condition still failed after the last round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
