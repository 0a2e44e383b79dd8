/*
 * Mutable data holder for an order refresh, with Lombok generating getters, setters,
 * equals/hashCode over every field and toString.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityTypeEnum;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RefreshOrderByCallbackCommand {

    private String orderNo;
    private String platOrderNo;
    /**
     * Boxed Long, so it stays null when unset, while the primitive flag below defaults to false.
     */
    private Long deliveryId;
    private CapacityTypeEnum capacityTypeEnum;
    private String status;
    private String deliveryName;
    private String deliveryPhone;
    private String cancelRemark;
    //达达取消订单标识
    private boolean dadaCancelOrderFlag;
    //配送费
    private BigDecimal deliveryFee;
}
