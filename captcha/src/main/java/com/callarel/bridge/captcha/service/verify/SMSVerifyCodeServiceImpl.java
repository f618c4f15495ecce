/*
 * Issues a numeric code for SMS use, caches it under a new key, and returns the key and the code
 * without sending anything.
 */
package com.callarel.bridge.captcha.service.verify;

import com.callarel.bridge.captcha.constants.CommonConstant;
import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.enums.VerifyType;
import com.callarel.bridge.tools.util.RandomUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信验证码
 */
public class SMSVerifyCodeServiceImpl extends AbsVerifyCodeServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(SMSVerifyCodeServiceImpl.class);

    public SMSVerifyCodeServiceImpl(Map<String, Object> requestParam) {
        super(requestParam);
    }

    @Override
    public VerifyType getVerifyType() {
        return VerifyType.SMS;
    }

    @Override
    public VerifyCodeVO getVerificationCode() {
        Integer length = getInteger(CommonConstant.DEFAULT_LENGTH_KEY);
        // A missing or non-positive length falls back to DEFAULT_CAPTCHA_LENGTH of 5; any positive
        // value is used as it is, so 6 gives a six-digit code.
        if (length == null || length <= 0) {
            length = CommonConstant.DEFAULT_CAPTCHA_LENGTH;
        }
        // 随机数字验证码
        String code = RandomUtil.randomNumbers(length);
        // 放入缓存
        String key = getLocalCacheKey(code);
        return new VerifyCodeVO(key, code);
    }
}
