/*
 * Entity for the account_flow table, one row per change to an account's balance, storing the
 * amount moved, the resulting total and frozen balances, and who handled a refund. Lombok
 * generates the accessors, with setters returning this for chaining. The annotations drive
 * MyBatis-Plus table mapping, Excel export columns, Swagger docs and date handling in JSON and
 * form binding.
 */
package com.brivitra.karoo.account.entity;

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
 * account_flow实体类
 */
@TableName("account_flow")
@ApiModel(value="account_flow对象", description="account_flow")
@Data
@Accessors(chain = true)
public class AccountFlow implements Serializable {
    /**
     * Version stamp for Java serialization; changing it makes previously serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID=1L;

    @ApiModelProperty(value = "id")
    @TableId(type = IdType.AUTO)
    private Long id;

    @Excel(name = "业务单编号；", width = 15)
    @ApiModelProperty(value = "业务单编号；")
    private String businessNumber;

    /**
     * 账号关联的某实体的电话
     */
    @Excel(name = "账号关联的某实体的电话", width = 15)
    @ApiModelProperty(value = "账号关联的某实体的电话")
    private String accountPhone;

    /**
     * 账户类型；0：顾客；1：代理；
     */
    @Excel(name = "账户类型；0：顾客；1：代理；", width = 15)
    @ApiModelProperty(value = "账户类型；0：顾客；1：代理；")
    private Integer accountType;

    /**
     * 产生该流水的记录类型；0：配送消费冻结；1：配送消费解冻；2：配送冻结金额扣减；3：充值记录；4：退款记录；5：违约金扣减；
     */
    @Excel(name = "记录类型；0：配送消费冻结；1：配送消费解冻；2：配送冻结金额扣减；3：充值记录；4：退款记录；5：违约金扣减；", width = 15)
    @ApiModelProperty(value = "记录类型；0：配送消费冻结；1：配送消费解冻；2：配送冻结金额扣减；3：充值记录；4：退款记录；5：违约金扣减；")
    private Integer flowType;

    /**
     * 本次变动的金额
     */
    @Excel(name = "本次变动的金额", width = 15)
    @ApiModelProperty(value = "本次变动的金额")
    private BigDecimal amount;

    /**
     * 账户的总余额
     */
    @Excel(name = "账户的总余额", width = 15)
    @ApiModelProperty(value = "账户的总余额")
    private BigDecimal accountTotalBalance;

    /**
     * 账户的冻结余额
     */
    @Excel(name = "账户的冻结余额", width = 15)
    @ApiModelProperty(value = "账户的冻结余额")
    private BigDecimal accountFreezeBalance;

    /**
     * Free-text description of the flow, exported as a width-15 Excel column.
     */
    @Excel(name = "这笔流水的描述信息", width = 15)
    @ApiModelProperty(value = "这笔流水的描述信息")
    private String descrip;

    /**
     * 交易日期
     */
    @Excel(name = "交易时间", format = "yyyy-MM-dd", width = 15)
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @ApiModelProperty(value = "交易时间")
    private Date businessTime;

    /**
     * Refund operator details; nothing in the entity ties them to a particular flowType value.
     */
    @Excel(name = "退款操作人电话", width = 15)
    @ApiModelProperty(value = "退款操作人电话")
    private String refundPersonMobile;

    @Excel(name = "退款操作人姓名", width = 15)
    @ApiModelProperty(value = "退款操作人姓名")
    private String refundPersonName;

    /**
     * Serialized as a date only, in GMT+8: a value at 23:30 UTC becomes the next day's date, and
     * the time of day is dropped.
     */
    @ApiModelProperty(value = "创建时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    private Date createTime;

    /**
     * Same date-only format as createTime, so two updates on one day serialize identically.
     */
    @ApiModelProperty(value = "更改时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    private Date updateTime;
}
