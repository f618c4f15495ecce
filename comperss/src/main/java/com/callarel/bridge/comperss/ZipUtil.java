/*
 * Walks a zip archive and gives each non-directory entry to a ZipFileInputStreamHandler as its
 * name, a stream and its size. handleFile uses java.util.zip.ZipFile with a separate stream per
 * entry, while handleInputStream reads a plain stream sequentially through Commons Compress. Any
 * failure is rethrown as a RuntimeException.
 */
package com.callarel.bridge.comperss;

import com.callarel.bridge.tools.io.IoUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * 扩展 ZipUtil
 *
 */
public class ZipUtil extends com.callarel.bridge.tools.util.ZipUtil {

    /**
     * zip文件读取
     *
     * @param zipFile              File Object
     * @param zipFileInputStreamer 遍历zip包数据
     */
    public static void handleFile(File zipFile, ZipFileInputStreamHandler zipFileInputStreamer) {
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> zList = zfile.entries();
            ZipEntry ze = null;
            while (zList.hasMoreElements()) {
                ze = zList.nextElement();
                if (ze.isDirectory()) {
                    continue;
                }

                // 本子文件
                String fileName = ze.getName();

                // 独流模式
                InputStream subIO = null;
                try {
                    // Each entry gets its own stream, closed in the finally block as soon as the
                    // handler returns, so a handler must finish reading before it returns. With a
                    // null handler the stream is still opened and closed.
                    subIO = zfile.getInputStream(ze);
                    if (zipFileInputStreamer != null) {
                        // ZipEntry.getSize returns -1 when the size is unknown.
                        zipFileInputStreamer.handle(fileName, subIO, ze.getSize());
                    }
                } finally {
                    IoUtil.close(subIO);
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // Closes the archive after the loop or on any exception.
            IoUtil.close(zfile);
        }
    }

    /**
     * 从InputStream读取zip包
     *
     * @param zipFileIO            InputStream Object
     * @param zipFileInputStreamer 遍历zip包数据
     */
    public static void handleInputStream(InputStream zipFileIO, ZipFileInputStreamHandler zipFileInputStreamer) {
        try {
            // read file item
            ZipArchiveInputStream zipArchiveInputStream = new ZipArchiveInputStream(zipFileIO);

            ArchiveEntry entry;
            while ((entry = zipArchiveInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // 目录
                    continue;
                }

                if (zipFileInputStreamer != null) {
                    // The handler gets the archive stream itself, positioned at this entry; it
                    // reads up to the entry's end and must not close it, or later entries are
                    // lost. Size may be -1 (ArchiveEntry.SIZE_UNKNOWN), which is common for
                    // streamed zips. The caller's stream is never closed here.
                    zipFileInputStreamer.handle(entry.getName(), zipArchiveInputStream, entry.getSize());
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
