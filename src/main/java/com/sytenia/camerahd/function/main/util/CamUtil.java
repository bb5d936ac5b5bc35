package com.sytenia.camerahd.function.main.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Camera value formatting.
 */
public final class CamUtil {

    /**
     * The zoom ratio with one decimal, rounded half up, for example 1.25 gives "1.3".
     */
    public static String formatZoom(float zoom) {
        // valueOf goes through the widened value's decimal string, and toPlainString never gives
        // exponent notation.
        return BigDecimal.valueOf(zoom).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
