/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.sytenia.camerahd.function.main.effects.content.model;

public class ContentEntry {
}
