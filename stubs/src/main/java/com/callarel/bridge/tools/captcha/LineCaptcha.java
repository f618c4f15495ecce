/*
 * 替身：平台包 com.callarel.bridge.tools 的 LineCaptcha，交由 Hutool 的 cn.hutool.captcha.LineCaptcha 实现。
 */
package com.callarel.bridge.tools.captcha;

public class LineCaptcha extends cn.hutool.captcha.LineCaptcha {

    private static final long serialVersionUID = 1L;

    public LineCaptcha(int width, int height, int codeCount, int lineCount) {
        super(width, height, codeCount, lineCount);
    }
}
