/*
 * Reads a gzip-compressed tar. The constructor reads the gzip header at once and throws a checked
 * IOException, which is wrapped here.
 */
package com.callarel.bridge.comperss.core;

import java.io.InputStream;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class TgzCompressService extends TarArchiveCompressService {

    @Override
    protected InputStream getInputStream(InputStream io) {
        try {
            return new GzipCompressorInputStream(io);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
