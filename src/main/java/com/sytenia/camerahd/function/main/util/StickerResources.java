package com.sytenia.camerahd.function.main.util;

import java.util.ArrayList;

/**
 * The lists of the online sticker tabs 2 to 6: each sticker's address and thumbnail address (tab 2
 * also its name and extra), filled while the lists load. A tab binds its lists once each has
 * reached the tab's count.
 */
public final class StickerResources {
    /**
     * Tab 2 keeps four lists, the other tabs two; lists of one tab are bound only after each
     * reaches that tab's count.
     */
    public static final ArrayList<String> tab2Urls = new ArrayList<>();
    public static final ArrayList<String> tab2Thumbs = new ArrayList<>();
    public static final ArrayList<String> tab2Names = new ArrayList<>();
    public static final ArrayList<String> tab2Extras = new ArrayList<>();
    /**
     * Each tab count starts at 0 and is set while the lists load.
     */
    public static int tab2Count;
    public static final ArrayList<String> tab3Urls = new ArrayList<>();
    public static final ArrayList<String> tab3Thumbs = new ArrayList<>();
    public static int tab3Count;
    public static final ArrayList<String> tab4Urls = new ArrayList<>();
    public static final ArrayList<String> tab4Thumbs = new ArrayList<>();
    public static int tab4Count;
    public static final ArrayList<String> tab5Urls = new ArrayList<>();
    public static final ArrayList<String> tab5Thumbs = new ArrayList<>();
    public static int tab5Count;
    public static final ArrayList<String> tab6Urls = new ArrayList<>();
    public static final ArrayList<String> tab6Thumbs = new ArrayList<>();
    public static int tab6Count;
}
