/*
 * Checks EffectInstaller. extractZip unpacks a package into the online effect folder with its
 * entry paths kept, and a corrupt or missing file installs nothing without throwing. installAssets
 * clears the local effect folder and writes one folder per catalog entry. Each folder's params,
 * pictures and shader file must load the way the camera loads them.
 */
package com.sytenia.camerahd.function.main.effects.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytenia.camerahd.function.main.effects.render.filter.base.FilterParamsParser;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayParams;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetParams;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;
import com.sytenia.camerahd.function.main.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectInstallerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Arguments come in pairs: an entry name, then its text. newFile fails if effect.zip already
     * exists, so this is called at most once per test.
     */
    private File effectPackage(String... namesAndContents) throws Exception {
        File zip = folder.newFile("effect.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < namesAndContents.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndContents[i]));
            out.write(namesAndContents[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    private static String read(File file) throws Exception {
        return FileUtils.readAll(new FileInputStream(file));
    }

    @Test
    public void aDownloadedPackageIsUnpackedIntoTheOnlineEffectFolder() throws Exception {
        // The entry names carry the folder 10012_2 and a nested frames path, and both are kept
        // under the online effect folder.
        File zip = effectPackage("10012_2/params.txt", "{\"type\":0}", "10012_2/glsl", "void main() {}",
                "10012_2/frames/a001.png", "png");

        EffectInstaller.extractZip(zip.getPath());

        File dir = new File(EffectPaths.onlineEffectDir(), "10012_2");
        // readAll returns each file with a newline after its last line, so every expected text
        // ends in one.
        assertEquals("{\"type\":0}\n", read(new File(dir, "params.txt")));
        assertEquals("void main() {}\n", read(new File(dir, "glsl")));
        assertEquals("png\n", read(new File(dir, "frames/a001.png")));
    }

    @Test
    public void aFileThatIsNoPackageInstallsNothingAndAMissingOneIsIgnored() throws Exception {
        File notZip = folder.newFile("broken.zip");
        FileOutputStream out = new FileOutputStream(notZip);
        out.write("not a zip".getBytes("UTF-8"));
        out.close();

        // Both calls must return without throwing, since any exception fails the test.
        EffectInstaller.extractZip(notZip.getPath());
        EffectInstaller.extractZip(new File(folder.getRoot(), "missing.zip").getPath());

        String[] installed = new File(EffectPaths.onlineEffectDir()).list();
        // list returns null when the folder was never made, which also counts as nothing
        // installed.
        assertEquals(0, installed == null ? 0 : installed.length);
    }

    @Test
    public void installingFromAssetsReplacesTheLocalEffectsWithAWorkingFolderPerCatalogEntry() throws Exception {
        // old/params.txt plays the part of a leftover install and must be gone after installing.
        File stale = new File(EffectPaths.localEffectDir(), "old/params.txt");
        assertTrue(stale.getParentFile().mkdirs());
        assertTrue(stale.createNewFile());
        // The catalog lists are filled before installing, and the loop below walks them to know
        // which folders to expect.
        EffectCatalog.initEffectList();
        EffectCatalog.initBeautyList();

        EffectInstaller.installAssets(RuntimeEnvironment.getApplication());

        assertFalse(stale.exists());
        List<String> dirs = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        for (EffectCatalog.EffectItem item : EffectCatalog.EFFECTS) {
            dirs.add(item.displayName);
            types.add(item.type);
        }
        for (EffectCatalog.BeautyItem item : EffectCatalog.BEAUTY_ITEMS) {
            // Beauty items with a negative type get no folder and are left out.
            if (item.type >= 0) {
                dirs.add(item.displayName);
                types.add(item.type);
            }
        }
        // 51 folders: one for every effect plus one for each beauty item with type 0 or above.
        assertEquals(51, dirs.size());
        for (int i = 0; i < dirs.size(); i++) {
            File dir = new File(EffectPaths.localEffectDir(), dirs.get(i));
            String params = read(new File(dir, "params.txt"));
            List<Object> passes = new ArrayList<>();
            // as MainCamActivity.createFilter reads them
            if (types.get(i) == 0) {
                passes.add(FilterParamsParser.parseShaderParams(params));
            } else if (types.get(i) == 2) {
                passes.add(FilterParamsParser.parseCustomShaderParams(params));
            } else {
                // The folder name is the assert message, so a failure names the entry.
                assertEquals(dirs.get(i), 3, (int) types.get(i));
                passes.addAll(FilterParamsParser.parseGroupParams(dir.getPath(), params).filters);
            }
            for (Object pass : passes) {
                List<String> pictures = new ArrayList<>();
                if (pass instanceof ShaderParams) {
                    pictures.addAll(((ShaderParams) pass).textures.values());
                } else if (pass instanceof PresetParams) {
                    pictures.add(((PresetParams) pass).lookup);
                } else {
                    pictures.addAll(((OverlayParams) pass).images);
                }
                for (String picture : pictures) {
                    // Every picture a pass names must be a file in that effect's folder.
                    assertTrue(dirs.get(i) + " " + picture, new File(dir, picture).isFile());
                }
            }
            // Single-pass types also need a shader source file named glsl; groups name their
            // shader files per pass inside params.
            if (types.get(i) != 3) {
                assertTrue(dirs.get(i), new File(dir, "glsl").isFile());
            }
        }
    }
}
