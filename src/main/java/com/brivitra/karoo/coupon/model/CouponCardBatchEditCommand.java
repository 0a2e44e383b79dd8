/*
 * Carries the input for editing an existing coupon card batch, which is picked out by id, with
 * Lombok @Data generating its accessors.
 */
package com.brivitra.karoo.coupon.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class CouponCardBatchEditCommand {
    private Long id;
    private Integer couponType;
    private String name;
    private Integer discountStrength;
    private BigDecimal maxAmount;
    private BigDecimal salePrice;
    private Integer availableDayAfterReceive;
    private Integer sendCount;
    private Integer verifyCount;
    /**
     * izPubliced and izDeleted are Byte wrappers, so a request that omits them leaves them null
     * rather than zero.
     */
    private Byte izPubliced;
    private Byte izDeleted;
    private String descrip;
    @ApiModelProperty("可用运力（如果是不限运力则不传值或者空数组）")
    private List<Long> capacityList;
    @ApiModelProperty("可用地区（如果是不限地区则不传值或者空数组）")
    private List<String> regionList;
}
