/*
 * Reads the fragment shader source from assets in the constructor, on the constructing thread;
 * compiling waits for init on the GL thread.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import android.content.Context;

import com.sytenia.camerahd.function.main.util.FileUtils;

import java.io.IOException;

/**
 * An ImageFilter whose fragment shader is an asset file.
 */
public class ShaderFilter extends ImageFilter {
    public ShaderFilter(Context context, String fragmentShaderAsset) {
        super(VERTEX_SHADER, readAsset(context, fragmentShaderAsset));
    }

    private static String readAsset(Context context, String path) {
        try {
            return FileUtils.readAll(context.getAssets().open(path));
        } catch (IOException e) {
            // A missing or unreadable asset fails the constructor with this unchecked exception,
            // keeping the IOException as cause.
            throw new IllegalStateException("no shader asset " + path, e);
        }
    }
}
