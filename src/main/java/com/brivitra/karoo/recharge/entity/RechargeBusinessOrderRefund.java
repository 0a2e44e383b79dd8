/*
 * MyBatis-Plus entity for one row of recharge_business_order_refund, recording a refund against a
 * recharge order: who requested it, the amounts, its status and when it finished. Lombok generates
 * the accessors, and chained setters return this so calls can be strung together. The same fields
 * also drive Excel export and Swagger API descriptions.
 */
package com.brivitra.karoo.recharge.entity;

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
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>
 * business_order_refund对象 recharge_business_order_refund
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@TableName("recharge_business_order_refund")
@ApiModel(value="business_order_refund对象", description="recharge_business_order_refund")
public class RechargeBusinessOrderRefund implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IdType.AUTO the database assigns the key on insert, so the field stays null until the
     * row is saved.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "id")
    private Long id;

    @Excel(name = "用户ID", width = 15D)
    @ApiModelProperty(value = "id")
    private Long userId;

    @Excel(name = "账户类型；0：总部；1：代理；2：顾客；", width = 15D)
    @ApiModelProperty(value = "账户类型；0：总部；1：代理；2：顾客；")
    private Integer accountType;

    /**
     * Carries no Excel or Swagger annotation, so it is left out of the Excel export and has no API
     * description.
     */
    private String rechargeBusinessOrderNumber;

    @Excel(name = "本退款单的唯一序列号", width = 15D)
    @ApiModelProperty(value = "本退款单的唯一序列号")
    private String refundNumber;

    @Excel(name = "支付系统退款单号", width = 15D)
    @ApiModelProperty(value = "支付系统退款单号")
    private String outRefundNumber;

    @Excel(name = "充值单充值金额", width = 15D)
    @ApiModelProperty(value = "充值单充值金额")
    private BigDecimal rechargeAmount;

    @Excel(name = "本次退款金额", width = 15D)
    @ApiModelProperty(value = "本次退款金额")
    private BigDecimal refundAmount;

    @Excel(name = "退款状态；0：未退款(默认)；1：退款失败；2：部分退款；3：退款成功；", width = 15D)
    @ApiModelProperty(value = "退款状态；0：未退款(默认)；1：退款失败；2：部分退款；3：退款成功；")
    private Integer refundStatus;

    @Excel(name = "退款操作人电话", width = 15D)
    @ApiModelProperty(value = "退款操作人电话")
    private String refundPersonMobile;

    @Excel(name = "退款操作人姓名", width = 15D)
    @ApiModelProperty(value = "退款操作人姓名")
    private String refundPersonName;

    /**
     * Both JSON output and request binding use the date-only pattern in GMT+8, so the time of day
     * is dropped whenever this value goes through JSON or form binding.
     */
    @Excel(name = "退款交易完成时间", width = 15D, format = "yyyy-MM-dd")
    @ApiModelProperty(value = "退款交易完成时间")
    @JsonFormat(timezone = "GMT+8",pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern="yyyy-MM-dd")
    private Date endTime;

    @ApiModelProperty(value = "创建时间")
    @JsonFormat(timezone = "GMT+8",pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern="yyyy-MM-dd")
    private Date createTime;

    @ApiModelProperty(value = "更新时间")
    @JsonFormat(timezone = "GMT+8",pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern="yyyy-MM-dd")
    private Date updateTime;
}
