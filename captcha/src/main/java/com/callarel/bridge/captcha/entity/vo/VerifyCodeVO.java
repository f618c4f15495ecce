/*
 * Carries a verification code's key, its code text and an optional Base64 PNG image; the
 * two-argument constructor leaves the image null.
 */
package com.callarel.bridge.captcha.entity.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 验证码
 */
@Data
@AllArgsConstructor
public class VerifyCodeVO {

    /**
     * 验证码标识
     */
    private String key;

    /**
     * 验证码
     */
    private String code;

    /**
     * 图片（Base64 PNG）
     */
    private String image;

    public VerifyCodeVO(String key, String code) {
        this(key, code, null);
    }
}
