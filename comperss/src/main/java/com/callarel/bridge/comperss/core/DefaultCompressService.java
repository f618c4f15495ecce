/*
 * Base type for the format-specific readers: subclasses implement resolve, and read loads a stream
 * into a byte array.
 */
package com.callarel.bridge.comperss.core;

import com.callarel.bridge.comperss.CompressFileHandler;
import com.callarel.bridge.tools.io.IoUtil;

import java.io.InputStream;

/**
 * 压缩操作服务
 */
public abstract class DefaultCompressService {

    public abstract void resolve(InputStream io, CompressFileHandler compressFileHandler);

    protected byte[] read(InputStream io) {
        return IoUtil.readBytes(io, false);
    }

}
