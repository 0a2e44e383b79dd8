/*
 * Mutable data holder for a shop status change, with Lombok generating accessors, field-wise
 * equals/hashCode and toString.
 */
package com.brivitra.karoo.capacity.command;

import com.brivitra.karoo.contants.CapacityTypeEnum;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ShopStatusUpdateByCallbackCommand {
    private CapacityTypeEnum capacityTypeEnum;
    private String shopName;
    private String shopNo;
    private String platShopId;
    private String status;
    /**
     * Plain text with no check tying it to any status value.
     */
    private String rejectMessage;

}
