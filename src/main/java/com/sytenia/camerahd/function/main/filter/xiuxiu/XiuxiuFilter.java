/*
 * Turns one preset name into the three asset paths LookupFilter takes: a .glsl shader, a .idx file
 * and a .dat file.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public class XiuxiuFilter extends LookupFilter {
    public XiuxiuFilter(Context context, String name) {
        // Each path uses the lowercased name, so "Beach" becomes
        // filter/textures/xiuxiuxiu/beach.idx.
        super(context, "filter/fsh/xiuxiuxiu/" + name.toLowerCase() + ".glsl",
                "filter/textures/xiuxiuxiu/" + name.toLowerCase() + ".idx",
                "filter/textures/xiuxiuxiu/" + name.toLowerCase() + ".dat");
    }
}
