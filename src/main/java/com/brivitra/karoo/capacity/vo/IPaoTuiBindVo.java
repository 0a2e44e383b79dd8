/*
 * Bind outcome with a reason text. izSuccess is a primitive boolean, false by default, with the
 * Lombok getter isIzSuccess.
 */
package com.brivitra.karoo.capacity.vo;

import lombok.Data;

@Data
public class IPaoTuiBindVo {
    private boolean izSuccess;
    private String failReason;
}
