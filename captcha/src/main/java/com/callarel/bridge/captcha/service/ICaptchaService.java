package com.callarel.bridge.captcha.service;

import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;

import java.util.Map;

/**
 * The params map is handed unchanged to the verifier built for the given type code.
 */
public interface ICaptchaService {

    /**
     * 获取验证码
     *
     * @param verifyTypeCode
     * @param params
     * @return
     */
    VerifyCodeVO getVerifyCode(String verifyTypeCode, Map<String, Object> params);

    /**
     * 校验验证码
     *
     * @param verifyTypeCode
     * @param params
     * @return
     */
    boolean checkVerifyCode(String verifyTypeCode, Map<String, Object> params);
}
