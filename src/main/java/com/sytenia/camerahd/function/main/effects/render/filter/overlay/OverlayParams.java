package com.sytenia.camerahd.function.main.effects.render.filter.overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of the effect folder laid over the input: one after another at fps frames a second (a
 * single picture stays), with the given opacity.
 */
public class OverlayParams {
    public final List<String> images = new ArrayList<>();
    /**
     * Pictures per second; 0 stays on the first picture.
     */
    public float fps;
    public float alpha = 1f;
}
