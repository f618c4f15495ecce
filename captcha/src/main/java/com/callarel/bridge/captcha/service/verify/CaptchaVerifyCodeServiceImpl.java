/*
 * Produces an image captcha. It clamps the requested size and length to defaults, draws a line
 * captcha, caches its code under a new key, and returns the key, the code and the image as Base64.
 */
package com.callarel.bridge.captcha.service.verify;

import com.callarel.bridge.captcha.constants.CommonConstant;
import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.enums.VerifyType;
import com.callarel.bridge.tools.captcha.CaptchaUtil;
import com.callarel.bridge.tools.captcha.LineCaptcha;

import java.awt.Font;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图形验证码
 */
public class CaptchaVerifyCodeServiceImpl extends AbsVerifyCodeServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(CaptchaVerifyCodeServiceImpl.class);

    public CaptchaVerifyCodeServiceImpl(Map<String, Object> requestParam) {
        super(requestParam);
    }

    @Override
    public VerifyType getVerifyType() {
        return VerifyType.CAPTCHA;
    }

    @Override
    public VerifyCodeVO getVerificationCode() {
        Integer width = this.getInteger(CommonConstant.DEFAULT_WIDTH_KEY);
        // A width that is absent or outside 1..1000 falls back to 85, and a height outside 1..500
        // falls back to 40. Length gets only a positive check, with no upper limit.
        if (width == null || width <= 0 || width > CommonConstant.MAX_CAPTCHA_WIDTH) {
            width = CommonConstant.DEFAULT_CAPTCHA_WIDTH;
        }
        Integer height = this.getInteger(CommonConstant.DEFAULT_HEIGHT_KEY);
        if (height == null || height <= 0 || height > CommonConstant.MAX_CAPTCHA_HEIGHT) {
            height = CommonConstant.DEFAULT_CAPTCHA_HEIGHT;
        }
        Integer length = this.getInteger(CommonConstant.DEFAULT_LENGTH_KEY);
        if (length == null || length <= 0) {
            length = CommonConstant.DEFAULT_CAPTCHA_LENGTH;
        }
        LineCaptcha lineCaptcha = CaptchaUtil.createLineCaptcha(width, height, length, 0);
        // Font size is half the height, truncated: a height of 40 gives 20, and a height of 45
        // gives 22.
        lineCaptcha.setFont(new Font(CommonConstant.DEFAULT_FONT, Font.PLAIN, (int) (height * 0.5)));
        // 放入缓存
        String key = getLocalCacheKey(lineCaptcha.getCode());
        return new VerifyCodeVO(key, lineCaptcha.getCode(), lineCaptcha.getImageBase64());
    }
}
