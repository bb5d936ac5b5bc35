/*
 * Checks that two database helpers keep the tables and columns their readers look up by name. A
 * favourite-filter row is written to filter_table through FilterDbHelper, and it is read back
 * after the helper is closed and asked for again. A favourite-photo row is written through
 * ImageDbHelper and comes back with its path, time and duration. Each test writes through
 * getWritableDatabase and reads through getReadableDatabase on the instance that getInstance
 * returns.
 */
package com.sytenia.camerahd.function.main.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.image.singleselector.database.ImageDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterDbHelperTest {
    @Test
    public void favouriteFiltersWrittenAsTheCameraDoesAreReadBackAsLoadDataTaskReadsThem() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = FilterDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("filter_favorite_name", "warm");
        cv.put("filter_type_name", "lut");
        db.insert("filter_table", null, cv);
        // The helper is closed between the write and the read, so the query runs on a database
        // opened after the close. The row must therefore have been stored, not just held in the
        // open handle.
        FilterDbHelper.getInstance(context).close();

        Cursor query = FilterDbHelper.getInstance(context).getReadableDatabase().query("filter_table", null, null, null, null, null, null, null);
        // moveToNext steps from before the first row onto it; on an empty table the getString
        // calls below would fail.
        query.moveToNext();
        assertEquals("lut", query.getString(query.getColumnIndexOrThrow("filter_type_name")));
        assertEquals("warm", query.getString(query.getColumnIndexOrThrow("filter_favorite_name")));
        // Robolectric gives each test a fresh application, so the one insert above is the only
        // row.
        assertEquals(1, query.getCount());
        query.close();
    }

    @Test
    public void theGalleryDatabaseHoldsTheFavouritePhotoColumns() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues cv = new ContentValues();
        cv.put("favorite_path", "/sdcard/DCIM/a.jpg");
        cv.put("favorite_time", 123L);
        cv.put("favorite_duration", 4000L);
        ImageDbHelper.getInstance(context).getWritableDatabase().insert("favorite_table", null, cv);

        Cursor query = ImageDbHelper.getInstance(context).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
        query.moveToNext();
        assertEquals("/sdcard/DCIM/a.jpg", query.getString(query.getColumnIndexOrThrow("favorite_path")));
        assertEquals(123L, query.getLong(query.getColumnIndexOrThrow("favorite_time")));
        assertEquals(4000L, query.getLong(query.getColumnIndexOrThrow("favorite_duration")));
        query.close();
    }
}
