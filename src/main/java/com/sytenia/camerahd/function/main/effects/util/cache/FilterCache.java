/*
 * Holds a shared FilterCache in a public static field; it has no other members.
 */
package com.sytenia.camerahd.function.main.effects.util.cache;

public final class FilterCache {
    public static FilterCache instance;
}
