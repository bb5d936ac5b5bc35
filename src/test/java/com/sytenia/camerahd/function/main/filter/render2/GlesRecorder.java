/*
 * Lets filter tests read back GL calls by uniform name. glGetUniformLocation turns each name into
 * a location, and the glUniform calls map that location back to the name. glActiveTexture picks
 * the unit key that glBindTexture writes under. Robolectric runs the resetter between tests, so no
 * values carry over.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test shadow of GLES20 that keeps the uniform values set by name, the texture bound on each unit
 * and hands out texture ids; every other call stays a no-op.
 */
@Implements(GLES20.class)
public class GlesRecorder {
    public static final Map<String, Float> floats = new HashMap<>();
    public static final Map<String, Integer> ints = new HashMap<>();
    public static final Map<Integer, Integer> unitTextures = new HashMap<>();
    private static final Map<Integer, String> names = new HashMap<>();
    private static int activeUnit;
    private static int nextId;

    @Resetter
    public static void reset() {
        floats.clear();
        ints.clear();
        unitTextures.clear();
        names.clear();
        activeUnit = 0;
        nextId = 0;
    }

    /**
     * The program argument is ignored, so a name gets the same location in every program. A new
     * name gets size + 1: the first name is 1, the second is 2.
     */
    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        for (Map.Entry<Integer, String> entry : names.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        names.put(names.size() + 1, name);
        return names.size();
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        floats.put(names.get(location), x);
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        ints.put(names.get(location), x);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            // Pre-increment makes the first id 1, so 0 is never handed out.
            textures[offset + i] = ++nextId;
        }
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        // Turns the GL_TEXTUREn constant into n; for example, GL_TEXTURE1 gives 1.
        activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // The target is ignored, and only the last texture bound on each unit is kept.
        unitTextures.put(activeUnit, texture);
    }
}
