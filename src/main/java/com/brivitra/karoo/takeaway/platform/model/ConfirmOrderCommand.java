/*
 * Mutable data holder; Lombok @Data supplies getters, setters, equals, hashCode and toString.
 */
package com.brivitra.karoo.takeaway.platform.model;

import lombok.Data;

@Data
public class ConfirmOrderCommand {
    // 客户id
    private Long customerId;
    // 门店id
    private Long storeId;
    // 订单业务流水号
    private String outOrderNumber;
}
