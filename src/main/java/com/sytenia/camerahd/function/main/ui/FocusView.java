/*
 * Declares FocusView, a class with no fields or methods.
 */
package com.sytenia.camerahd.function.main.ui;

public class FocusView {
}
