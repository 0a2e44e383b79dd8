/*
 * Mutable holder of four preset string settings; Lombok setters let callers replace any default.
 */
package com.brivitra.karoo.recharge.model;

import lombok.Data;

@Data
public class AnyPayConstant {
    private String appid = "standin-app";
    private String merchant_no = "100001";
    private String version = "1.0";
    private String secret = "standin-secret";
}
