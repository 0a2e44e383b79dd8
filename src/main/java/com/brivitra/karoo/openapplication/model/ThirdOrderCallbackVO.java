/*
 * Payload of an order status callback to a third party: app id, code, three order numbers,
 * capacity id, notice type, rider name and phone, distance, dispatch and service fees,
 * pass-through data and a signature.
 */
package com.brivitra.karoo.openapplication.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 订单状态回调通知
 */
@Data
public class ThirdOrderCallbackVO {

    private String appid;
    private String code;
    private String orderNumber;
    private String outOrderNumber;
    private String platOrderNumber;
    private Long capacityId;
    /** ThirdNotifyEnum */
    private Integer type;
    private String dispatcherName;
    private String dispatcherPhone;
    private String distance;
    private BigDecimal dispatcherFee;
    private BigDecimal serviceFee;
    private String extend;
    private String sign;
}
