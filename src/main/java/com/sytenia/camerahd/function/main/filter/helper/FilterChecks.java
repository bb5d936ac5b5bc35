package com.sytenia.camerahd.function.main.filter.helper;

public final class FilterChecks {

    /**
     * Reads the type's filterName field, so a null type throws NullPointerException.
     */
    public static String getFilterName(FilterType type) {
        return type.filterName;
    }

    /**
     * A downloaded or custom filter: a look-up table from a file, drawn by LutFilter.
     */
    public static boolean isLutFilter(FilterType type) {
        return type == FilterType.LUT;
    }
}
