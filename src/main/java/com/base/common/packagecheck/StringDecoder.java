package com.base.common.packagecheck;

/**
 * The hidden strings (sticker and thumbnail addresses) are ciphertext whose key is not in the
 * tree: decode hands each back as it is, so a download of one fails on its own error path.
 */
public final class StringDecoder {
    public static String decode(String text) {
        // The input comes back unchanged, null included.
        return text;
    }
}
