/*
 * 替身：平台包 com.callarel.bridge.s3 的 S3FileConfig，S3 文件（桶）配置。
 */
package com.callarel.bridge.s3.config;

import com.callarel.bridge.tools.util.StrUtil;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class S3FileConfig extends S3Config {

    private String bucketName;

    private String securityToken;

    /**
     * 校验必填配置
     */
    public void check() {
        if (StrUtil.hasBlank(getUrl(), getAccessKey(), getSecretKey(), bucketName)) {
            throw new IllegalArgumentException("url、accessKey、secretKey、bucketName 不能为空");
        }
    }
}
