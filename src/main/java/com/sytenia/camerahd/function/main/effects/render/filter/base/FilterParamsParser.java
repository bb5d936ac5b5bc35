/*
 * Each public method parses its text into a new JSONObject and passes it to a private reader.
 * parseGroupParams runs the same readers over each element of "filters", so a group pass carries
 * the same fields as a stand-alone file. Group shader and custom passes also read their GLSL from
 * dir, which can throw IOException. When textures or uniforms are missing, the maps keep whatever
 * they held at creation; period and fps default to 0 and alpha to 1, while lookup, images and glsl
 * are required.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.base;

import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderParams;
import com.sytenia.camerahd.function.main.effects.render.filter.group.FilterGroupParams;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayParams;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetParams;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;
import com.sytenia.camerahd.function.main.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Reads the params.txt of an effect folder (JSON). Shader and custom effects:
 * {"textures": {"sampler": "picture.png"}, "uniforms": {"name": 0.5}}, custom ones also "period"
 * (seconds); presets: {"lookup": "table.png"}; overlays: {"images": ["a.png", ...], "fps": 10,
 * "alpha": 0.8}; groups: {"filters": [...]}, one object per pass whose "filter" is "shader" or
 * "custom" (with "glsl", the shader's file in the folder), "preset" or "overlay", with the fields of
 * that kind. A malformed file throws JSONException.
 */
public final class FilterParamsParser {

    public static ShaderParams parseShaderParams(String text) throws JSONException {
        return readShader(new JSONObject(text), new ShaderParams());
    }

    public static CustomShaderParams parseCustomShaderParams(String text) throws JSONException {
        return readCustom(new JSONObject(text));
    }

    public static PresetParams parsePresetParams(String text) throws JSONException {
        return readPreset(new JSONObject(text));
    }

    public static OverlayParams parseOverlayParams(String text) throws JSONException {
        return readOverlay(new JSONObject(text));
    }

    public static FilterGroupParams parseGroupParams(String dir, String text) throws JSONException, IOException {
        FilterGroupParams group = new FilterGroupParams();
        // A missing "filters" key throws; an empty array gives a group with no passes.
        JSONArray passes = new JSONObject(text).getJSONArray("filters");
        for (int i = 0; i < passes.length(); i++) {
            JSONObject pass = passes.getJSONObject(i);
            String kind = pass.getString("filter");
            if (kind.equals("shader") || kind.equals("custom")) {
                // The custom branch also reads period through readCustom.
                ShaderParams shader = kind.equals("shader") ? readShader(pass, new ShaderParams()) : readCustom(pass);
                // The glsl name is resolved inside dir, and a missing file throws
                // FileNotFoundException.
                shader.shaderSource = FileUtils.readAll(new FileInputStream(new File(dir, pass.getString("glsl"))));
                group.filters.add(shader);
            } else if (kind.equals("preset")) {
                group.filters.add(readPreset(pass));
            } else if (kind.equals("overlay")) {
                group.filters.add(readOverlay(pass));
            } else {
                // Any other kind, or a different case such as "Shader", stops the whole group.
                throw new JSONException("unknown filter " + kind);
            }
        }
        return group;
    }

    /**
     * Generic so that readCustom fills a CustomShaderParams with the same code and gets its own
     * type back.
     */
    private static <T extends ShaderParams> T readShader(JSONObject json, T params) throws JSONException {
        JSONObject textures = json.optJSONObject("textures");
        if (textures != null) {
            for (Iterator<String> names = textures.keys(); names.hasNext(); ) {
                String name = names.next();
                params.textures.put(name, textures.getString(name));
            }
        }
        JSONObject uniforms = json.optJSONObject("uniforms");
        if (uniforms != null) {
            for (Iterator<String> names = uniforms.keys(); names.hasNext(); ) {
                String name = names.next();
                // Each uniform is stored as a float narrowed from the JSON double; for example,
                // 0.5 stays 0.5.
                params.uniforms.put(name, (float) uniforms.getDouble(name));
            }
        }
        return params;
    }

    private static CustomShaderParams readCustom(JSONObject json) throws JSONException {
        CustomShaderParams params = readShader(json, new CustomShaderParams());
        // 0 when absent, which CustomShaderFilter treats as a still effect with progress fixed at
        // 0.
        params.period = (float) json.optDouble("period", 0);
        return params;
    }

    private static PresetParams readPreset(JSONObject json) throws JSONException {
        PresetParams params = new PresetParams();
        params.lookup = json.getString("lookup");
        return params;
    }

    private static OverlayParams readOverlay(JSONObject json) throws JSONException {
        OverlayParams params = new OverlayParams();
        // Required; a missing "images" throws. The order is kept, so the list holds the frames in
        // sequence.
        JSONArray images = json.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            params.images.add(images.getString(i));
        }
        params.fps = (float) json.optDouble("fps", 0);
        // A missing alpha gives 1, which leaves the overlay at full strength.
        params.alpha = (float) json.optDouble("alpha", 1);
        return params;
    }
}
