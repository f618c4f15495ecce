package com.callarel.bridge.s3.amazon.core;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.callarel.bridge.s3.core.S3BucketClientService;
import com.callarel.bridge.s3.core.S3File;
import com.callarel.bridge.s3.core.S3Folder;
import com.callarel.bridge.tools.collection.CollUtil;
import com.callarel.bridge.tools.io.FileUtil;
import com.callarel.bridge.tools.io.IoUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * amazon s3 文件操纵 client
 */
public final class AmazonBucketClient implements S3BucketClientService {

    /**
     * This client owns the AmazonS3 instance; close() shuts it down, so it must not be shared with
     * code that keeps using it.
     */
    private final AmazonS3 client;

    private final String bucketName;

    public AmazonBucketClient(AmazonS3 client, String bucketName) {
        this.client = client;
        this.bucketName = bucketName;
    }

    /**
     * 生成 file folder
     *
     * @param pathname pathname
     * @return folder
     */
    @Override
    public S3Folder newFolder(String pathname) {
        return new S3Folder(this, pathname);
    }

    /**
     * 生成 file file
     *
     * @param pathname pathname
     * @return file
     */
    @Override
    public S3File newFile(String pathname) {
        // Any failure, including a missing object, gives size 0 and lastModified -1; callers use
        // -1 to detect absence.
        try {
            ObjectMetadata objectMetadata = client.getObjectMetadata(bucketName, pathname);
            return new S3File(this, pathname, objectMetadata.getContentLength(), objectMetadata.getLastModified().getTime());
        } catch (Exception ignored) {
        }
        return new S3File(this, pathname, 0, -1);
    }

    /**
     * 关闭 client
     */
    @Override
    public void close() {
        if (Objects.nonNull(client)) {
            client.shutdown();
        }
    }

    /**
     * 读 str by file
     *
     * @param pathname pathname
     * @param charset  encoding
     * @return content
     */
    @Override
    public String readStr(String pathname, Charset charset) {
        return IoUtil.read(readStream(pathname), charset);
    }

    /**
     * 读 stream by file
     *
     * @param pathname from
     * @return stream
     */
    @Override
    public InputStream readStream(String pathname) {
        return client.getObject(bucketName, pathname).getObjectContent();
    }

    @Override
    public byte[] read(String pathname) {
        // The bucket client closes nothing returned by readStream, so the stream must be closed
        // either here or by the caller.
        return IoUtil.readBytes(readStream(pathname), true);
    }

    /**
     * 写 字符串 至 文件
     *
     * @param pathname to file
     * @param content  content
     * @param charset  charset
     */
    @Override
    public void writeStr(String pathname, String content, Charset charset) {
        write(pathname, StrUtil.bytes(content, charset));
    }

