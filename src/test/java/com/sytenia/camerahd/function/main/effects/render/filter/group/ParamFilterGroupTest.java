/*
 * Builds ParamFilterGroup from effect folders in a temporary directory and draws it under the
 * GlesRecorder shadow. The shadow keeps what the GL calls set: the texture on each unit, and float
 * and int uniforms by name. The first test checks that a shader pass, a preset pass, an overlay
 * pass and one added GlFilter are drawn in order. It also checks that each pass's picture is bound
 * on unit 1 with its sampler pointing there. The second test moves the Robolectric clock between
 * draws and checks the custom shader's progress uniform and which overlay frame is chosen. Both
 * tests call init, then set an output size, then draw.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sytenia.camerahd.function.main.effects.gl.coords.VertexCoordinates;
import com.sytenia.camerahd.function.main.effects.render.filter.base.FilterParamsParser;
import com.sytenia.camerahd.function.main.filter.render.GlFilter;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;
import com.sytenia.camerahd.function.main.util.BufferUtil;
import com.sytenia.camerahd.function.main.util.FileUtils;
import com.sytenia.camerahd.function.main.util.TextureCoords;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParamFilterGroupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Every picture holds the same 2x2 pixels, so different texture ids on unit 1 come from
     * separate uploads, not from different content.
     */
    private void picture(String name) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
        Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void aGroupFromAnEffectFolderDrawsEachOfItsPassesWithItsPicturesAndUniforms() throws Exception {
        String dir = folder.getRoot().getPath();
        write("tint.glsl", "uniform float strength;\nuniform sampler2D pattern;\nvoid main() {}\n");
        picture("pattern.png");
        picture("table.png");
        picture("paw.png");
        write("params.txt", "{\"filters\": ["
                + "{\"filter\": \"shader\", \"glsl\": \"tint.glsl\", \"textures\": {\"pattern\": \"pattern.png\"}, \"uniforms\": {\"strength\": 0.25}},"
                + "{\"filter\": \"preset\", \"lookup\": \"table.png\"},"
                + "{\"filter\": \"overlay\", \"images\": [\"paw.png\"], \"alpha\": 0.5}]}");
        FilterGroupParams params = FilterParamsParser.parseGroupParams(dir,
                FileUtils.readAll(new FileInputStream(new File(dir, "params.txt"))));
        ParamFilterGroup group = new ParamFilterGroup(dir, params);
        // The added GlFilter becomes a fourth pass after the three from the file, hence pass
        // indices 0 to 3.
        group.addFilter(new GlFilter());
        final List<Integer> passes = new ArrayList<>();
        final List<Integer> unit1Textures = new ArrayList<>();
        // onPassCompleted reads unit 1 right after each pass, catching the texture that pass bound
        // before the next pass replaces it.
        group.setCallback(new MultiPassFilter.Callback() {
            @Override
            public void onTextureAvailable(int texture) {
            }

            @Override
            public void onPassCompleted(MultiPassFilter filter, int passIndex) {
                passes.add(passIndex);
                unit1Textures.add(GlesRecorder.unitTextures.get(1));
            }
        });

        group.init();
        group.onOutputSizeChanged(720, 1280);
        // Input texture 5 is drawn with the full-screen vertices and the normal texture
        // coordinates.
        group.draw(5, -1, BufferUtil.createFloatBuffer(VertexCoordinates.VERTICES),
                BufferUtil.createFloatBuffer(TextureCoords.NORMAL_COORDS));

        assertEquals(Arrays.asList(0, 1, 2, 3), passes);
        // strength comes from the shader entry's uniforms, and alpha comes from the overlay entry.
        assertEquals(0.25f, GlesRecorder.floats.get("strength"), 0f);
        assertEquals(0.5f, GlesRecorder.floats.get("alpha"), 0f);
        // each picture is its own texture on unit 1, bound to the sampler of its name
        assertEquals(1, (int) GlesRecorder.ints.get("pattern"));
        assertEquals(1, (int) GlesRecorder.ints.get("lookup"));
        assertEquals(1, (int) GlesRecorder.ints.get("overlay"));
        assertNotNull(unit1Textures.get(0));
        assertNotEquals(unit1Textures.get(0), unit1Textures.get(1));
        assertNotEquals(unit1Textures.get(1), unit1Textures.get(2));
    }

    @Test
    public void overlayFramesAndCustomShaderProgressFollowTheClock() throws Exception {
        String dir = folder.getRoot().getPath();
        write("wave.glsl", "uniform float progress;\nvoid main() {}\n");
        picture("paw001.png");
        picture("paw002.png");
        ParamFilterGroup group = new ParamFilterGroup(dir, FilterParamsParser.parseGroupParams(dir, "{\"filters\": ["
                + "{\"filter\": \"custom\", \"glsl\": \"wave.glsl\", \"period\": 2},"
                + "{\"filter\": \"overlay\", \"images\": [\"paw001.png\", \"paw002.png\"], \"fps\": 4}]}"));
        group.init();
        group.onOutputSizeChanged(720, 1280);
        List<Integer> frames = new ArrayList<>();
        // The three draws happen at 0, 250 and 500 ms on the clock. The unit 1 texture recorded
        // after each draw comes from the overlay, which is the last of the two passes.
        for (int i = 0; i < 3; i++) {
            group.draw(5, -1, BufferUtil.createFloatBuffer(VertexCoordinates.VERTICES),
                    BufferUtil.createFloatBuffer(TextureCoords.NORMAL_COORDS));
            frames.add(GlesRecorder.unitTextures.get(1));
            if (i == 1) {
                // By the second draw, 250 ms have passed since the first; 0.25 s of a 2 s period
                // gives 0.125.
                assertEquals(0.125f, GlesRecorder.floats.get("progress"), 0.001f);
            }
            // Robolectric's clock moves only when advanced, so any draws between two advances see
            // the same time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        }
        // a quarter of a second a frame: the second picture, then the first again
        assertNotEquals(frames.get(0), frames.get(1));
        assertEquals(frames.get(0), frames.get(2));
    }
}
