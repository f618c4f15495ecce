/*
 * Unchecked exception that carries a MessageErrorCode. Its message is the code's text at
 * construction time, so later changes to the field or to the enum's message do not alter
 * getMessage.
 */
package com.callarel.bridge.captcha.exception;

import com.callarel.bridge.captcha.enums.MessageErrorCode;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/*
 *自定义异常
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class CustomException extends RuntimeException {

    private static final long serialVersionUID = -7344305023393882840L;
    private MessageErrorCode messageErrorCode;

    public CustomException(MessageErrorCode messageErrorCode) {
        super(messageErrorCode.getMsg());
        this.messageErrorCode = messageErrorCode;
    }
}
