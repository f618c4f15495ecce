/*
 * Maps the bucket service onto a single OBS bucket: every operation sends the fixed bucket name
 * plus an object key to the shared ObsClient. Folders are not stored objects but key prefixes
 * ending in "/". Folder delete, copy and move therefore work by listing the keys under a prefix
 * with files() and acting on each key. close() closes the shared client that every other method
 * uses.
 */
package com.callarel.bridge.s3.huawei.core;

import com.callarel.bridge.s3.core.S3BucketClientService;
import com.callarel.bridge.s3.core.S3File;
import com.callarel.bridge.s3.core.S3Folder;
import com.callarel.bridge.tools.collection.CollUtil;
import com.callarel.bridge.tools.io.FileUtil;
import com.callarel.bridge.tools.io.IoUtil;
import com.callarel.bridge.tools.util.StrUtil;
import com.obs.services.ObsClient;
import com.obs.services.model.ListObjectsRequest;
import com.obs.services.model.ObjectListing;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ObsObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 华为云OBS操作实现
 */
public final class HuaweiBucketClient implements S3BucketClientService {
    private final ObsClient client;
    private final String bucketName;

    public HuaweiBucketClient(ObsClient client, String bucketName) {
        this.client = client;
        this.bucketName = bucketName;
    }

    @Override
    public S3Folder newFolder(String pathname) {
        return new S3Folder(this, pathname);
    }

    /**
     * Any failure to read the metadata, including a missing object, gives a file of length 0
     * stamped with the current time instead of an exception.
     */
    @Override
    public S3File newFile(String pathname) {
        try {
            ObjectMetadata meta = client.getObjectMetadata(bucketName, pathname);
            return new S3File(this, pathname, meta.getContentLength(), meta.getLastModified().getTime());
        } catch(Exception e) {
            return new S3File(this, pathname, 0L, System.currentTimeMillis());
        }
    }

    @Override
    public void close() {
        if (client != null) {
            IoUtil.close(client);
        }
    }

    @Override
    public String readStr(String pathname, Charset charset) {
        return IoUtil.read(readStream(pathname), charset);
    }

    /**
     * 读取文件
     * 
     * @param pathname 资源完整路径
     * @return 文件流
     */
    public InputStream readStream(String pathname) {
        ObsObject obj = client.getObject(bucketName, pathname);
        return obj.getObjectContent();
    }

    @Override
    public byte[] read(String pathname) {
        return IoUtil.readBytes(readStream(pathname), true);
    }

    @Override
    public void writeStr(String pathname, String content, Charset charset) {
        write(pathname, StrUtil.bytes(content, charset));
    }

    @Override
    public void write(String pathname, byte[] bytes) {
        InputStream input = null;

        try {
            input = new ByteArrayInputStream(bytes);
            ObjectMetadata meta = new ObjectMetadata();
            // The length is taken from the array, so the upload size is known before the stream is
            // read.
            meta.setContentLength((long)bytes.length);

            client.putObject(bucketName, pathname, input, meta);
        } finally {
            IoUtil.close(input);
        }
    }

    @Override
    public void write(String pathname, InputStream input, long length) {
        ObjectMetadata meta = new ObjectMetadata();
        // The given length is sent as the object size, and the input stream is left open for the
        // caller to close.
        meta.setContentLength(length);
        client.putObject(bucketName, pathname, input, meta);
    }

    @Override
    public void write(String pathname, String content, Charset charset) {
        write(pathname, StrUtil.bytes(content, charset));
    }

    @Override
    public void deleteFile(String pathname) {
        client.deleteObject(bucketName, pathname);
    }

