// Stand-in for the company fork's org.jeecg.common.exception.WaiMaiException (not served): unchecked error of the takeaway (waimai) platform flows.
package org.jeecg.common.exception;

public class WaiMaiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WaiMaiException(String message) {
        super(message);
    }
}
