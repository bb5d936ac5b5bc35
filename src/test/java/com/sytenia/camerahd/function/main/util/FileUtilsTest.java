package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pathsSplitAtTheLastSlashAndTheRootKeepsItsSlash() {
        // A name with no slash comes back whole.
        assertEquals("c.jpg", FileUtils.getFileName("/a/b/c.jpg"));
        assertEquals("c.jpg", FileUtils.getFileName("c.jpg"));
        assertEquals("/a/b", FileUtils.getParentDir("/a/b/c.jpg"));
        // A top-level entry's parent is "/", not an empty string.
        assertEquals("/", FileUtils.getParentDir("/a"));
        assertEquals("a", FileUtils.getParentDir("a/b"));
        // A path ending in a slash comes back unchanged.
        assertEquals("a/b/", FileUtils.getParentDir("a/b/"));
    }

    @Test
    public void linesWrittenIntoANewFolderReadBackEachEndedByANewline() throws Exception {
        // The nested folder does not exist yet. writeLines creates it.
        File dir = new File(folder.getRoot(), "chat/history");
        FileUtils.writeLines(dir.getPath(), "CHATDATA.txt", Arrays.asList("hello", "world"));
        assertEquals("hello\nworld\n", FileUtils.readAll(new FileInputStream(new File(dir, "CHATDATA.txt"))));
        // readAll turns CRLF into LF and ends the last line with a newline even when the input
        // does not.
        assertEquals("one\ntwo\n", FileUtils.readAll(new ByteArrayInputStream("one\r\ntwo".getBytes("UTF-8"))));
    }

    @Test
    public void writingUnderAPlainFileFailsQuietly() throws Exception {
        // A file where the folder should be makes writeLines fail without throwing.
        File plain = folder.newFile("plain");
        FileUtils.writeLines(plain.getPath(), "x.txt", Arrays.asList("lost"));
        assertFalse(new File(plain, "x.txt").exists());
    }
}
