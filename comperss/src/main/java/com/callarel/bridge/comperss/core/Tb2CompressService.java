/*
 * Reads a bzip2-compressed tar. The constructor reads the bzip2 header at once and throws a
 * checked IOException, which is wrapped here.
 */
package com.callarel.bridge.comperss.core;

import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public class Tb2CompressService extends TarArchiveCompressService {

    @Override
    protected InputStream getInputStream(InputStream io) {
        try {
            return new BZip2CompressorInputStream(io);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