    /**
     * 写 stream 至 文件
     *
     * @param pathname to file
     * @param bytes    content
     */
    @Override
    public void write(String pathname, byte[] bytes) {
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(bytes);
            write(pathname, inputStream, bytes.length);
        } finally {
            IoUtil.close(inputStream);
        }
    }

    /**
     * 写 stream 至 文件
     *
     * @param pathname      to file
     * @param inputStream   content
     * @param contentLength content length
     */
    @Override
    public void write(String pathname, InputStream inputStream, long contentLength) {
        // The length must equal the number of bytes the stream will supply, because it is sent as
        // the object's content length.
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentLength(contentLength);
        client.putObject(bucketName, pathname, inputStream, objectMetadata);
    }

    /**
     * 写 stream 至 文件
     *
     * @param pathname to file
     * @param content  content
     * @param charset  charset
     */
    @Override
    public void write(String pathname, String content, Charset charset) {
        write(pathname, StrUtil.bytes(content, charset));
    }


    /**
     * delete file
     *
     * @param pathname pathname
     */
    @Override
    public void deleteFile(String pathname) {
        client.deleteObject(bucketName, pathname);
    }

    /**
     * delete file or folder
     *
     * @param pathname pathname
     */
    @Override
    public void del(String pathname) {
        // 只删除该路径本身及其文件夹下的文件，名字以它开头的其他文件保留
        String folder = StrUtil.isEmpty(pathname) ? pathname : StrUtil.addSuffixIfNot(pathname, "/");
        // delete files until none are listed
        while (true) {
            // files() matches on the raw prefix, so "a" also lists "ab.txt". The filter keeps only
            // the exact key and keys under "a/". An empty pathname matches every key and clears
            // the bucket.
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

    /**
     * whether file exists by pathname
     *
     * @param pathname pathname
     * @return whether exists
     */
    @Override
    public boolean exist(String pathname) {
        return client.doesObjectExist(bucketName, pathname);
    }

    /**
     * 获取指定目录（文件夹）下面的文件
     *
     * @param prefix pathname
     * @return result
     */
    @Override
    public List<S3File> files(String prefix) {
        //构造ListObjectsRequest请求
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        listObjectsRequest.setBucketName(this.bucketName);
        // This is a plain string prefix, not a folder: "a/b" also matches "a/bc.txt". Pass a
        // trailing "/" to limit the listing to one folder.
        listObjectsRequest.setPrefix(prefix);

        List<S3ObjectSummary> objects = new ArrayList<>();
        ObjectListing objectListing;
        do {
            objectListing = client.listObjects(listObjectsRequest);

            List<S3ObjectSummary> pageObjects = objectListing.getObjectSummaries();
            if (CollUtil.isNotEmpty(pageObjects)) {
                objects.addAll(pageObjects);
            }
            //如果objectListing.isTruncated()返回true，则本次List并没有列举完所有的objects
            String nextMarker = objectListing.getNextMarker();
            // Each page resumes from the previous marker; all pages are collected before any
            // S3File is built.
            listObjectsRequest.setMarker(nextMarker);

        } while (objectListing.isTruncated());

        List<S3File> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(objects)) {
            for (S3ObjectSummary object : objects) {
                // Last-modified time is stored as epoch milliseconds.
                S3File s3File = new S3File(this, object.getKey(), object.getSize(), object.getLastModified().getTime());
                list.add(s3File);
            }
        }
        return list;
    }

    /**
     * 获取 pathname name ～ a/ex.txt => ex.txt
     *
     * @param path path
     * @return name
     */
    private String getName(String path) {
        // A path with no "/" is already a name and is returned unchanged.
        int indexOf = path.lastIndexOf("/");
        if (indexOf > -1) {
            return path.substring(indexOf + 1);
        }
        return path;
    }

    /**
     * source parent a/b, source file a/b/c/x.zip, target a/test
     * copyContent true a/test/c/x.zip, copyContent false a/test/b/c/x.zip
     *
     * @param sourceParent      源文件
     * @param sourceFile        源文件全路径
     * @param targetParent      目标文件目录
     * @param copyContentIfDir copyContentIfDir
     * @return target file fullpath
     */
    private String getTargetFile(String sourceParent, String sourceFile, String targetParent, boolean copyContentIfDir) {
        // sourceFile must start with sourceParent plus "/", otherwise the relative part is cut at
        // the wrong place.
        String sourceFolder = sourceParent.endsWith("/") ? sourceParent : sourceParent + "/";
        String relativePath = sourceFile.substring(sourceFolder.length());
        String targetFolder = targetParent.endsWith("/") ? targetParent : targetParent + "/";
        if (!copyContentIfDir) {
            // A trailing "/" is stripped first so that source "a/b/" still yields the folder name
            // "b"; for example, target "g" gives "g/b/y.txt".
            return targetFolder + getName(StrUtil.removeSuffix(sourceParent, "/")) + "/" + relativePath;
        } else {
            return targetFolder + relativePath;
        }
    }

    /**
     * 复制 from to 文件
     *
     * @param sourcePathname file or folder 源路径
     * @param targetPathname file or folder 目的路径
     * @param isOverride      如果目标存在是否覆盖
     */
    @Override
    public void copy(String sourcePathname, String targetPathname, boolean isOverride) {
        copy(sourcePathname, targetPathname, isOverride, false);
    }

    /**
     * 复制 from to 文件（文件夹只复制内容）
     *
     * @param sourcePathname file or folder 源路径
     * @param targetPathname file or folder 目的路径
     * @param isOverride      如果目标存在是否覆盖
     */
    @Override
    public void copyContent(String sourcePathname, String targetPathname, boolean isOverride) {
        copy(sourcePathname, targetPathname, isOverride, true);
    }

    /**
     * 复制 from to 文件
     *
     * @param sourcePathname   file or folder 源路径
     * @param targetPathname   file or folder 目的路径
     * @param isOverride       如果目标存在是否覆盖
     * @param copyContentIfDir 文件夹是否只复制内容
     */
    @Override
    public void copy(String sourcePathname, String targetPathname, boolean isOverride, boolean copyContentIfDir) {
        // pathname like: a/x.zip
        if (isFile(sourcePathname)) {
            // A "file" is an exact existing key. Anything else is treated as a folder, and a
            // missing source just lists nothing and copies nothing.
            if (!isOverride && isFile(targetPathname)) {
                // 如果不覆盖目标文件，则不复制文件
                return;
            }
            // 直接复制文件
            client.copyObject(new CopyObjectRequest(bucketName, sourcePathname, bucketName, targetPathname));
        } else {
            // pathname like: a/b
            List<S3File> sourceFiles = files(StrUtil.addSuffixIfNot(sourcePathname, "/"));
            for (S3File s3File : sourceFiles) {
                String targetFile = getTargetFile(sourcePathname, s3File.getPath(), targetPathname, copyContentIfDir);
                // Without override, each existing target is skipped one at a time; the remaining
                // files are still copied.
                if (!isOverride && exist(targetFile)) {
                    // 如果不覆盖目标文件，则不复制文件
                    continue;
                }
                client.copyObject(new CopyObjectRequest(bucketName, s3File.getPath(), bucketName, targetFile));
            }
        }
    }

    /**
     * 重命名 file or folder
     *
     * @param path        源路径
     * @param newName     新名字
     * @param isRetainExt 是否保留原文件后缀
     * @param isOverride  如果目标存在是否覆盖
     * @return target path，不覆盖且目标文件已存在时不重命名，返回源路径
     */
    @Override
    public String rename(String path, String newName, boolean isRetainExt, boolean isOverride) {
        if (isRetainExt) {
            String extName = FileUtil.extName(path);
            if (StrUtil.isNotBlank(extName)) {
                newName = newName.concat(".").concat(extName);
            }
        }

        int indexOf = path.lastIndexOf("/");
        // The new name stays in the same parent; for example, "c/x.txt" renamed to "z" with
        // extension kept gives "c/z.txt".
        String targetPathname = indexOf < 0 ? newName : path.substring(0, indexOf) + "/" + newName;

        // This early return only applies when both paths are existing files; the source is kept
        // and its path is returned.
        if (!isOverride && isFile(path) && isFile(targetPathname)) {
            // 不覆盖已存在的目标文件时不复制，源文件保留
            return path;
        }
        // copyContent makes a folder rename "d/b" to "c" produce "d/c/y.txt" rather than
        // "d/c/b/y.txt". The source is deleted only after the copy.
        copyContent(path, targetPathname, isOverride);
        del(path);
        return targetPathname;
    }

    /**
     * pathname refer to a folder
     *
     * @param pathname Amazon S3 object pathname
     * @return whether folder
     */
    @Override
    public boolean isDirectory(String pathname) {
        // Any key that does not exist exactly counts as a folder, including paths with nothing
        // under them at all.
        return !isFile(pathname);
    }

    /**
     * pathname refer to a file
     *
     * @param pathname Amazon S3 object pathname
     * @return whether file
     */
    @Override
    public boolean isFile(String pathname) {
        return exist(pathname);
    }

    /**
     * 移动 from to 文件
     *
     * @param sourcePathname file or folder 源路径
     * @param targetPathname file or folder 目的路径
     * @param isOverride      如果目标存在是否覆盖
     */
    @Override
    public void move(String sourcePathname, String targetPathname, boolean isOverride) {
        if (!isOverride && isFile(sourcePathname) && isFile(targetPathname)) {
            // 不覆盖已存在的目标文件时不复制，源文件保留
            return;
        }
        // This uses copy, not copyContent, so moving folder "a/b" to "t" lands under "t/b/".
        copy(sourcePathname, targetPathname, isOverride);
        del(sourcePathname);
    }

}
