package com.callarel.bridge.comperss;

import java.io.InputStream;

/**
 * Zip包文件处理器
 */
public interface ZipFileInputStreamHandler {
    /**
     * 处理文件
     *
     * @param name        文件名称，包含目录名称
     * @param inputStream inputStream
     * @param size        文件大小
     */
    void handle(String name, InputStream inputStream, long size);
}
