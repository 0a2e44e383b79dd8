/*
 * Message body holding only the order number, the String that halfHourCancelOrder takes.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

@Data
public class HalfHourCancelOrderCommand {
    private String orderNo;
}
