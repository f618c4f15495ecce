package com.callarel.bridge.captcha.service.verify;

import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.enums.VerifyType;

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
        return null;
    }
}
