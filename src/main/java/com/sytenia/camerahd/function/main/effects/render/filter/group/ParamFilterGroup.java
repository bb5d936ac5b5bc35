/*
 * Builds a multi-pass group from FilterGroupParams: each pass object becomes the matching filter,
 * added in list order, and every filter gets the same effect folder to read its files from.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.group;

import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderParams;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayParams;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetParams;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;

/**
 * A group effect: one filter per pass of its params, each reading its files from the effect folder.
 */
public class ParamFilterGroup extends DefaultFilterGroup {
    public ParamFilterGroup(String dir, FilterGroupParams params) {
        // Objects of any other type, and null entries, match no branch and are skipped silently,
        // so the group can hold fewer filters than the params list.
        for (Object pass : params.filters) {
            // Tested before ShaderParams so that a custom pass, were it also a ShaderParams, still
            // gets its own filter.
            if (pass instanceof CustomShaderParams) {
                addFilter(new CustomShaderFilter(dir, (CustomShaderParams) pass));
            } else if (pass instanceof ShaderParams) {
                addFilter(new ShaderFilter(dir, (ShaderParams) pass));
            } else if (pass instanceof PresetParams) {
                addFilter(new PresetFilter(dir, (PresetParams) pass));
            } else if (pass instanceof OverlayParams) {
                addFilter(new OverlayFilter(dir, (OverlayParams) pass));
            }
        }
    }
}
