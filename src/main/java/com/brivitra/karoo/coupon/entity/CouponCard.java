/*
 * Maps one issued coupon row of coupon_card for MyBatis-Plus, describes it for Swagger and marks
 * which columns go into Excel exports. Lombok generates the accessors, and with chained accessors
 * every setter returns the instance, so calls like new CouponCard().setStatus(0).setIzLocked(0)
 * compose. Dates leave and enter as yyyy-MM-dd in GMT+8, so any time of day is dropped from JSON
 * output.
 */
package com.brivitra.karoo.coupon.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

@TableName("coupon_card")
@ApiModel(value = "coupon_card对象", description = "coupon_card")
@Data
@NoArgsConstructor
@Accessors(chain = true)
@ToString
public class CouponCard implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database's auto-increment on insert, so leave it null when creating a card.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "id")
    private Long id;

    @Excel(name = "优惠券批次ID", width = 15)
    @ApiModelProperty(value = "优惠券批次ID")
    private Long couponCardBatchId;

    @Excel(name = "当前所属账户ID", width = 15)
    @ApiModelProperty(value = "当前所属账户ID")
    private Long accountId;

    @Excel(name = "购买这张优惠券的账户ID", width = 15)
    @ApiModelProperty(value = "购买这张优惠券的账户ID")
    private Long buyerAccountId;

    /**
     * Carries no Excel or Swagger annotation, so it is left out of exports and API docs.
     */
    private String snapshot;

    @Excel(name = "状态；0：未使用；1：已使用；2：已过期；3：被收回；", width = 15)
    @ApiModelProperty(value = "优惠券状态；0：未使用；1：已使用；2：已过期；3：被收回；")
    private Integer status;

    @Excel(name = "是否锁定；0：否；1：是；", width = 15)
    @ApiModelProperty(value = "是否锁定；0：否；1：是；")
    private Integer izLocked;

    @Excel(name = "充值单ID", width = 15)
    @ApiModelProperty(value = "充值单ID")
    private Long rechargeBusinessOrderId;

    @Excel(name = "减免金额", width = 15)
    @ApiModelProperty(value = "减免金额")
    private BigDecimal reducedAmount;

    /**
     * Parsed from request parameters with the day-only pattern, so a bound value lands at midnight
     * of that day.
     */
    @Excel(name = "可用开始时间", width = 15, format = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "可用开始时间")
    private Date availableStartTime;

    @Excel(name = "可用结束时间", width = 15, format = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "可用结束时间")
    private Date availableEndTime;

    /**
     * Unlike the availability dates, neither timestamp has an Excel annotation, so exports omit
     * both.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern ="yyyy-MM-dd")
    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

}
