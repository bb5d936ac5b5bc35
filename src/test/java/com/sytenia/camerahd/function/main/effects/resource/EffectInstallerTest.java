package com.sytenia.camerahd.function.main.effects.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytenia.camerahd.function.main.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
        File zip = effectPackage("10012_2/params.txt", "{\"type\":0}", "10012_2/glsl", "void main() {}",
                "10012_2/frames/a001.png", "png");

        EffectInstaller.extractZip(zip.getPath());

        File dir = new File(EffectPaths.onlineEffectDir(), "10012_2");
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

        EffectInstaller.extractZip(notZip.getPath());
        EffectInstaller.extractZip(new File(folder.getRoot(), "missing.zip").getPath());

        String[] installed = new File(EffectPaths.onlineEffectDir()).list();
        assertEquals(0, installed == null ? 0 : installed.length);
    }

    @Test
    public void installingFromAssetsFirstClearsTheLocalEffects() throws Exception {
        File stale = new File(EffectPaths.localEffectDir(), "old/params.txt");
        assertTrue(stale.getParentFile().mkdirs());
        assertTrue(stale.createNewFile());
        EffectCatalog.initEffectList();
        EffectCatalog.initBeautyList();

        EffectInstaller.installAssets(RuntimeEnvironment.getApplication());

        assertFalse(new File(EffectPaths.localEffectDir()).exists());
    }
}
