/*
 * Unpacks effect and beauty packages onto device storage, either from app assets listed in
 * EffectCatalog or from a zip file on disk. Each package is read twice: one stream goes to
 * BitmapAtlas.readIndex and is closed, then a second stream over the same source is handed, with
 * that index, to BitmapAtlas.unpack. Every I/O failure is swallowed, so a package that cannot be
 * opened or read is skipped with no signal to the caller. Target folders come from EffectPaths,
 * which resolves them afresh on each call.
 */
package com.sytenia.camerahd.function.main.effects.resource;

import android.content.Context;
import android.content.res.AssetManager;

import com.sytenia.camerahd.function.main.effects.base.Placeholder;
import com.sytenia.camerahd.function.main.filter.render.BitmapAtlas;
import com.sytenia.camerahd.function.main.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 安装器
 * 两种来源：（从 Assets 解压、从 ZIP 文件解压）
 */
public final class EffectInstaller {

    private static final Placeholder PLACEHOLDER = new Placeholder();

    // 从 Assets 复制
    public static void installAssets(Context context) {
        // 删除之前的本地特效，再重新安装
        deleteRecursive(EffectPaths.localEffectDir());

        // 特效（滤镜）识别码 安装
        for (EffectCatalog.EffectItem item : EffectCatalog.EFFECTS) {
            // Negative types, such as the "none" beauty entry, are skipped; EFFECTS and
            // BEAUTY_ITEMS must already be initialised, or iterating them throws a
            // NullPointerException.
            if (item.type >= 0) {
                copyAssetEffect(context, item.zipPath, item.displayName);
            }
        }
        // 美颜识别码 安装
        for (EffectCatalog.BeautyItem item : EffectCatalog.BEAUTY_ITEMS) {
            if (item.type >= 0) {
                copyAssetEffect(context, item.zipPath, item.displayName);
            }
        }
    }

    // 从 Assets 解压单个特效包
    private static void copyAssetEffect(Context context, String assetsPath, String dirName) {
        AssetManager assets = context.getAssets();
        InputStream is = null;
        try {
            is = assets.open(assetsPath);
        } catch (IOException ignored) {
            return;
        }
        // After installAssets has emptied the folder, this mostly skips an entry whose displayName
        // matches a folder already present, such as one left by an earlier entry in the same run;
        // the stream opened above is closed first.
        if (fileExists(EffectPaths.localEffectDir() + "/" + dirName)) {
            StreamUtils.closeQuietly(is);
            return;
        }
        ensureDirectory(EffectPaths.localEffectDir());

        // The index stays null if reading fails, which ends this entry without unpacking.
        Map<String, ArrayList<BitmapAtlas.AtlasEntry>> index = null;
        try {
            index = BitmapAtlas.readIndex(is);
        } catch (IOException ignored) {
        } finally {
            StreamUtils.closeQuietly(is);
        }
        if (index == null) {
            return;
        }
        // The first stream was closed after readIndex, so a new stream is opened over the same
        // asset for the unpack pass.
        InputStream is2 = null;
        try {
            is2 = assets.open(assetsPath);
        } catch (IOException ignored) {
            return;
        }
        if (is2 != null) {
            try {
                BitmapAtlas.unpack(is2, new File(EffectPaths.localEffectDir()), index);
            } catch (IOException ignored) {
            } finally {
                StreamUtils.closeQuietly(is2);
            }
        }
    }

    // 从 ZIP 文件解压
    public static void extractZip(String zipFilePath) {
        // Follows the same two-pass read as copyAssetEffect, but from a file path into the online
        // folder, and with no existing-folder check before unpacking.
        Map<String, ArrayList<BitmapAtlas.AtlasEntry>> index;
        FileInputStream is = null;
        try {
            is = new FileInputStream(zipFilePath);
        } catch (IOException ignored) {
            return;
        }
        // The target folder is created before the index is read, so it can exist even when the zip
        // proves unreadable.
        ensureDirectory(EffectPaths.onlineEffectDir());
        try {
            index = BitmapAtlas.readIndex(is);
        } catch (IOException ignored) {
            return;
        } finally {
            StreamUtils.closeQuietly(is);
        }
        FileInputStream is2 = null;
        try {
            is2 = new FileInputStream(zipFilePath);
        } catch (IOException ignored) {
            return;
        }
        try {
            BitmapAtlas.unpack(is2, new File(EffectPaths.onlineEffectDir()), index);
        } catch (IOException ignored) {
        } finally {
            StreamUtils.closeQuietly(is2);
        }
    }

    private static boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * Returns false when the path exists as a plain file or mkdirs fails; callers here ignore the
     * result.
     */
    private static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    /**
     * Deletes the files in the tree depth first, then each folder itself. A path that is missing
     * or is a plain file is left untouched. Any exception ends the walk quietly, possibly partway
     * through.
     */
    public static void deleteRecursive(String path) {
        File file;
        try {
            file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] members = file.listFiles();
                if (members.length > 0) {
                    for (File child : members) {
                        if (child != null && child.exists() && child.isFile()) {
                            child.delete();
                        } else if (child != null && child.exists() && child.isDirectory()) {
                            deleteRecursive(child.getAbsolutePath());
                        }
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
        }
    }
}
