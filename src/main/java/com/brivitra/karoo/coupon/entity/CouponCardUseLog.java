/*
 * Maps one row of coupon_card_use_log, which records one use of a coupon card against a business
 * number, with the amount verified, the amount returned and the customer's phone. MyBatis-Plus
 * binds the class to that table, and Lombok generates the accessors. The fields marked @Excel are
 * the spreadsheet columns for export or import, so id and the two timestamps are left out of the
 * sheet.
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
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Equality compares this class's own fields only. Setters return this, so calls chain, as in new
 * CouponCardUseLog().setCouponCardId(1L).setVerifyAmount(amount).
 */
@TableName("coupon_card_use_log")
@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
@ApiModel(value="coupon_card_use_log对象", description="coupon_card_use_log")
public class CouponCardUseLog implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * The database auto-increment supplies the id, so leave it null when inserting.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "id")
    private Long id;

    @Excel(name = "优惠券ID", width = 15)
    @ApiModelProperty(value = "优惠券ID")
    private Long couponCardId;

    @Excel(name = "优惠券批次的编号", width = 15)
    @ApiModelProperty(value = "优惠券批次的编号")
    private String couponCardBatchNumber;

    @Excel(name = "业务单编号", width = 15)
    @ApiModelProperty(value = "业务单编号")
    private String businessNumber;

    @Excel(name = "优惠券名称；该批次名称", width = 15)
    @ApiModelProperty(value = "优惠券名称；该批次名称")
    private String couponCardName;

    /**
     * BigDecimal keeps money exact, but the generated equals compares scale too, so 1.0 and 1.00
     * make two otherwise identical logs unequal. Compare amounts with compareTo.
     */
    @Excel(name = "某一优惠券，所核销金额", width = 15)
    @ApiModelProperty(value = "某一优惠券，所核销金额")
    private BigDecimal verifyAmount;

    @Excel(name = "核销时的返还金额", width = 15)
    @ApiModelProperty(value = "核销时的返还金额")
    private BigDecimal rebackAmount;

    @Excel(name = "核销顾客的手机", width = 15)
    @ApiModelProperty(value = "核销顾客的手机")
    private String customerPhone;

    /**
     * JSON shows only the date in GMT+8, so the time of day is dropped, and request parameters are
     * parsed with the same yyyy-MM-dd pattern.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    /**
     * The same date-only formatting applies as for createTime.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "更新时间")
    private Date updateTime;


}
