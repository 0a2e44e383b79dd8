/*
 * Binds a cancel request from JSON and ignores unknown properties; the reason arrives both as an
 * enum and as the free-text cancelReason.
 */
package com.brivitra.karoo.openapplication.model;

import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 第三方取消订单请求DTO
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class SssOpenApiCancelOrderCommand {

    private String outOrderNumber;
    private OrderCancelReasonEnum reason;
    private Integer cancelType;
    //简单的取消理由
    private String cancelReason;
}
