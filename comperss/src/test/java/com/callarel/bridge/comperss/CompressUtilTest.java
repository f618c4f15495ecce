/*
 * Builds zip, tar (plain, gzip, bzip2) and 7z archives that each hold the same two files plus a
 * "d/" folder entry. It checks that CompressUtil.resolve picks a reader from the file name's
 * suffix and reports every file's name and text while leaving folders out. Further tests cover
 * argument errors and ZipUtil reading the same zip both from a file and from a stream. All
 * archives are written to the per-test temporary folder.
 */
package com.callarel.bridge.comperss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompressUtilTest {

    /**
     * Expected content of every archive. "d/b.txt" gives the "d/" folder entry a child, so
     * skipping folders must not drop nested files.
     */
    private static final Map<String, String> FILES = new LinkedHashMap<>();

    static {
        FILES.put("a.txt", "alpha");
        FILES.put("d/b.txt", "beta");
    }

    @TempDir
    File dir;

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private File zip(String name) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // An explicit folder entry; the resolver must leave it out of the result.
            out.putNextEntry(new ZipEntry("d/"));
            for (Map.Entry<String, String> e : FILES.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(bytes(e.getValue()));
            }
        }
        return file;
    }

    private File tar(String name) throws IOException {
        File file = new File(dir, name);
        OutputStream os = new FileOutputStream(file);
        // The suffix picks the compressor: "x.tar.gz" and "x.tgz" both end in "gz", "x.tar.bz2"
        // ends in "bz2", and "x.tar" stays plain.
        if (name.endsWith("gz")) {
            os = new GzipCompressorOutputStream(os);
        } else if (name.endsWith("bz2")) {
            os = new BZip2CompressorOutputStream(os);
        }
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(os)) {
            out.putArchiveEntry(new TarArchiveEntry("d/"));
            out.closeArchiveEntry();
            for (Map.Entry<String, String> e : FILES.entrySet()) {
                TarArchiveEntry entry = new TarArchiveEntry(e.getKey());
                // A tar entry's size must be set before its bytes are written; tar streams reject
                // writes beyond the declared size.
                entry.setSize(bytes(e.getValue()).length);
                out.putArchiveEntry(entry);
                out.write(bytes(e.getValue()));
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    private File sevenZ(String name) throws IOException {
        File file = new File(dir, name);
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            File sub = new File(dir, "d");
            sub.mkdirs();
            // An entry built from a real directory is marked as a folder.
            out.putArchiveEntry(out.createArchiveEntry(sub, "d"));
            out.closeArchiveEntry();
            for (Map.Entry<String, String> e : FILES.entrySet()) {
                // The entry takes its file flag and attributes from any regular file, here a
                // throwaway zip, while its name and content come from FILES.
                out.putArchiveEntry(out.createArchiveEntry(zip("tmp.zip"), e.getKey()));
                out.write(bytes(e.getValue()));
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    private static Map<String, String> resolve(File file) {
        Map<String, String> files = new LinkedHashMap<>();
        // Collects each reported file into a name-to-text map for comparison with FILES.
        CompressUtil.resolve(file, (name, data) -> files.put(name, new String(data, StandardCharsets.UTF_8)));
        return files;
    }

    private static ZipFileInputStreamHandler collect(Map<String, String> files) {
        // The size argument is not needed here; the whole stream is read instead.
        return (name, in, size) -> files.put(name, new String(com.callarel.bridge.tools.io.IoUtil.readBytes(in, false), StandardCharsets.UTF_8));
    }

    @Test
    void resolvesEveryKindOfArchiveSkippingFolders() throws IOException {
        // jar and war use the zip format, so the same zip builder serves all three suffixes.
        for (String name : new String[]{"x.zip", "x.jar", "x.war"}) {
            assertEquals(FILES, resolve(zip(name)), name);
        }
        for (String name : new String[]{"x.tar", "x.tar.gz", "x.tgz", "x.tar.bz2"}) {
            assertEquals(FILES, resolve(tar(name)), name);
        }
        assertEquals(FILES, resolve(sevenZ("x.7z")));
    }

    @Test
    void refusesBlankNameMissingHandlerAndUnknownSuffix() {
        InputStream in = new ByteArrayInputStream(new byte[0]);
        // A blank name and a null handler both fail with NullPointerException before any reading
        // starts.
        assertThrows(NullPointerException.class, () -> CompressUtil.resolve(" ", in, (n, b) -> { }));
        assertThrows(NullPointerException.class, () -> CompressUtil.resolve("x.zip", in, null));
        // An unsupported suffix fails with a message that names the file.
        RuntimeException e = assertThrows(RuntimeException.class, () -> CompressUtil.resolve("x.rar", in, (n, b) -> { }));
        assertEquals("无法解析文件x.rar", e.getMessage());
    }

    @Test
    void zipUtilHandsOverEachFileFromFileAndStream() throws IOException {
        File file = zip("y.zip");
        Map<String, String> fromFile = new LinkedHashMap<>();
        // ZipUtil skips the folder entry, whether it reads from the file or from a stream of the
        // same bytes.
        ZipUtil.handleFile(file, collect(fromFile));
        assertEquals(FILES, fromFile);
        Map<String, String> fromStream = new LinkedHashMap<>();
        try (InputStream in = new FileInputStream(file)) {
            ZipUtil.handleInputStream(in, collect(fromStream));
        }
        assertEquals(FILES, fromStream);
    }
}
