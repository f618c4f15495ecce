/*
 * Issues a random text code of the requested length, five by default, caches it under a new key,
 * and returns the key and the code; nothing is sent from here.
 */
package com.callarel.bridge.captcha.service.verify;

import com.callarel.bridge.basic.util.SpringContextUtil;
import com.callarel.bridge.captcha.constants.CommonConstant;
import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.enums.VerifyType;
import com.callarel.bridge.tools.util.RandomUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * 邮箱验证码
 */
public class EmailVerifyCodeServiceImpl extends AbsVerifyCodeServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(EmailVerifyCodeServiceImpl.class);

    /**
     * This field initializer runs on each construction, so building this handler through
     * VerifyCodeFactory needs the Spring application context to be available at that point.
     */
    protected Environment environment = SpringContextUtil.getApplicationContext().getBean(Environment.class);

    public EmailVerifyCodeServiceImpl(Map<String, Object> requestParam) {
        super(requestParam);
    }

    @Override
    public VerifyType getVerifyType() {
        return VerifyType.EMAIL;
    }

    @Override
    public VerifyCodeVO getVerificationCode() {
        Integer length = getInteger(CommonConstant.DEFAULT_LENGTH_KEY);
        if (length == null || length <= 0) {
            length = CommonConstant.DEFAULT_CAPTCHA_LENGTH;
        }
        // 随机验证码
        String code = RandomUtil.randomString(length);
        // 放入缓存
        String key = getLocalCacheKey(code);
        return new VerifyCodeVO(key, code);
    }

}
