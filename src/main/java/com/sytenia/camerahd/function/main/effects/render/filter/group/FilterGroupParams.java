package com.sytenia.camerahd.function.main.effects.render.filter.group;

import java.util.ArrayList;
import java.util.List;

/**
 * The passes of a group effect, in drawing order: each a ShaderParams, CustomShaderParams,
 * PresetParams or OverlayParams.
 */
public class FilterGroupParams {
    /**
     * The list is typed Object. ParamFilterGroup tests CustomShaderParams before ShaderParams and
     * ignores any other type.
     */
    public final List<Object> filters = new ArrayList<>();
}
