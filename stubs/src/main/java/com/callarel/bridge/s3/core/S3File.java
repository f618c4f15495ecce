/*
 * 替身：平台包 com.callarel.bridge.s3 的 S3File，桶内的一个对象。
 */
package com.callarel.bridge.s3.core;

import lombok.Getter;

@Getter
public class S3File {

    private final S3BucketClientService client;

    private final String path;

    private final long size;

    private final long lastModified;

    public S3File(S3BucketClientService client, String path, long size, long lastModified) {
        this.client = client;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    /**
     * 删除该对象
     */
    public void delete() {
        client.deleteFile(path);
    }
}
