/*
 * Lombok data holder whose only field is a delivery order number string.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

@Data
public class DispatcherLocationCommand {
    private String deliveryOrderNumber;
}
