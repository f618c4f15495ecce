package com.callarel.bridge.captcha.constants;

/**
 * 通用常量
 *
 */
public interface CommonConstant {

    /**
     * 缓存key前缀
     */
    String CAPTCHA_KEY_PREFIX = "captcha-key-";

    /**
     * 验证码宽
     */
    int DEFAULT_CAPTCHA_WIDTH = 85;
    /**
     * 验证码高
     */
    int DEFAULT_CAPTCHA_HEIGHT = 40;
    /**
     * 验证码最大宽，超出时取默认宽
     */
    int MAX_CAPTCHA_WIDTH = 1000;
    /**
     * 验证码最大高，超出时取默认高
     */
    int MAX_CAPTCHA_HEIGHT = 500;
    /**
     * 验证码长度
     */
    int DEFAULT_CAPTCHA_LENGTH = 5;

    /**
     * 验证码宽键名
     */
    String DEFAULT_WIDTH_KEY = "width";
    /**
     * 验证码高键名
     */
    String DEFAULT_HEIGHT_KEY = "height";
    /**
     * 验证码长度键名
     */
    String DEFAULT_LENGTH_KEY = "length";
    /**
     * 验证码标识键名
     */
    String DEFAULT_KEY = "key";
    /**
     * 验证码键名
     */
    String DEFAULT_CODE = "code";

    /**
     * 默认字体
     */
    String DEFAULT_FONT = "SansSerif";

}
