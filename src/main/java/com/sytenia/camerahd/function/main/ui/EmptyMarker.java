/*
 * Declares a final class with no fields or methods.
 */
package com.sytenia.camerahd.function.main.ui;

public final class EmptyMarker {

}
