/*
 * Picks an archive reader from the file name's suffix and streams every non-directory entry, as a
 * name and byte array, to a CompressFileHandler. The two resolve overloads feed the same path: the
 * File version opens a stream and delegates, while the InputStream version does the suffix
 * matching. The five service instances are shared statics; the shown services declare no fields,
 * so they keep no state between calls.
 */
package com.callarel.bridge.comperss;

import com.callarel.bridge.comperss.core.DefaultCompressService;
import com.callarel.bridge.comperss.core.TarCompressService;
import com.callarel.bridge.comperss.core.Tb2CompressService;
import com.callarel.bridge.comperss.core.TgzCompressService;
import com.callarel.bridge.comperss.core.Z7CompressService;
import com.callarel.bridge.comperss.core.ZipCompressService;
import com.callarel.bridge.tools.io.IoUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 压缩文件工具
 */
public class CompressUtil {

    private static final ZipCompressService zipCompressService = new ZipCompressService();
    private static final TarCompressService tarCompressService = new TarCompressService();
    private static final TgzCompressService tgzCompressService = new TgzCompressService();
    private static final Tb2CompressService tb2CompressService = new Tb2CompressService();
    private static final Z7CompressService z7CompressService = new Z7CompressService();


    /**
     * 读取文件
     *
     * @param fileName            文件名
     * @param io                  文件内容
     * @param compressFileHandler 文件处理器
     */
    public static void resolve(String fileName, InputStream io, CompressFileHandler compressFileHandler) {
        // Both checks run before any suffix test, so a blank name or null handler fails even for
        // an unsupported format.
        if (StrUtil.isBlank(fileName)) {
            throw new NullPointerException("文件名称为空");
        }

        if (compressFileHandler == null) {
            throw new NullPointerException("文件处理器为空");
        }

        // 获取对应的服务
        DefaultCompressService compressService = null;
        if (fileName.endsWith(".zip") || fileName.endsWith(".war") || fileName.endsWith(".jar")) {
            compressService = zipCompressService;
        }
        if (compressService == null && fileName.endsWith(".tar")) {
            compressService = tarCompressService;
        }
        if (compressService == null && (fileName.endsWith(".tar.gz") || fileName.endsWith(".tgz"))) {
            compressService = tgzCompressService;
        }
        if (compressService == null && fileName.endsWith(".tar.bz2")) {
            compressService = tb2CompressService;
        }
        if (compressService == null && fileName.endsWith(".7z")) {
            compressService = z7CompressService;
        }

        // Reached for any other suffix, for example ".rar" or ".gz" without ".tar".
        if (compressService == null) {
            throw new RuntimeException("无法解析文件" + fileName);
        }

        // 解析文件
        compressService.resolve(io, compressFileHandler);
    }

    /**
     * 读取文件
     *
     * @param file                待处理 file
     * @param compressFileHandler 文件处理器
     */
    public static void resolve(File file, CompressFileHandler compressFileHandler) {
        InputStream io = null;
        try {
            io = new FileInputStream(file);
            resolve(file.getName(), io, compressFileHandler);
        } catch (Exception ex) {
            // Wraps every failure, including the NullPointerException thrown by the delegate for a
            // blank name or null handler.
            throw new RuntimeException(ex);
        } finally {
            // Runs after the archive has been fully walked, or after a failure, so the file handle
            // is never left open by this method.
            IoUtil.close(io);
        }
    }

}
