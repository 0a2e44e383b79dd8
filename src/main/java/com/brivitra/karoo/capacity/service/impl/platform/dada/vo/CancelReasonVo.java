/*
 * Holds one cancellation reason as a numeric id paired with its reason text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;


import lombok.Data;

@Data
public class CancelReasonVo {

    private Integer id;
    private String reason;
}
