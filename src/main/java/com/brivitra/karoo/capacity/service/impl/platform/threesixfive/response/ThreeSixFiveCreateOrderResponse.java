/*
 * Adds orderNo to the common reply fields. It is a separate field from the inherited data text.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 下单响应：data 为 365 订单号
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ThreeSixFiveCreateOrderResponse extends ThreeSixFiveResponse {
    private String orderNo;
}
