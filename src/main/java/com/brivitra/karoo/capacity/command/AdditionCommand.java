/*
 * Mutable data holder with no logic of its own; Lombok @Data generates getters, setters, equals,
 * hashCode and toString from every field below.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityFlagEnum;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class AdditionCommand {

    private Long capacityId;

    private Long storeId;

    private Long customerId;

    private String orderNo;

    private String platOrderNo;

    private Long deliveryId;

    private BigDecimal tipAmount;

    private String note;

    private String valuationInfo;

    private Long capacityTypeId;

    private String cityCode;

    /**
     * Enum-typed flag; like every field here, it may be null.
     */
    private CapacityFlagEnum flagEnum;

    private BigDecimal orderTip;

}
