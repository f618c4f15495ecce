/*
 * 替身：平台包 com.callarel.bridge.s3 的 S3BucketClientService，桶内文件操作。
 */
package com.callarel.bridge.s3.core;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public interface S3BucketClientService {

    S3Folder newFolder(String pathname);

    S3File newFile(String pathname);

    void close();

    String readStr(String pathname, Charset charset);

    InputStream readStream(String pathname);

    byte[] read(String pathname);

    void writeStr(String pathname, String content, Charset charset);

    void write(String pathname, byte[] bytes);

    void write(String pathname, InputStream inputStream, long contentLength);

    void write(String pathname, String content, Charset charset);

    void deleteFile(String pathname);

    void del(String pathname);

    boolean exist(String pathname);

    List<S3File> files(String prefix);

    void copy(String sourcePathname, String targetPathname, boolean isOverride);

    void copyContent(String sourcePathname, String targetPathname, boolean isOverride);

    void copy(String sourcePathname, String targetPathname, boolean isOverride, boolean copyContentIfDir);

    String rename(String path, String newName, boolean isRetainExt, boolean isOverride);

    boolean isDirectory(String pathname);

    boolean isFile(String pathname);

    void move(String sourcePathname, String targetPathname, boolean isOverride);
}
