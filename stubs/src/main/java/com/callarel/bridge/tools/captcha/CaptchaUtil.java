/*
 * 替身：平台包 com.callarel.bridge.tools 的 CaptchaUtil，交由 Hutool 的 cn.hutool.captcha.CaptchaUtil 实现。
 */
package com.callarel.bridge.tools.captcha;

public class CaptchaUtil extends cn.hutool.captcha.CaptchaUtil {

    /**
     * 创建线干扰的验证码
     *
     * @param width     图片宽
     * @param height    图片高
     * @param codeCount 字符个数
     * @param lineCount 干扰线条数
     * @return 线干扰的验证码
     */
    public static LineCaptcha createLineCaptcha(int width, int height, int codeCount, int lineCount) {
        return new LineCaptcha(width, height, codeCount, lineCount);
    }
}
