/*
 * Maps one row of the recharge_business_order table, recording a single recharge payment and any
 * later refunds. Lombok @Data generates the getters, setters, equals and hashCode, and
 * @Accessors(chain = true) makes each setter return this, so calls can be chained, as in new
 * RechargeBusinessOrder().setUserId(1L).setPayStatus(0). Account type, terminal, pay entry, pay
 * status and refund status are stored as plain integer codes, whose meanings are listed in the
 * field comments. Fields marked @Excel become export columns, and the Jackson and Spring
 * annotations set how dates are written and read.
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
 * recharge_business_order
 */
@Data
@Accessors(chain = true)
@TableName("recharge_business_order")
@ApiModel(value = "recharge_business_order对象", description = "recharge_business_order")
public class RechargeBusinessOrder implements Serializable {
  /**
   * Fixed version id for Java serialization, so serialized forms stay readable after compatible
   * field changes.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The database generates the key on insert, so new objects leave id unset.
   */
  @TableId(type = IdType.AUTO)
  @ApiModelProperty(value = "id")
  private Long id;

  /**
   * 用户ID
   */
  @Excel(name = "用户ID", width = 15)
  @ApiModelProperty(value = "id")
  private Long userId;

  /**
   * 本充值单的唯一序列号
   */
  @Excel(name = "本充值单的唯一序列号", width = 15)
  @ApiModelProperty(value = "本充值单的唯一序列号")
  private String rechargeNumber;

  /**
   * 账户类型；0：顾客；1：代理；2：总部；
   */
  @Excel(name = "账户类型；0：顾客；1：代理；2：总部；", width = 15)
  @ApiModelProperty(value = "账户类型；0：顾客；1：代理；2：总部；")
  private Integer accountType;

  /**
   *具备支付系统支付订单编号
   */
  @Excel(name = "具备支付系统支付订单编号", width = 15)
  @ApiModelProperty(value = "具备支付系统支付订单编号")
  private String outPayNumber;

  /**
   * 本次充值的金额
   */
  @Excel(name = "本次充值的金额", width = 15)
  @ApiModelProperty(value = "本次充值的金额")
  private BigDecimal rechargeAmount;

  /**
   * 已经退款的金额
   */
  @Excel(name = "已经退款的金额", width = 15)
  @ApiModelProperty(value = "已经退款的金额")
  private BigDecimal refundedAmount;

  /**
   * 充值终端；1：小程序充值；
   */
  @Excel(name = "充值终端；1：小程序充值；", width = 15)
  @ApiModelProperty(value = "交易类型；1：小程序充值；")
  private Integer terminal;

  /**
   * 支付实体；0：微信；1：支付宝；
   */
  @Excel(name = "支付实体；0：微信；1：支付宝；", width = 15)
  @ApiModelProperty(value = "支付实体；0：微信；1：支付宝；")
  private Integer payEntry;

  /**
   * 支付状态；0：支付中(默认值)；1：支付成功;2：支付失败；
   */
  @Excel(name = "；0：支付中(默认值)；1：支付成功;2：支付失败；", width = 15)
  @ApiModelProperty(value = "支付状态；0：支付中(默认值)；1：支付成功;2：支付失败")
  private Integer payStatus;

  /**
   * 退款状态  -1：未退款；0:退款中; 1：退款成功；2：退款失败；3：部分退款
   */
  @Excel(name = "退款状态  -1：未退款；0:退款中; 1：退款成功；2：退款失败；3：部分退款", width = 15)
  @ApiModelProperty(value = "退款状态；-1：未退款；0:退款中; 1：退款成功；2：退款失败；3：部分退款")
  private Integer refundStatus;

  /**
   * 命中的充值规则，必要信息存储
   */
  @Excel(name = "命中的充值规则，必要信息存储", width = 15)
  @ApiModelProperty(value = "命中的充值规则，必要信息存储")
  private String matchRuleRecord;

  /**
   * 交易完成时间
   */
  @Excel(name = "交易完成时间", width = 15, format = "yyyy-MM-dd")
  @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
  @DateTimeFormat(pattern = "yyyy-MM-dd")
  @ApiModelProperty(value = "交易完成时间")
  private Date endTime;

  @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
  @DateTimeFormat(pattern = "yyyy-MM-dd")
  @ApiModelProperty(value = "创建时间")
  private Date createTime;

  /**
   * Uses the same date-only pattern as createTime, so two updates on the same day look identical
   * in JSON output.
   */
  @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
  @DateTimeFormat(pattern = "yyyy-MM-dd")
  @ApiModelProperty(value = "更新时间")
  private Date updateTime;

}
