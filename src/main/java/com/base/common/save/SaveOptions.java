package com.base.common.save;

/**
 * How the edited picture is saved: its size and its format (".jpg" or ".png").
 */
public class SaveOptions {
    /**
     * This is one of the objects given to SaveDialog, not a copy.
     */
    public SizeOption sizeOption;
    public String format;
}
