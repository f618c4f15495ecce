/*
 * Entry point for issuing and checking verification codes. It rejects a blank type string, then
 * asks VerifyCodeFactory for a new handler bound to the request parameters and delegates to it.
 * Each call builds its own handler, and issued codes live only in the shared LocalCache, so a
 * check works on a different instance as long as it is given the key returned at issue time.
 */
package com.callarel.bridge.captcha.service.impl;

import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.enums.MessageErrorCode;
import com.callarel.bridge.captcha.exception.CustomException;
import com.callarel.bridge.captcha.service.ICaptchaService;
import com.callarel.bridge.captcha.service.verify.IVerifyCodeService;
import com.callarel.bridge.captcha.service.verify.VerifyCodeFactory;
import com.callarel.bridge.tools.util.StrUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CaptchaServiceImpl implements ICaptchaService {

    private static final Logger log = LoggerFactory.getLogger(CaptchaServiceImpl.class);

    @Override
    public VerifyCodeVO getVerifyCode(String verifyTypeCode, Map<String, Object> params) {
        // A blank type is reported here as VERIFY_CODE_NOT_EXISTS, before the factory's own
        // VERIFY_TYPE_NOT_EXISTS check for unknown types.
        if (StrUtil.isBlank(verifyTypeCode)) {
            throw new CustomException(MessageErrorCode.VERIFY_CODE_NOT_EXISTS);
        }
        IVerifyCodeService verifyCodeService = VerifyCodeFactory.build(verifyTypeCode, params);
        return verifyCodeService.getVerificationCode();
    }

    @Override
    public boolean checkVerifyCode(String verifyTypeCode, Map<String, Object> params) {
        if (StrUtil.isBlank(verifyTypeCode)) {
            throw new CustomException(MessageErrorCode.VERIFY_CODE_NOT_EXISTS);
        }
        IVerifyCodeService verifyCodeService = VerifyCodeFactory.build(verifyTypeCode, params);
        return verifyCodeService.checkVerificationCode();
    }
}
