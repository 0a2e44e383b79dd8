/*
 * Maps one row of the audio_scheme table to a Lombok data object that links a customer, store and
 * device to a named set of Integer reminder settings, one per order event, plus a time value for
 * the no-rider reminder. MyBatis-Plus reads and writes it, with the id generated by the database's
 * auto-increment. The Excel annotations define spreadsheet import and export columns, and the
 * Swagger annotations document the API model. Both timestamps format to and parse from yyyy-MM-dd,
 * in GMT+8 for JSON.
 */
package com.brivitra.karoo.device.entity;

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
 * The chained accessors make each setter return this, so calls can be strung together, as in new
 * AudioScheme().setDeviceId(5L).setName("a"). The generated equals and hashCode compare every
 * field. Because the date pattern has no time part, JSON output of createTime and updateTime shows
 * only the day.
 */
@TableName(value ="audio_scheme")
@ApiModel(value="audio_scheme对象", description="audio_scheme")
@Data
@Accessors(chain = true)
public class AudioScheme implements Serializable {
	/**
	 * 主键id
	 */
	@TableId(type = IdType.AUTO)
	@ApiModelProperty("主键id")
	private Long id;

	/**
	 * 用户id
	 */
	@Excel(name = "用户id", width = 15)
	@ApiModelProperty("用户id")
	private Long customerId;

	/**
	 * storeId
	 */
	@Excel(name = "storeId", width = 15)
	@ApiModelProperty("storeId")
	private Long storeId;

	/**
	 * 设备id
	 */
	@Excel(name = "设备id", width = 15)
	@ApiModelProperty("设备id")
	private Long deviceId;

	/**
	 *	方案名称
	 */
	@Excel(name = "方案名称", width = 15)
	@ApiModelProperty("方案名称")
	private String name;

	/**
	 * 新订单提醒
	 */
	@Excel(name = "新订单提醒", width = 15)
	@ApiModelProperty("新订单提醒")
	private Integer newOrder;

	/**
	 * 自动接单提醒
	 */
	@Excel(name = "自动接单提醒", width = 15)
	@ApiModelProperty("自动接单提醒")
	private Integer automaticReceiveOrder;

	/**
	 * 被骑手接单提醒
	 */
	@Excel(name = "被骑手接单提醒", width = 15)
	@ApiModelProperty("被骑手接单提醒")
	private Integer riderReceiveOrder;

	/**
	 * 无人接单提醒
	 */
	@Excel(name = "无人接单提醒", width = 15)
	@ApiModelProperty("无人接单提醒")
	private Integer noneReceiveOrder;

	/**
	 * 无人接单提醒时间
	 */
	@Excel(name = "无人接单提醒时间", width = 15)
	@ApiModelProperty("无人接单提醒时间")
	private Integer noneReceiveOrderTime;

	/**
	 * cancelByRider
	 */
	@Excel(name = "cancelByRider", width = 15)
	@ApiModelProperty("cancelByRider")
	private Integer cancelByRider;

	/**
	 * 订单被顾客取消提醒
	 */
	@Excel(name = "订单被顾客取消提醒", width = 15)
	@ApiModelProperty("订单被顾客取消提醒")
	private Integer cancelByConsumer;

	/**
	 * 30分钟订单自动取消提醒
	 */
	@Excel(name = "30分钟订单自动取消提醒", width = 15)
	@ApiModelProperty("30分钟订单自动取消提醒")
	private Integer cancelByAutomatic;

	/**
	 * 骑手转单提醒
	 */
	@Excel(name = "骑手转单提醒", width = 15)
	@ApiModelProperty("骑手转单提醒")
	private Integer transferOrder;

	/**
	 * createTime
	 */

	@JsonFormat(timezone = "GMT+8",pattern="yyyy-MM-dd")
	@DateTimeFormat(pattern="yyyy-MM-dd")
	@ApiModelProperty("createTime")
	private Date createTime;

	/**
	 * updateTime
	 */
	@JsonFormat(timezone = "GMT+8",pattern="yyyy-MM-dd")
	@DateTimeFormat(pattern="yyyy-MM-dd")
	@ApiModelProperty("updateTime")
	private Date updateTime;

	/**
	 * Kept fixed so serialized instances still read back after compatible field changes; changing
	 * it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
}
