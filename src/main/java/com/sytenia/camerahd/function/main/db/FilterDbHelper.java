package com.sytenia.camerahd.function.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The camera's filter database: filter_table keeps the favourite filters (type and name). The
 * camera screen rewrites the table on pause and LoadDataTask reads it back on start.
 */
public class FilterDbHelper extends SQLiteOpenHelper {
    private static FilterDbHelper instance;

    private FilterDbHelper(Context context) {
        // The version is 1; raising it runs onUpgrade, which leaves the existing table as it is.
        super(context, "filter.db", null, 1);
    }

    public static synchronized FilterDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the single instance from holding on to an activity.
            instance = new FilterDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the 20 in varchar(20), so longer names are stored whole.
        db.execSQL("CREATE TABLE filter_table (filter_type_name varchar(20) , filter_favorite_name varchar(20));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
