/*
 * Carries the values an order edit may change, keyed by id; every field is a nullable wrapper, so
 * unset values stay null.
 */
package com.brivitra.karoo.recharge.model;

import lombok.Data;

@Data
public class RechargeOrderEditCommand {
    private Long id;
    private String outOrderNumber;
    private String sequenceNumber;
    private Integer payStatus;
    private Integer payEntry;
}
