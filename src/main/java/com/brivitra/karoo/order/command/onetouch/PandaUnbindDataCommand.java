/*
 * Names the customer and store whose data is to be unbound from one order source.
 */
package com.brivitra.karoo.order.command.onetouch;

import com.brivitra.karoo.contants.OrderSourceEnum;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PandaUnbindDataCommand {

    private Long customerId;

    private Long storeId;

    /**
     * The enum limits the source to declared OrderSourceEnum constants, and the field may be null.
     */
    private OrderSourceEnum orderSourceEnum;
}
