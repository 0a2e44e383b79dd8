/*
 * Carries one order placed against a partner shop: ids and source details, the service code,
 * receiver name, address, phone and coordinates, goods value and weight, order type, sequence and
 * note, plus the inherited system fields.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.request;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 根据合作方门店创建订单
 */
@Data
public class CreateOrderByShopRequest extends AbstractRequest {
    private Long deliveryId;
    private String orderId;
    private String outerOrderSourceNo;
    private String outOrderSourceDesc;
    private String shopId;
    private Integer deliveryServiceCode;
    private String receiverName;
    private String receiverAddress;
    private String receiverPhone;
    /**
     * Coordinates are Integers, so they cannot hold a fractional degree value as it is.
     */
    private Integer receiverLng;
    private Integer receiverLat;
    /**
     * Starts at 0 and stays there unless a caller sets it.
     */
    private Integer coordinateType = 0;
    private BigDecimal goodsValue;
    private BigDecimal goodsWeight;
    private Integer orderType;
    private String poiSeq;
    private String note;
}
