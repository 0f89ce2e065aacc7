/*
 * Stores each App as one row keyed by id, with its name beside it for lookup and the whole object
 * as JSON in data. The repository runs one query per lookup and parses the first matching row with
 * Gson, returning null when none matches. No method in this class writes rows.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.valreren.app.model.App;

/**
 * The app database that login and sync fill: one row per App, its JSON in data.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private final AppRepository appRepository = new AppRepository();

    public DatabaseManager(Context context) {
        super(context, "valreren.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app (id TEXT PRIMARY KEY, name TEXT, data TEXT)");
    }

    /**
     * The schema version is 1 and onUpgrade does nothing, so a higher version passed to the
     * constructor would keep the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AppRepository getAppRepository() {
        return appRepository;
    }

    public class AppRepository {
        /** Declared Object: callers cast to App. */
        public Object findOneById(String id) {
            return find("id", id);
        }

        public App findOneByName(String name) {
            return find("name", name);
        }

        private App find(String column, String value) {
            try (Cursor cursor = getReadableDatabase().query("app", new String[]{"data"},
                    column + " = ?", new String[]{value}, null, null, null)) {
                return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), App.class) : null;
            }
        }
    }
}
