/*
 * 替身：平台包 com.callarel.bridge.s3 的 S3Folder，桶内的一个文件夹（对象前缀）。
 */
package com.callarel.bridge.s3.core;

import lombok.Getter;

@Getter
public class S3Folder {

    private final S3BucketClientService client;

    private final String pathname;

    public S3Folder(S3BucketClientService client, String pathname) {
        this.client = client;
        this.pathname = pathname;
    }
}
