/*
 * Extends the OrderOneTouch entity with display-only platform name, store name and customer order
 * id.
 */
package com.brivitra.karoo.takeaway.model;

import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import lombok.Data;

@Data
public class OrderOneTouchVO extends OrderOneTouch {

    private String platformName;

    private String storeName;

    private String customerOrderId;


}
