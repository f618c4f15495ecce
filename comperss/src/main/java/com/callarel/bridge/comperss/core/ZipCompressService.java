/*
 * Reads a zip-format stream sequentially with Commons Compress and hands each non-directory entry,
 * loaded fully into a byte array, to the handler. Memory use grows with the size of the largest
 * entry. The caller's stream is not closed.
 */
package com.callarel.bridge.comperss.core;

import com.callarel.bridge.comperss.CompressFileHandler;

import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class ZipCompressService extends DefaultCompressService {

    @Override
    public void resolve(InputStream io, CompressFileHandler compressFileHandler) {
        try {
            // read file item
            ZipArchiveInputStream zipArchiveInputStream = new ZipArchiveInputStream(io);

            ArchiveEntry entry;
            while ((entry = zipArchiveInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // 目录
                    continue;
                }

                // Returns only the current entry's bytes, because the archive stream signals end
                // of data at each entry boundary.
                byte[] bytes = read(zipArchiveInputStream);
                if (compressFileHandler != null) {
                    compressFileHandler.handleFile(entry.getName(), bytes);
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
