/*
 * 替身：平台包 com.callarel.bridge.s3 的 S3Config，S3 连接配置。
 */
package com.callarel.bridge.s3.config;

import lombok.Data;

@Data
public class S3Config {

    /**
     * 协议 http / https
     */
    private String protocol;

    private String accessKey;

    private String secretKey;

    /**
     * 服务地址
     */
    private String url;

    /**
     * 签名区域
     */
    private String signingRegion;
}
