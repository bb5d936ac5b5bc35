/*
 * Maps each FilterType to a new filter built with the application context. Pass-through types get
 * an ImageFilter, and named effects and presets get their own classes. Any type without a case
 * falls to the default branch: a LookupFilter reading the shared lookup.dat, with an index file
 * named after the lowercased enum constant. Each call returns a fresh instance, so callers own its
 * life cycle.
 */
package com.sytenia.camerahd.function.main.filter.helper;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.composite.CompositeFilter;
import com.sytenia.camerahd.function.main.filter.effect.GrayScaleFilter;
import com.sytenia.camerahd.function.main.filter.effect.InvertColorFilter;
import com.sytenia.camerahd.function.main.filter.effect.color.VignetteFilter;
import com.sytenia.camerahd.function.main.filter.render2.GlFilter;
import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.BeachFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.BrannanFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.CleanFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.CoralFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.CrispFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.FreshFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.FuOriginFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.GrassFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.InkwellFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.LolitaFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.LookupFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.NatureFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.PinkFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.RococoFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.RosyFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.SunsetFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.SweetyFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.UrbanFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.ValenciaFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.VintageFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.VividFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.WaldenFilter;
import com.sytenia.camerahd.function.main.ui.CameraApplication;

import java.util.Locale;

/**
 * Builds the filter of a FilterType. The look-up presets share one shader and one data file, and
 * each has its own index into that file.
 */
public final class FilterFactory {

    /**
     * The closing pass that the camera screen chains onto an effect's filters: draws its input as
     * it is.
     */
    public com.sytenia.camerahd.function.main.filter.render.GlFilter create() {
        // Comes from the render package, not render2 like the static create, so the two methods
        // return different types that cannot stand in for each other.
        return new com.sytenia.camerahd.function.main.filter.render.GlFilter();
    }

    public static GlFilter create(FilterType type) {
        // Every filter gets the application context rather than a screen's, so a filter held past
        // a screen does not keep that screen alive.
        Context context = CameraApplication.getInstance();
        // A null type throws NullPointerException here, because a switch on an enum dereferences
        // it.
        switch (type) {
            // STORE and NONE share LUT's branch and draw through a plain ImageFilter.
            case STORE:
            case NONE:
            case LUT:
                // No effect of its own: the LUT file is drawn by LutFilter, which takes its path.
                return new ImageFilter(context);
            case GRAY_SCALE:
                return new GrayScaleFilter(context);
            case INVERT_COLOR:
                return new InvertColorFilter(context);
            case COMPOSITE:
                return new CompositeFilter(context);
            case VIGNETTE_FILTER:
                return new VignetteFilter(context);
            // From here to WALDEN, each named preset has its own class, built from the context
            // alone.
            case BEACH:
                return new BeachFilter(context);
            case BRANNAN:
                return new BrannanFilter(context);
            case CLEAN:
                return new CleanFilter(context);
            case CORAL:
                return new CoralFilter(context);
            case CRISP:
                return new CrispFilter(context);
            case FRESH:
                return new FreshFilter(context);
            case FU_ORIGIN:
                return new FuOriginFilter(context);
            case GRASS:
                return new GrassFilter(context);
            case INKWELL:
                return new InkwellFilter(context);
            case LOLITA:
                return new LolitaFilter(context);
            case NATURE:
                return new NatureFilter(context);
            case PINK:
                return new PinkFilter(context);
            case ROCOCO:
                return new RococoFilter(context);
            case ROSY:
                return new RosyFilter(context);
            case SUNSET:
                return new SunsetFilter(context);
            case SWEETY:
                return new SweetyFilter(context);
            case URBAN:
                return new UrbanFilter(context);
            case VALENCIA:
                return new ValenciaFilter(context);
            case VINTAGE:
                return new VintageFilter(context);
            case VIVID:
                return new VividFilter(context);
            case WALDEN:
                return new WaldenFilter(context);
            // Example: a constant named ABC_DEF reads filter/textures/lookup/abc_def.idx.
            // Locale.US keeps the lowercasing stable in locales such as Turkish, where "I" would
            // otherwise become a dotless i. A new FilterType constant without a case lands here
            // and needs a matching .idx asset.
            default:
                return new LookupFilter(context, "filter/fsh/lookup/lookup.glsl",
                        "filter/textures/lookup/" + type.name().toLowerCase(Locale.US) + ".idx",
                        "filter/textures/lookup/lookup.dat");
        }
    }
}
