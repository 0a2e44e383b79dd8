/*
 * Describes a coupon batch for the API: identity, pricing, publish state, display texts, usability
 * flags and the capacity and region lists it applies to. Swagger annotations document most fields,
 * and Lombok supplies the accessors. The class holds no logic.
 */
package com.brivitra.karoo.coupon.model;

import com.brivitra.karoo.account.model.UseRule;
import com.brivitra.karoo.coupon.entity.CouponEnabledCapacity;
import com.brivitra.karoo.coupon.entity.CouponEnabledRegion;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@ApiModel(value = "优惠券批次")
@Data
public class CouponCardBatchVO {

    @ApiModelProperty(value = "优惠券批次ID")
    private Long id;

    @ApiModelProperty(value = "优惠券批次的唯一序列号")
    private String sequenceNumber;

    @ApiModelProperty(value = "名称")
    private String name;

    /**
     * Only the discount type's code, 2, is documented; other codes are not listed.
     */
    @ApiModelProperty(value = "优惠券类型;折扣券--2")
    private Integer couponType;

    @ApiModelProperty(value = "使用规则")
    private UseRule useRule;

    @ApiModelProperty(value = "售价")
    private BigDecimal salePrice;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @ApiModelProperty(value = "是否发布;0:否;1:是;")
    private Byte izPubliced;

    @ApiModelProperty(value = "用于展示的规则文本")
    private String descrip;

    /**
     * Unlike most fields, this one and canNotUseMessage carry no ApiModelProperty, so the
     * generated model gives them no description.
     */
    private Integer izCanUse;

    private String canNotUseMessage;

    @ApiModelProperty(value = "使用规则")
    private String useDescrip;

    @ApiModelProperty(value = "可用运力")
    private List<CouponEnabledCapacity> capacityList;

    @ApiModelProperty(value = "可用地区")
    private List<CouponEnabledRegion> regionList;

    @ApiModelProperty(value = "代理商是否允许购买(0:不允许，1：允许)")
    private Integer izAgentAllowBuy;
}
