/*
 * Reads a tar archive entry by entry, holding each file's full contents in memory before handing
 * it to the handler. Subclasses choose only the decompressing wrapper, through getInputStream.
 */
package com.callarel.bridge.comperss.core;

import com.callarel.bridge.comperss.CompressFileHandler;

import java.io.InputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public abstract class TarArchiveCompressService extends DefaultCompressService {

    protected abstract InputStream getInputStream(InputStream io);

    @Override
    public void resolve(InputStream io, CompressFileHandler compressFileHandler) {
        try {
            // getInputStream is called once per resolve, before the first entry, so any
            // decompression header is read here.
            TarArchiveInputStream tarInputStream = new TarArchiveInputStream(getInputStream(io));
            TarArchiveEntry entry;
            while ((entry = tarInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // 目录
                    continue;
                }

                String name = entry.getName();
                // Reading stops at the end of the current tar entry, not the whole archive. The
                // read happens even when the handler is null, so the archive is still fully
                // scanned.
                byte[] bytes = read(tarInputStream);
                if (compressFileHandler != null) {
                    compressFileHandler.handleFile(name, bytes);
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
