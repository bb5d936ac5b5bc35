package com.sytenia.camerahd.function.main.effects.render.filter.preset;

/**
 * A colour preset: the file name, in the effect folder, of its 64 x 8 look-up table picture.
 */
public class PresetParams {
    /**
     * File name relative to the effect folder.
     */
    public String lookup;
}
