/*
 * Feeds FilterParamsParser JSON text for each params kind and checks the fields it fills. It then
 * feeds broken texts and expects each one to be refused with a JSONException. In a group, each
 * entry's "filter" key picks the kind, and a "glsl" name is read as a file from the directory
 * passed in.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderParams;
import com.sytenia.camerahd.function.main.effects.render.filter.group.FilterGroupParams;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayParams;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetParams;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterParamsParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachKindOfParamsFileIsRead() throws Exception {
        ShaderParams shader = FilterParamsParser.parseShaderParams(
                "{\"textures\": {\"pattern\": \"p.png\"}, \"uniforms\": {\"strength\": 0.25, \"angle\": 2}}");
        assertEquals("p.png", shader.textures.get("pattern"));
        assertEquals(0.25f, shader.uniforms.get("strength"), 0f);
        // An integer JSON value such as 2 is still read as a float uniform.
        assertEquals(2f, shader.uniforms.get("angle"), 0f);

        CustomShaderParams custom = FilterParamsParser.parseCustomShaderParams("{\"period\": 1.5, \"uniforms\": {\"squeeze\": 0.1}}");
        assertEquals(1.5f, custom.period, 0f);
        assertEquals(0.1f, custom.uniforms.get("squeeze"), 0f);

        PresetParams preset = FilterParamsParser.parsePresetParams("{\"lookup\": \"warm.png\"}");
        assertEquals("warm.png", preset.lookup);

        OverlayParams overlay = FilterParamsParser.parseOverlayParams("{\"images\": [\"a.png\", \"b.png\"], \"fps\": 8}");
        assertEquals(Arrays.asList("a.png", "b.png"), overlay.images);
        assertEquals(8f, overlay.fps, 0f);
        // The overlay text has no alpha, so the default of 1 applies.
        assertEquals(1f, overlay.alpha, 0f);

        // The group's custom pass names wave.glsl, so the file must exist in the directory before
        // parseGroupParams runs.
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "wave.glsl"));
        out.write("void main() {}".getBytes("UTF-8"));
        out.close();
        FilterGroupParams group = FilterParamsParser.parseGroupParams(folder.getRoot().getPath(),
                "{\"filters\": [{\"filter\": \"custom\", \"glsl\": \"wave.glsl\", \"period\": 2},"
                        + " {\"filter\": \"preset\", \"lookup\": \"t.png\"}, {\"filter\": \"overlay\", \"images\": [\"a.png\"]}]}");
        assertEquals(3, group.filters.size());
        CustomShaderParams wave = (CustomShaderParams) group.filters.get(0);
        // The source comes back with a newline after its only line, so the comparison must include
        // it.
        assertEquals("void main() {}\n", wave.shaderSource);
        assertEquals(2f, wave.period, 0f);
        assertEquals("t.png", ((PresetParams) group.filters.get(1)).lookup);
        assertTrue(group.filters.get(2) instanceof OverlayParams);
    }

    @Test
    public void aBrokenParamsFileIsRefused() throws Exception {
        String dir = folder.getRoot().getPath();
        // Each entry is broken in its own way: a uniform that is not a number, text cut off
        // mid-object, a preset with no lookup, an overlay with no images, and a group naming an
        // unknown filter kind.
        String[] broken = {
                "shader:{\"uniforms\": {\"strength\": \"strong\"}}",
                "shader:{\"uniforms\": ",
                "preset:{}",
                "overlay:{\"fps\": 8}",
                "group:{\"filters\": [{\"filter\": \"sparkle\"}]}",
        };
        for (String entry : broken) {
            // Only the first colon splits, so colons inside the JSON stay in the text.
            String kind = entry.substring(0, entry.indexOf(':'));
            String text = entry.substring(kind.length() + 1);
            try {
                if (kind.equals("shader")) {
                    FilterParamsParser.parseShaderParams(text);
                } else if (kind.equals("preset")) {
                    FilterParamsParser.parsePresetParams(text);
                } else if (kind.equals("overlay")) {
                    FilterParamsParser.parseOverlayParams(text);
                } else {
                    FilterParamsParser.parseGroupParams(dir, text);
                }
                // fail throws an AssertionError, which the JSONException catch does not take, so
                // any accepted entry fails the test and names itself.
                fail(entry);
            } catch (JSONException expected) {
            }
        }
    }
}
