/*
 * Shared base for the verification-code handlers. It reads typed values from the request map,
 * stores a generated code in LocalCache under a random key, and checks a submitted code against
 * that entry. Subclasses only create the code and call getLocalCacheKey; checking is the same for
 * every type because it uses only the key and code parameters.
 */
package com.callarel.bridge.captcha.service.verify;

import com.callarel.bridge.captcha.cache.LocalCache;
import com.callarel.bridge.captcha.constants.CommonConstant;
import com.callarel.bridge.captcha.enums.MessageErrorCode;
import com.callarel.bridge.captcha.exception.CustomException;
import com.callarel.bridge.tools.lang.UUID;
import com.callarel.bridge.tools.util.ObjectUtil;
import com.callarel.bridge.tools.util.StrUtil;

import java.util.Map;

/**
 * 校验码处理类
 */
public abstract class AbsVerifyCodeServiceImpl implements IVerifyCodeService {

    /**
     * 请求参数
     */
    protected Map<String, Object> requestParam;

    public AbsVerifyCodeServiceImpl(Map<String, Object> requestParam) {
        this.requestParam = requestParam;
    }

    /**
     * 获取Integer类型的值
     *
     * @param key
     * @return
     */
    public Integer getInteger(String key) {
        // Values must already be Integer instances; any other non-null type, such as the string
        // "100", fails the cast with ClassCastException.
        return ObjectUtil.isNull(requestParam.get(key)) ? null : (Integer) requestParam.get(key);
    }

    /**
     * 获取String类型的值
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        return ObjectUtil.isNull(requestParam.get(key)) ? null : (String) requestParam.get(key);
    }

    /**
     * 获取缓存Key
     *
     * @param code
     * @return
     */
    public String getLocalCacheKey(String code) {
        // The entry is stored under the prefixed key, but only the bare UUID goes back to the
        // client, who must send it as the key parameter when checking.
        String key = UUID.fastUUID().toString();
        String captchaKey = CommonConstant.CAPTCHA_KEY_PREFIX + key;
        LocalCache.set(captchaKey, code);
        return key;
    }

    /**
     * 校验验证码
     *
     * @return
     */
    @Override
    public boolean checkVerificationCode() {
        String key = getString(CommonConstant.DEFAULT_KEY);
        String captchaCode = getString(CommonConstant.DEFAULT_CODE);
        if (StrUtil.isBlank(key) || StrUtil.isBlank(captchaCode)) {
            throw new CustomException(MessageErrorCode.GET_PARAM_ILLEGAL);
        }
        String captchaKey = CommonConstant.CAPTCHA_KEY_PREFIX + key;
        String code = LocalCache.get(captchaKey);
        if (StrUtil.isBlank(code)) {
            throw new CustomException(MessageErrorCode.VERIFY_CODE_ERROR);
        }
        // Comparison ignores case, so a stored "aB3xY" accepts "ab3xy".
        if (!StrUtil.equalsIgnoreCase(code, captchaCode)) {
            // 不匹配时验证码同样作废，防止反复猜测
            LocalCache.remove(captchaKey);
            throw new CustomException(MessageErrorCode.VERIFY_CODE_NOT_EQUALS);
        }
        // Removing the entry on success makes each code single-use. The method never returns
        // false; every failure is an exception.
        LocalCache.remove(captchaKey);
        return true;
    }
}
