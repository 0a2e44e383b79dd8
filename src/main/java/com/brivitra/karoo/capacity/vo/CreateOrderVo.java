/*
 * Result of creating an order on a capacity: capacity and capacity order ids, delivery id,
 * resulting status and failure reason, order and discount amounts as BigDecimal, and the
 * InternalValuationResult kept in valuationVO.
 */
package com.brivitra.karoo.capacity.vo;

import com.brivitra.karoo.capacity.service.impl.platform.model.InternalValuationResult;
import java.math.BigDecimal;
import com.brivitra.karoo.contants.CustomerOrderStatusEnum;

import lombok.Data;

@Data
public class CreateOrderVo {
    private Long capacityId;
    private String capacityOrderId;

    private Long deliveryId;
    private CustomerOrderStatusEnum status;
    private String failSendReason;

    private BigDecimal orderAmount;

    private BigDecimal discountAmount;

    private InternalValuationResult valuationVO;
}