    @Override
    public void del(String pathname) {
        // 只删除该路径本身及其文件夹下的文件，名字以它开头的其他文件保留
        String folder = StrUtil.isEmpty(pathname) ? pathname : StrUtil.addSuffixIfNot(pathname, "/");
        // The listing is repeated after each round of deletes, and the loop ends only when no
        // matching key is left under the prefix.
        while (true) {
            List<S3File> files = files(pathname);
            files.removeIf(file -> !file.getPath().equals(pathname) && !file.getPath().startsWith(folder));

            if (CollUtil.isEmpty(files)) {
                return;
            }

            for (S3File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public boolean exist(String pathname) {
        return client.doesObjectExist(bucketName, pathname);
    }

    @Override
    public List<S3File> files(String prefix) {
        ListObjectsRequest request = new ListObjectsRequest(bucketName);
        request.setPrefix(prefix);

        List<ObsObject> data = new ArrayList<>();
        ObjectListing result;

        // Each request reuses the marker returned by the previous page, and the loop stops at the
        // first page that is not truncated, so every page is gathered before any result is built.
        while (true) {
            result = client.listObjects(request);
            List<ObsObject> pageObjects = result.getObjects();

            if (CollUtil.isNotEmpty(pageObjects)) {
                data.addAll(pageObjects);
            }

            String next = result.getNextMarker();
            request.setMarker(next);

            if (!result.isTruncated()) {
                break;
            }
        }

        List<S3File> list = new ArrayList<>();

        if (CollUtil.isNotEmpty(data)) {
            for (ObsObject o : data) {
                // Each listed object becomes a file carrying its key, its content length and its
                // last-modified time in milliseconds.
                S3File file = new S3File(this, o.getObjectKey(), o.getMetadata().getContentLength(), o.getMetadata().getLastModified().getTime());
                list.add(file);
            }
        }

        return list;
    }

    /**
     * Returns the text after the last "/", so "a/b/c" gives "c", and a path with no slash is
     * returned whole.
     */
    private String getName(String path) {
        int i = path.lastIndexOf("/");

        if (i > -1) {
            return path.substring(i + 1);
        }

        return path;
    }

    /**
     * Here sourceFile must start with sourceParent plus "/". For example, with parent "docs", file
     * "docs/x/y.txt" and target "bak", the result is "bak/docs/x/y.txt", or "bak/x/y.txt" when
     * copyContentIfDir is true.
     */
    private String getTargetFile(String sourceParent, String sourceFile, String targetParent, boolean copyContentIfDir) {
        String sourceFolder = sourceParent.endsWith("/")? sourceParent : sourceParent + "/";
        String relativePath = sourceFile.substring(sourceFolder.length());
        targetParent = targetParent.endsWith("/")? targetParent : targetParent + "/";

        if (!copyContentIfDir) {
            return targetParent + getName(StrUtil.removeSuffix(sourceParent, "/")) + "/" + relativePath;
        }

        return targetParent + relativePath;
    }

    @Override
    public void copy(String sourcePathname, String targetPathname, boolean isOverride) {
        copy(sourcePathname, targetPathname, isOverride, false);
    }

    @Override
    public void copyContent(String sourcePathname, String targetPathname, boolean isOverride) {
        copy(sourcePathname, targetPathname, isOverride, true);
    }

    /**
     * An existing object is copied to the exact target key, and there the flag has no effect. Any
     * other path is treated as a folder, and every key under it is copied to the key built by
     * getTargetFile.
     */
    public void copy(String sourcePathname, String targetPathname, boolean isOverride, boolean copyContentIfDir) {
        if (isFile(sourcePathname)) {
            // Without override, an object that already exists at the target key is left untouched
            // and nothing is copied.
            if (!isOverride && isFile(targetPathname)) {
                return;
            }

            client.copyObject(bucketName, sourcePathname, bucketName, targetPathname);
        } else {
            List<S3File> data = files(StrUtil.addSuffixIfNot(sourcePathname, "/"));

            for (S3File file : data) {
                String target = getTargetFile(sourcePathname, file.getPath(), targetPathname, copyContentIfDir);

                if (!isOverride && exist(target)) {
                    continue;
                }

                client.copyObject(bucketName, file.getPath(), bucketName, target);
            }
        }
    }

    @Override
    public String rename(String path, String newName, boolean isRetainExt, boolean isOverride) {
        if (isRetainExt) {
            String ext = FileUtil.extName(path);

            if (StrUtil.isNotBlank(ext)) {
                newName = newName.concat(".").concat(ext);
            }
        }

        // The new name stays in the same parent folder: "a/b.txt" renamed to "c" with the
        // extension kept becomes "a/c.txt", while "b.txt" becomes "c.txt".
        int i = path.lastIndexOf("/");
        String newFile = i < 0? newName : path.substring(0, i) + "/" + newName;
        if (!isOverride && isFile(path) && isFile(newFile)) {
            // 不覆盖已存在的目标文件时不复制，源文件保留
            return path;
        }
        // With copyContent, a folder's keys are placed directly under the new prefix and not
        // nested under the old folder name. del then removes the old path and everything under it.
        copyContent(path, newFile, isOverride);
        del(path);

        return newFile;
    }

    @Override
    public boolean isDirectory(String pathname) {
        // Any path that is not an existing object counts as a directory, including a path that
        // does not exist at all.
        return !isFile(pathname);
    }

    @Override
    public boolean isFile(String pathname) {
        return exist(pathname);
    }

    @Override
    public void move(String sourcePathname, String targetPathname, boolean isOverride) {
        if (!isOverride && isFile(sourcePathname) && isFile(targetPathname)) {
            // 不覆盖已存在的目标文件时不复制，源文件保留
            return;
        }
        // copy is used rather than copyContent, so a folder source ends up nested as
        // target/folderName/..., while a single file goes to the exact target key.
        copy(sourcePathname, targetPathname, isOverride);
        del(sourcePathname);
    }

}
