/*
 * Pairs each success or failure outcome with a numeric code and a message, and CustomException
 * copies that message into its own text. Codes group by leading digits: 102xx for general results,
 * 201xx for verification-code errors, and 301xx and 99999 for global errors.
 */
package com.callarel.bridge.captcha.enums;

public enum MessageErrorCode {
    DEFAULT_FAILED(10299, "操作失败"),
    DEFAULT_SUCCESS(10200, "操作成功"),

    /**
     * 校验码异常
     */
    VERIFY_CODE_NOT_EXISTS(20100, "验证类型为空"),
    VERIFY_TYPE_NOT_EXISTS(20101, "验证类型不存在"),
    GET_PARAM_ILLEGAL(20102, "获取参数非法"),
    VERIFY_CODE_ERROR(20103, "验证码验证失败"),
    EMAIL_CONFIG_PARAM_IS_NULL(20104, "未配置邮箱相关参数"),
    VERIFY_CODE_NOT_EQUALS(20105, "验证码不匹配"),

    /**
     * 全局异常
     */
    PERMISSION_DENIED(30100, "无权限访问"),
    NULL_POINTER_ERROR(30101, "请求数据为空"),
    UNKNOWN_ERROR(99999, "未知异常");

    private Integer code;
    private String msg;

    MessageErrorCode(Integer code, String msg){
        this.code = code;
        this.msg = msg;
    }

    /**
     * Each constant is a single shared instance, so this setter changes the code for every user of
     * that constant.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
