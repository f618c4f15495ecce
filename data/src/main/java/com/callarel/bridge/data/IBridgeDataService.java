package com.callarel.bridge.data;

import com.callarel.bridge.data.entity.BridgeFile;
import com.callarel.bridge.data.entity.BridgeFileAttribute;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 提供文件操作服务的接口定义
 */
public interface IBridgeDataService {

    /**
     * 列出文件的详细属性
     *
     * @param file       文件
     * @return 属性详情
     */
    BridgeFileAttribute attr(BridgeFile file);

    /**
     * 判断文件或文件夹是否存在
     *
     * @param file 文件
     * @return 文件是否存在
     */
    boolean exist(BridgeFile file);

    /**
     * 写出文件
     *
     * @param data     数据
     * @param file    文件
     */
    void writeBytes(byte[] data, BridgeFile file);

    /**
     * 从流中写出文件
     *
     * @param src       输入流
     * @param file 目标文件
     */
    void writeFromStream(InputStream src, BridgeFile file);

    /**
     * 从流中写出文件
     *
     * @param src       输入流
     * @param file 目标文件
     * @param length    数据长度
     */
    void writeFromStream(InputStream src, BridgeFile file, long length);

    /**
     * 读取文件
     *
     * @param file 文件
     * @return 数据
     */
    byte[] readBytes(BridgeFile file);

    /**
     * 读到字符串
     *
     * @param file 文件
     * @return 字符串
     */
    default String readString(BridgeFile file) {
        // Without a charset this always decodes as UTF-8, not the platform default.
        // Implementations only provide the two-argument form, so the fallback charset is fixed
        // here.
        return readString(file, StandardCharsets.UTF_8);
    }

    /**
     * 读到字符串
     *
     * @param file    文件
     * @param charset 编码
     * @return 字符串
     */
    String readString(BridgeFile file, Charset charset);

    /**
     * 文件转流
     *
     * @param file 文件
     * @return 输入流
     */
    InputStream getInputStream(BridgeFile file);

    /**
     * 删除文件
     *
     * @param file 文件
     */
    void delete(BridgeFile file);

    /**
     * 列出目录下的文件
     */
    List<BridgeFile> list(BridgeFile file);

    /**
     * 重命名文件,不创建新目录
     *
     * @param file       文件
     * @param newName  新文件名
     * @param isOverride 是否覆盖目标
     */
    default void rename(BridgeFile file, String newName, boolean isOverride) {
        // This form always passes false for isCreateDir, so a rename never creates missing
        // directories. isOverride is passed through unchanged.
        rename(file, newName, false, isOverride);
    }

    /**
     * 重命名文件
     *
     * @param file       文件
     * @param newName    新文件名
     * @param isCreateDir   是否创建新目录
     * @param isOverride 是否覆盖目标
     */
    void rename(BridgeFile file, String newName, boolean isCreateDir, boolean isOverride);

    /**
     * 拷贝文件或目录
     *
     * @param oldFile    源文件或目录
     * @param newFile    目标文件或目录
     * @param isOverride 是否覆盖目标文件
     */
    void copy(BridgeFile oldFile, BridgeFile newFile, boolean isOverride);


    /**
     * 是否为文件夹
     */
    boolean isDirectory(BridgeFile file);

    /**
     * 是否为文件
     */
    boolean isFile(BridgeFile file);

    /**
     * 创建文件夹
     *
     * @param dirname 文件夹名
     */
    void mkdir(BridgeFile dirname);

    /**
     * 拷贝文件或目录的内容
     */
    void copyContent(BridgeFile oldFile, BridgeFile newFile,boolean isOverride);

}
