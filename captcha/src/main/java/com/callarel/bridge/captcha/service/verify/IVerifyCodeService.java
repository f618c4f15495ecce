package com.callarel.bridge.captcha.service.verify;

import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.enums.VerifyType;

/**
 * 校验码处理类
 */
public interface IVerifyCodeService {

    /**
     * 获取校验码类型
     *
     * @return
     */
    VerifyType getVerifyType();

    /**
     * 获取验证码
     *
     * @return
     */
    VerifyCodeVO getVerificationCode();


    /**
     * 检查验证码
     *
     * @return
     */
    boolean checkVerificationCode();
}
