package com.sytenia.camerahd.function.main.util;

import android.content.Context;

import com.base.common.packagecheck.PackageChecks;

/**
 * Labels of the pro-mode values and the package check that guards some camera controls.
 */
public final class LabelUtil {

    /**
     * The label shown for a camera value: words split at '-' and '_', each capitalised, for
     * example "cloudy-daylight" gives "Cloudy Daylight" and "continuous_picture" gives
     * "Continuous Picture".
     */
    public static String getLabel(String value) {
        StringBuilder label = new StringBuilder();
        for (String word : value.split("[-_]")) {
            // Empty pieces come from leading, doubled or trailing separators, e.g. "a--b" gives "A
            // B"; an empty value gives "".
            if (word.isEmpty()) {
                continue;
            }
            if (label.length() > 0) {
                label.append(' ');
            }
            // Only the first letter changes; the rest keep their case.
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }

    /**
     * Whether the app runs under a package that is not its own (a repackaged copy), which keeps
     * the guarded controls from working.
     */
    public static boolean isBlocked(Context context) {
        return !PackageChecks.isS20Camera(context.getPackageName());
    }
}
