/*
 * Image pass with shrunken geometry. darken copies the vertex array and multiplies each entry by
 * 0.60. In mode 2 with aspect correction on, it also divides the entries at indices 1, 4, 7 and 10
 * by 1.45. The result is then installed as the vertex buffer. The mode is read only while darken
 * runs, so a later mode change does not rescale an existing instance.
 */
package com.sytenia.camerahd.function.main.filter.composite;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.ui.CameraApplication;
import com.sytenia.camerahd.function.main.util.BufferUtil;

public final class DarkenFilter extends ImageFilter {

    /**
     * Read only by clearFrame; CompositeFilter, in the same package, sets it to true.
     */
    boolean bypass = false;

    @Override
    public final void clearFrame() {
        if (!bypass) {
            super.clearFrame();
        }
    }

    public DarkenFilter(Context context) {
        super(context);
    }

    /**
     * Returns this so it can be chained onto the constructor; each call starts again from
     * vertexData.vertices, so repeated calls rebuild the same buffer instead of compounding the
     * scale.
     */
    public final DarkenFilter darken() {
        // Copying leaves vertexData.vertices unchanged; only the new buffer carries the scaled
        // values.
        float[] darkenMat = new float[vertexData.vertices.length];
        System.arraycopy(vertexData.vertices, 0, darkenMat, 0, vertexData.vertices.length);
        if (IndicatorState.getMode() == 2 &&
                !CameraApplication.noAspectCorrection) {
            // every value is scaled, indices 1, 4, 7 and 10 are additionally divided by 1.45
            for (int i = 0; i < darkenMat.length; i++) {
                switch (i) {
                    case 0:
                        darkenMat[0] *= 0.60f;
                        break;
                    case 1:
                        darkenMat[1] *= 0.60f;
                        // Worked example: an entry of 1.0 here becomes 0.60 / 1.45 ≈ 0.414, while
                        // the same value at index 0 becomes 0.60.
                        darkenMat[1] /= 1.45f;
                        break;
                    case 2:
                        darkenMat[2] *= 0.60f;
                        break;
                    case 3:
                        darkenMat[3] *= 0.60f;
                        break;
                    case 4:
                        darkenMat[4] *= 0.60f;
                        darkenMat[4] /= 1.45f;
                        break;
                    case 5:
                        darkenMat[5] *= 0.60f;
                        break;
                    case 6:
                        darkenMat[6] *= 0.60f;
                        break;
                    case 7:
                        darkenMat[7] *= 0.60f;
                        darkenMat[7] /= 1.45f;
                        break;
                    case 8:
                        darkenMat[8] *= 0.60f;
                        break;
                    case 9:
                        darkenMat[9] *= 0.60f;
                        break;
                    case 10:
                        darkenMat[10] *= 0.60f;
                        darkenMat[10] /= 1.45f;
                        break;
                    case 11:
                        darkenMat[11] *= 0.60f;
                        break;
                    default:
                        break;
                }
            }
        } else {
            for (int i = 0; i < darkenMat.length; i++) {
                // Uniform scale: an entry of ±1.0 becomes ±0.60.
                darkenMat[i] *= 0.60f;
            }
        }
        vertexData.vertexBuffer = BufferUtil.createFloatBuffer(darkenMat);
        return this;
    }
}
