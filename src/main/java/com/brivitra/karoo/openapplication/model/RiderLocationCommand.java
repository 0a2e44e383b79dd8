/*
 * Request for the rider's location, keyed by the platform and third-party order numbers.
 */
package com.brivitra.karoo.openapplication.model;

import lombok.Data;

/**
 * 骑手位置查询
 */
@Data
public class RiderLocationCommand {

    private String orderNumber;
    private String outOrderNumber;
}
