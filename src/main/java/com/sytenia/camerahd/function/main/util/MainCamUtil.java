package com.sytenia.camerahd.function.main.util;

import android.content.Context;

import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;

import java.io.File;
import java.util.ArrayList;

/**
 * State the camera screen shares with its download panels: which server list downloads start
 * from, and the online effect catalogues (names, download URLs, and the count each catalogue
 * must reach before its panel uses it). Nothing fills the catalogues yet, so each stays empty.
 */
public final class MainCamUtil {
    /**
     * Whether downloads start from the CN server list; nothing sets it yet.
     */
    public static boolean useCnServer;
    /**
     * Set when a download from the active server list timed out.
     */
    public static boolean serverBusy;
    /**
     * The value logged with a download timeout event.
     */
    public static String eventLabel;

    /**
     * Each count below is the size its catalogue's lists must reach before the panel reads them; 0
     * until set.
     */
    public static int styleCount;
    public static final ArrayList<String> styleNames = new ArrayList<>();
    public static final ArrayList<String> styleUrls = new ArrayList<>();
    public static final ArrayList<String> stylePics = new ArrayList<>();
    public static final ArrayList<String> styleGifs = new ArrayList<>();

    public static int summerCount;
    public static final ArrayList<String> summerNames = new ArrayList<>();
    public static final ArrayList<String> summerUrls = new ArrayList<>();

    public static int lensCount;
    public static final ArrayList<String> lensNames = new ArrayList<>();
    public static final ArrayList<String> lensUrls = new ArrayList<>();

    public static int sceneCount;
    public static final ArrayList<String> sceneNames = new ArrayList<>();
    public static final ArrayList<String> sceneUrls = new ArrayList<>();

    public static int frameCount;
    public static final ArrayList<String> frameNames = new ArrayList<>();
    public static final ArrayList<String> frameUrls = new ArrayList<>();

    /**
     * Sizes of the downloaded glasses and effect catalogues.
     */
    public static int glassesCount;
    public static int effectCount;

    /**
     * Makes the folders the effect and sticker packages are unpacked into.
     */
    public static void prepareEffectFiles(Context context) {
        // Each folder is made with its parents; existing ones are kept and a failure goes
        // unreported.
        new File(EffectPaths.localEffectDir()).mkdirs();
        new File(EffectPaths.onlineEffectDir()).mkdirs();
        new File(EffectPaths.stickerDir()).mkdirs();
    }
}
