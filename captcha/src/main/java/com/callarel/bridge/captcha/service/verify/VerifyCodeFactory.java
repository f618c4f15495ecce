/*
 * Turns a type string into a new handler for that type. It matches case-insensitively through
 * VerifyType.getVerifyType and gives each call its own instance bound to the given request map.
 */
package com.callarel.bridge.captcha.service.verify;

import com.callarel.bridge.captcha.enums.MessageErrorCode;
import com.callarel.bridge.captcha.enums.VerifyType;
import com.callarel.bridge.captcha.exception.CustomException;

import java.util.Map;

/**
 * 校验码工厂类
 */
public class VerifyCodeFactory {

    public static IVerifyCodeService build(String verifyTypeCode, Map<String, Object> requestParam) {
        VerifyType verifyType = VerifyType.getVerifyType(verifyTypeCode);
        // Unknown or null type strings end here with VERIFY_TYPE_NOT_EXISTS.
        if (verifyType == null) {
            throw new CustomException(MessageErrorCode.VERIFY_TYPE_NOT_EXISTS);
        }
        IVerifyCodeService verifyCodeService = null;
        switch (verifyType) {
            case SMS:
                verifyCodeService = new SMSVerifyCodeServiceImpl(requestParam);
                break;
            case EMAIL:
                verifyCodeService = new EmailVerifyCodeServiceImpl(requestParam);
                break;
            case CAPTCHA:
                verifyCodeService = new CaptchaVerifyCodeServiceImpl(requestParam);
                break;
            // Reached only by a VerifyType constant without a case above, which then raises the
            // same error instead of returning null.
            default:
                // 未匹配到
                throw new CustomException(MessageErrorCode.VERIFY_TYPE_NOT_EXISTS);
        }
        return verifyCodeService;
    }
}
