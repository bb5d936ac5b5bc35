/*
 * Builds a FilterShopModel from a JSON asset. Each object in its "groups" array becomes a
 * FilterGroup holding its texts, save flag, lock flag and filter names, and its storage path is
 * the server prefix joined to the group's own path. Reading or parsing errors are logged, not
 * thrown.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brinelin.imageeditlibrary.R;
import com.sytenia.camerahd.function.main.util.FileUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shop's groups from the data file filter/shop/groups.json of the assets. Each group's
 * folder is taken relative to the server, the default preference "filter_shop_server" or else
 * R.string.filter_shop_server.
 */
public class FilterShopModelLoader {

    public FilterShopModel load(Context context) {
        FilterShopModel model = new FilterShopModel();
        // The preference overrides the bundled server string; it is read once, before parsing, and
        // put in front of every group's path.
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("filter_shop_server", context.getString(R.string.filter_shop_server));
        try {
            JSONArray groups = new JSONObject(FileUtils.readAll(context.getAssets().open("filter/shop/groups.json")))
                    .getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject json = groups.getJSONObject(i);
                FilterGroup group = new FilterGroup();
                group.title = json.getString("title");
                group.subTitle = json.getString("subTitle");
                group.size = json.getString("size");
                group.saveFlag = json.getString("saveFlag");
                // Plain concatenation with no separator added, so the server value must already
                // end with whatever separator the paths need.
                group.storagePath = server + json.getString("path");
                // A missing "videoLock" reads as false, whereas a missing string field or
                // "filters" array throws and stops the read.
                group.videoLock = json.optBoolean("videoLock");
                JSONArray filters = json.getJSONArray("filters");
                for (int j = 0; j < filters.length(); j++) {
                    group.filters.add(filters.getString(j));
                }
                model.groups.add(group);
            }
        } catch (IOException | JSONException e) {
            // Groups added before the failing one stay in the model, so the caller gets a partial
            // or empty model, never null.
            Log.e("FilterShopModelLoader", "filter shop data not read", e);
        }
        return model;
    }
}
