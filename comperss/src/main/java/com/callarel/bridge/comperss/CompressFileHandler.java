package com.callarel.bridge.comperss;

/**
 * 压缩文件处理器
 *
 */
public interface CompressFileHandler {

    /**
     * 处理文件
     *
     * @param fileName  文件名
     * @param fileBytes 文件内容（byte数组）
     */
    void handleFile(String fileName, byte[] fileBytes);

}
