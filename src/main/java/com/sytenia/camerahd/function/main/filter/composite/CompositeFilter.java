/*
 * Builds a preview pipeline in which FilterGroup holds, added in this order, a tone curve, a
 * vertical blur, a horizontal blur and a plain image pass. Both blur passes run at a quarter of
 * the given size. A darken filter is kept out of the group and is drawn afterwards from the same
 * input texture id. Each lifecycle call goes to the group first and then to the darken filter, so
 * the two are initialized, sized and freed together.
 */
package com.sytenia.camerahd.function.main.filter.composite;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.preset.curve.ToneCurveFilter;
import com.sytenia.camerahd.function.main.filter.effect.BlurFilter;
import com.sytenia.camerahd.function.main.filter.render2.FilterGroup;
import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.ui.CameraApplication;

public final class CompositeFilter extends FilterGroup {
    private DarkenFilter darkenFilter;

    public CompositeFilter(Context context) {
        ToneCurveFilter toneCurve = new ToneCurveFilter(context);
        toneCurve.inGroup = true;
        addFilter(toneCurve);
        BlurFilter vBlur = BlurFilter.create();
        // blurStepY alone makes this pass sample only along y, two texels per step; blurStepX
        // stays 0.
        vBlur.blurStepY = 2;
        vBlur.halfSize = true;
        addFilter(vBlur);
        BlurFilter hBlur = BlurFilter.create();
        hBlur.blurStepX = 2;
        hBlur.halfSize = true;
        addFilter(hBlur);
        addFilter(new ImageFilter(context));
        // darken() runs here, so the vertex scaling uses whatever mode IndicatorState reports at
        // construction.
        DarkenFilter darkenFilter = new DarkenFilter(context).darken();
        // With bypass set, the darken filter's clearFrame skips the inherited clear before it
        // draws.
        darkenFilter.bypass = true;
        this.darkenFilter = darkenFilter;
    }

    @Override
    public final void draw(int texId) {
        super.draw(texId);
        darkenFilter.draw(texId);
    }

    @Override
    public final void init() {
        super.init();
        darkenFilter.init();
    }

    @Override
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        if (IndicatorState.getMode() == 2
                && !CameraApplication.noAspectCorrection) {
            // In mode 2 with aspect correction on, the height comes from the width alone: a width
            // of 1080 gives round(1782.0) = 1782, whatever height was passed.
            darkenFilter.setSize(width, Math.round(width * 1.65f));
        } else {
            darkenFilter.setSize(width, height);
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        darkenFilter.destroy();
    }
}
