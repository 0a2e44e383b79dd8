/*
 * Lombok data holder extending BaseResponse with BigDecimal pscoin and tipAmount, an Integer
 * distance and a string km_distance.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.response;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class GetDeliveryFeeResponse extends BaseResponse {

    private BigDecimal pscoin;

    private Integer distance;

    private String km_distance;

    private BigDecimal tipAmount;

}
