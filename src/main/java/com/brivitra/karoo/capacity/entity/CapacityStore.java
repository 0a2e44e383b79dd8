/*
 * Maps one row of the capacity_store table, linking a customer's store to a capacity provider and
 * tracking that store's registration with the provider. MyBatis-Plus uses the class for
 * persistence, Jackson and Spring bind its dates, the Excel annotations define export columns, and
 * the Swagger annotations document it in the API.
 */
package com.brivitra.karoo.capacity.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import org.jeecgframework.poi.excel.annotation.Excel;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Lombok generates the accessors, and chain mode makes each setter return this, so calls like new
 * CapacityStore().setStoreId(1L).setCapacityId(2L) can be chained.
 */
@Data
@Accessors(chain = true)
@TableName("capacity_store")
@ApiModel(value="capacity_store对象", description="capacity_store")
public class CapacityStore implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert, so leave it null on new records.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty("id ")
    private Long id;

    @Excel(name = "闪时送商户id", width = 15)
    @ApiModelProperty("闪时送商户id")
    private Long customerId;

    @Excel(name = "闪时送门店id", width = 15)
    @ApiModelProperty("闪时送门店id")
    private Long storeId;

    @Excel(name = "运力id", width = 15)
    @ApiModelProperty("运力id")
    private Long capacityId;

    @Excel(name = "闪时送针对该条新增门店记录的编号-新增时传给平台", width = 15)
    @ApiModelProperty("闪时送针对该条新增门店记录的编号-新增时传给平台")
    private String storeNo;

    @Excel(name = "运力平台门店编号（门店新增成功运力平台返回）", width = 15)
    @ApiModelProperty("运力平台门店编号（门店新增成功运力平台返回）")
    private String capacityStoreNo;

    /**
     * A value of 1 marks a platform store and 2 marks the customer's own capacity.
     */
    @Excel(name = "门店标识 1：平台 2：自运力", width = 15)
    @ApiModelProperty("门店标识 1：平台 2：自运力")
    private Integer storeFlag;

    /**
     * The status codes are 0 while creating, 1 for created, 2 for a failed creation and 3 for a
     * failed update.
     */
    @Excel(name = "门店新增状态 0：创建中 1：创建成功 2：创建失败 3：修改失败", width = 15)
    @ApiModelProperty("门店新增状态 0：创建中 1：创建成功 2：创建失败 3：修改失败")
    private Integer capacityStoreStatus;

    @Excel(name = "驳回原因", width = 15)
    @ApiModelProperty("驳回原因")
    private String failMessage;

    /**
     * Only the day is formatted, in GMT+8, so JSON and form binding drop the time of day.
     */
    @Excel(name = "创建时间", width = 15, format = "yyyy-MM-dd")
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("创建时间")
    private Date creatTime;

    /**
     * This field has no Excel annotation, so exports leave it out.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("更新时间")
    private Date updateTime;

}
