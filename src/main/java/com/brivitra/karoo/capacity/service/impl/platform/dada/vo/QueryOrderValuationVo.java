/*
 * Holds a valuation result: a numeric distance, a delivery number, and each fee part kept as a
 * string.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;


import lombok.Data;

@Data
public class QueryOrderValuationVo {

    private Double distance;
    private String deliveryNo;
    private String fee;
    private String deliverFee;
    private String couponFee;
    private String tips;
    private String insuranceFee;
}
