/*
 * An instance loads a text index, which maps names to (offset, length) pairs, and loads the whole
 * data file into one ByteBuffer. A name's bytes are then read by slicing data at that name's
 * range. The static methods work on a zip package without needing any instance. readIndex groups
 * the package's files by their first path segment, and unpack takes that same map and writes only
 * the listed entries under a directory. Both zip methods read their stream through the entries and
 * leave closing it to the caller.
 */
package com.sytenia.camerahd.function.main.filter.render;

import android.util.Pair;

import com.sytenia.camerahd.function.main.util.StreamUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 图集: 索引文件每行 "名称 偏移 长度", 数据文件是各图片的字节首尾相接.
 * 静态方法处理特效包 (zip): readIndex 按目录列出包内文件, unpack 把列出的文件解压到目标目录.
 */
public class BitmapAtlas {

    /**
     * 特效包中的一个文件, key 是它在包内的路径.
     */
    public static final class AtlasEntry {
        public String key;
        /**
         * The uncompressed size from the zip entry, which is -1 when the entry header does not
         * give it.
         */
        public long size;
    }

    private final String indexFile;
    private final String binFile;
    /**
     * Maps each name to its (offset, length) in data, both parsed as ints from the index.
     */
    public final Map<String, Pair<Integer, Integer>> ranges = new HashMap<>();
    public ByteBuffer data;

    public BitmapAtlas(String indexFile, String binFile) {
        this.indexFile = indexFile;
        this.binFile = binFile;
    }

    public void load() throws IOException {
        load(new FileInputStream(indexFile), new FileInputStream(binFile));
    }

    /**
     * 从两个流读入索引和数据 (例如 assets 中的文件), 读完关闭它们.
     */
    public void load(InputStream indexIn, InputStream in) throws IOException {
        // Clearing first means a reload replaces the map instead of merging into it.
        ranges.clear();
        BufferedReader reader = new BufferedReader(new InputStreamReader(indexIn, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // After trimming, each line is split on any run of whitespace. Lines without
                // exactly three parts, such as blank lines, are skipped. A later line with the
                // same name replaces the earlier one. An offset or length that is not a number
                // throws NumberFormatException.
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 3) {
                    ranges.put(parts[0], new Pair<>(Integer.valueOf(parts[1]), Integer.valueOf(parts[2])));
                }
            }
        } finally {
            StreamUtils.closeQuietly(reader);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            // The whole data file is held in memory. wrap shares the byte array with the buffer
            // rather than copying it.
            data = ByteBuffer.wrap(bytes.toByteArray());
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * 读取特效包的目录: 顶层目录名 -> 该目录下的文件 (按 key 排序).
     */
    public static Map<String, ArrayList<AtlasEntry>> readIndex(InputStream in) throws IOException {
        Map<String, ArrayList<AtlasEntry>> index = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry zipEntry;
        while ((zipEntry = zip.getNextEntry()) != null) {
            if (zipEntry.isDirectory()) {
                continue;
            }
            String name = zipEntry.getName();
            int slash = name.indexOf('/');
            // Files whose path has no slash are grouped under an empty directory name. For
            // example, a/b/c.png is grouped under "a".
            String dir = slash < 0 ? "" : name.substring(0, slash);
            AtlasEntry entry = new AtlasEntry();
            entry.key = name;
            entry.size = zipEntry.getSize();
            ArrayList<AtlasEntry> entries = index.get(dir);
            if (entries == null) {
                entries = new ArrayList<>();
                index.put(dir, entries);
            }
            entries.add(entry);
        }
        for (ArrayList<AtlasEntry> entries : index.values()) {
            // Each list is sorted with KeyComparator, so the order does not depend on the order of
            // entries in the zip.
            Collections.sort(entries, new KeyComparator());
        }
        return index;
    }

    /**
     * 把 index 中列出的文件解压到 dir 下, 保持包内路径.
     */
    public static void unpack(InputStream in, File dir, Map<String, ArrayList<AtlasEntry>> index) throws IOException {
        // Flattens the index into a set of paths, so each zip entry can be checked with one
        // lookup.
        Set<String> keys = new HashSet<>();
        for (ArrayList<AtlasEntry> entries : index.values()) {
            for (AtlasEntry entry : entries) {
                keys.add(entry.key);
            }
        }
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry zipEntry;
        while ((zipEntry = zip.getNextEntry()) != null) {
            if (!keys.contains(zipEntry.getName())) {
                continue;
            }
            File file = new File(dir, zipEntry.getName());
            // Skips, without writing, any entry whose canonical path does not lie inside dir, for
            // example a name that climbs out with "..".
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                continue;
            }
            // Parent folders are created here because the zip may not contain separate entries for
            // its directories.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                // copy reads the zip stream until the current entry ends, and the next
                // getNextEntry call moves on to the following entry. Only out is closed here; the
                // zip stream is left open.
                copy(zip, out);
            } finally {
                StreamUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Copies in 8 KiB chunks until the end of the stream and leaves both streams open.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
