package com.sytenia.camerahd.function.main.filter.preset.curve;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

/**
 * A contrast curve: darker shadows, brighter highlights.
 */
public final class ToneCurveFilter extends ShaderFilter {
    /**
     * Inside a group the filter draws into the group's own framebuffer and covers all of it, so
     * it does not clear first.
     */
    public boolean inGroup = false;

    public ToneCurveFilter(Context context) {
        super(context, "filter/fsh/curve/tone_curve.glsl");
    }

    @Override
    public final void clearFrame() {
        // Outside a group it clears to transparent black before drawing, as every ImageFilter draw
        // does.
        if (!inGroup) {
            super.clearFrame();
        }
    }
}
