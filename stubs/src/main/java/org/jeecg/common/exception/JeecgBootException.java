// Stand-in for JeecgBoot's org.jeecg.common.exception.JeecgBootException (company fork, not served): unchecked business exception with an optional code.
package org.jeecg.common.exception;

import lombok.Getter;

@Getter
public class JeecgBootException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int code = 500;

    public JeecgBootException(String message) {
        super(message);
    }

    public JeecgBootException(int code, String message) {
        super(message);
        this.code = code;
    }

    public JeecgBootException(Throwable cause) {
        super(cause);
    }

    public JeecgBootException(String message, Throwable cause) {
        super(message, cause);
    }
}
