package com.brinelin.imageeditlibrary.editimage.FilterShop;

import java.util.ArrayList;

/**
 * One group of the filter shop: look-up filters downloaded together.
 */
public class FilterGroup {
    public String title;
    public String subTitle;
    /**
     * Download size in megabytes, as "0.6M".
     */
    public String size;
    /**
     * Folder of the group under the files dir, and the preference key that marks it downloaded.
     */
    public String saveFlag;
    /**
     * Address of the group's folder on the server.
     */
    public String storagePath;
    /**
     * Names of the group's filters; each is the look-up picture name.png.
     */
    public ArrayList<String> filters = new ArrayList<>();
    /**
     * Locked until a rewarded video is watched.
     */
    public boolean videoLock;
    public boolean downloading;

    @Override
    public String toString() {
        // This is for logs: the title, then the filter names as a list.
        return title + " " + filters;
    }
}
