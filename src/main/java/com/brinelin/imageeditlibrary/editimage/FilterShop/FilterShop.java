package com.brinelin.imageeditlibrary.editimage.FilterShop;

import java.io.File;
import java.util.ArrayList;

/**
 * Where a filter group comes from and where it is kept.
 */
public final class FilterShop {

    /**
     * The address of each filter picture of the group.
     */
    public static ArrayList<String> getFilterGroupUrls(FilterGroup filterGroup) {
        // One address per filter, in the group's filter order; an empty filter list gives an empty
        // list.
        ArrayList<String> urls = new ArrayList<>();
        for (String filter : filterGroup.filters) {
            // A group kept at "groups/warm" with filters "a" and "b" gives "groups/warm/a.png" and
            // "groups/warm/b.png".
            urls.add(filterGroup.storagePath + "/" + filter + ".png");
        }
        return urls;
    }

    public static String getSaveDir(String filesDir, String saveFlag) {
        // The folder for a group's files: filesDir and saveFlag joined with the platform's
        // separator.
        return filesDir + File.separator + saveFlag;
    }
}
