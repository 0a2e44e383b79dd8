/*
 * Lombok @Data holder for a three-level region code, with each level a separate string described
 * through Swagger annotations.
 */
package com.brivitra.karoo.coupon.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class RegionCode {

    @ApiModelProperty("一级code")
    private String oneCode;

    @ApiModelProperty("二级code")
    private String twoCode;

    @ApiModelProperty("三级code")
    private String threeCode;
}
