// Stand-in for JeecgBoot's org.jeecg.common.api.vo.Result (company fork, not served): the API response bean.
package org.jeecg.common.api.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * JeecgBoot's Result also has ok(), ok(T) and error(int, String); this stub lacks them.
 */
@Data
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success = true;
    private String message = "";
    private Integer code = 0;
    private T result;
    private long timestamp = System.currentTimeMillis();

    public static <T> Result<T> ok(String msg) {
        Result<T> r = new Result<>();
        r.setSuccess(true);
        r.setCode(200);
        r.setMessage(msg);
        return r;
    }

    public static <T> Result<T> error(String msg) {
        Result<T> r = new Result<>();
        r.setSuccess(false);
        r.setCode(500);
        r.setMessage(msg);
        return r;
    }
}
