package com.base.common.save;

/**
 * One size the edited picture can be saved at.
 */
public class SizeOption {
    /**
     * "Original", "Middle" or "Normal".
     */
    public final String name;
    /**
     * Width is in pixels; for "Original" it is the picture's upright size.
     */
    public final int width;
    public final int height;

    public SizeOption(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
