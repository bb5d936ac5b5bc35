package com.image.singleselector.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The gallery's database: favorite_table keeps the favourite photos and videos (path, time taken,
 * video duration), read into FavoriteList when the camera starts.
 */
public class ImageDbHelper extends SQLiteOpenHelper {
    private static ImageDbHelper instance;

    private ImageDbHelper(Context context) {
        // Version 1; onUpgrade does nothing, so raising it changes no tables.
        super(context, "image.db", null, 1);
    }

    public static synchronized ImageDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton keeps no activity alive.
            instance = new ImageDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint: one path can be stored more than once.
        db.execSQL("CREATE TABLE favorite_table (favorite_path TEXT, favorite_time INTEGER, favorite_duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
