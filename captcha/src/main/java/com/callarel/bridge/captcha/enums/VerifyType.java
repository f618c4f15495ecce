/*
 * Lists the three verification channels, each with a lookup code that VerifyCodeFactory matches
 * against the caller's type string.
 */
package com.callarel.bridge.captcha.enums;

public enum VerifyType {

    // 短信
    SMS("sms", "短信"),
    // 邮箱
    EMAIL("email", "邮箱"),
    // 图形验证码
    CAPTCHA("captcha", "验证码");

    private String code;

    private String desc;

    VerifyType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * 获取校验类型
     *
     * @param code
     * @return
     */
    public static VerifyType getVerifyType(String code) {
        // Returns the first constant whose code equals the input ignoring case, so "Email" gives
        // EMAIL. A null or unknown input leaves null, which the factory turns into an error.
        VerifyType verifyType = null;
        for (VerifyType type : values()) {
            if (type.getCode().equalsIgnoreCase(code)) {
                verifyType = type;
                break;
            }
        }
        return verifyType;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
