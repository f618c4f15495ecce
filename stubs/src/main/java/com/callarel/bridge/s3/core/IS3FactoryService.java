/*
 * 替身：平台包 com.callarel.bridge.s3 的 IS3FactoryService，S3 client 工厂。
 */
package com.callarel.bridge.s3.core;

import com.callarel.bridge.s3.config.S3Config;
import com.callarel.bridge.s3.config.S3FileConfig;

public interface IS3FactoryService {

    /**
     * 创建 s3 client
     */
    default Object createS3Client(S3Config s3Config) {
        throw new UnsupportedOperationException();
    }

    /**
     * 建立文件操作 client
     */
    S3BucketClientService createFileClient(S3FileConfig config);

    /**
     * 上传文件夹
     */
    default void uploadDirectory(S3FileConfig config, String sourceDirectory) {
        throw new UnsupportedOperationException();
    }
}
