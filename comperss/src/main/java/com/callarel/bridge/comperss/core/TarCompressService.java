package com.callarel.bridge.comperss.core;

import java.io.InputStream;

/**
 * Reads an uncompressed tar, so the stream is passed through unchanged.
 */
public class TarCompressService extends TarArchiveCompressService {

    @Override
    protected InputStream getInputStream(InputStream io) {
        return io;
    }

}
