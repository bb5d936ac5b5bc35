/*
 * Declares an empty class with no fields or methods.
 */
package com.sytenia.camerahd.function.main.ui.dialog;

public class PromptDialog {
}
