/*
 * Starts a Spring context that scans the whole bridge package and drives ICaptchaService for the
 * "captcha", "email" and "sms" types. The tests fix that a code checks true once and then fails,
 * that the default length is 5, and that images default to 85×40, with oversized requests falling
 * back to that size. They also map each bad input to its MessageErrorCode.
 */
package com.callarel.bridge.captcha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callarel.bridge.captcha.cache.LocalCache;
import com.callarel.bridge.captcha.entity.vo.VerifyCodeVO;
import com.callarel.bridge.captcha.enums.MessageErrorCode;
import com.callarel.bridge.captcha.exception.CustomException;
import com.callarel.bridge.captcha.service.ICaptchaService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

class CaptchaServiceTest {

    @Configuration
    @ComponentScan("com.callarel.bridge")
    static class Scan {
    }

    private final ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(Scan.class);

    /**
     * Turns alternating key/value arguments into a map. Keys must be Strings, and an odd argument
     * count runs past the array end.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * Passes only if the call throws CustomException carrying exactly this error code.
     */
    private static void assertError(MessageErrorCode code, Executable executable) {
        assertEquals(code, assertThrows(CustomException.class, executable).getMessageErrorCode());
    }

    /**
     * Decodes the Base64 PNG back into an image so that its pixel size can be checked.
     */
    private static BufferedImage image(VerifyCodeVO vo) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(vo.getImage())));
    }

    @Test
    void eachTypeGivesACodeThatChecksOnce() {
        runner.run(context -> {
            assertNotNull(context.getBean(LocalCache.class));
            ICaptchaService service = context.getBean(ICaptchaService.class);
            for (String type : new String[]{"captcha", "email", "sms"}) {
                VerifyCodeVO vo = service.getVerifyCode(type, params("length", 4, "width", 120, "height", 50));
                assertEquals(4, vo.getCode().length(), type);
                assertTrue(service.checkVerifyCode(type, params("key", vo.getKey(), "code", vo.getCode())), type);
                // Checking the same key again fails with VERIFY_CODE_ERROR, because a successful
                // check uses up the code.
                assertError(MessageErrorCode.VERIFY_CODE_ERROR,
                        () -> service.checkVerifyCode(type, params("key", vo.getKey(), "code", vo.getCode())));

                // With no params, the type's defaults apply: length 5 and, for images, 85×40.
                VerifyCodeVO defaults = service.getVerifyCode(type, params());
                assertEquals(5, defaults.getCode().length(), type);
                if ("captcha".equals(type)) {
                    assertEquals(120, image(vo).getWidth());
                    assertEquals(50, image(vo).getHeight());
                    assertEquals(85, image(defaults).getWidth());
                    assertEquals(40, image(defaults).getHeight());
                    // 2000×2000 is not honoured; the image falls back to the default 85×40.
                    VerifyCodeVO big = service.getVerifyCode(type, params("width", 2000, "height", 2000));
                    assertEquals(85, image(big).getWidth());
                    assertEquals(40, image(big).getHeight());
                } else {
                    // Only the "captcha" type draws an image; email and sms codes leave it null.
                    assertNull(vo.getImage());
                }
            }
            // sms codes are digits only.
            assertTrue(service.getVerifyCode("sms", params()).getCode().matches("[0-9]{5}"));
        });
    }

    @Test
    void wrongOrMissingParamsAndTypes() {
        runner.run(context -> {
            ICaptchaService service = context.getBean(ICaptchaService.class);
            VerifyCodeVO vo = service.getVerifyCode("email", params());
            VerifyCodeVO guessed = service.getVerifyCode("email", params());
            // A wrong code gives VERIFY_CODE_NOT_EQUALS. The next check, with the right code, then
            // gets VERIFY_CODE_ERROR, so a failed attempt also uses up the key.
            assertError(MessageErrorCode.VERIFY_CODE_NOT_EQUALS,
                    () -> service.checkVerifyCode("email", params("key", guessed.getKey(), "code", "wrong")));
            assertError(MessageErrorCode.VERIFY_CODE_ERROR,
                    () -> service.checkVerifyCode("email", params("key", guessed.getKey(), "code", guessed.getCode())));
            // A missing key or a missing code gives GET_PARAM_ILLEGAL.
            assertError(MessageErrorCode.GET_PARAM_ILLEGAL, () -> service.checkVerifyCode("email", params("code", vo.getCode())));
            assertError(MessageErrorCode.GET_PARAM_ILLEGAL, () -> service.checkVerifyCode("email", params("key", vo.getKey())));
            // A blank or empty type gives VERIFY_CODE_NOT_EXISTS, while an unknown non-blank type
            // gives VERIFY_TYPE_NOT_EXISTS.
            assertError(MessageErrorCode.VERIFY_CODE_NOT_EXISTS, () -> service.getVerifyCode(" ", params()));
            assertError(MessageErrorCode.VERIFY_CODE_NOT_EXISTS, () -> service.checkVerifyCode("", params()));
            assertError(MessageErrorCode.VERIFY_TYPE_NOT_EXISTS, () -> service.getVerifyCode("fax", params()));
            // The comparison ignores case. vo is still unused here, because the failed calls above
            // all used guessed's key or lacked a key.
            assertTrue(service.checkVerifyCode("email", params("key", vo.getKey(), "code", vo.getCode().toUpperCase())));
        });
    }
}
