/*
 * Device row for printers and cloud speakers, mapped to table device with chained setters. type,
 * model, status and izBound hold integer codes.
 */
package com.brivitra.karoo.device.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 设备配置信息（打印机、云喇叭）
 */
@Data
@Accessors(chain = true)
@TableName("device")
public class Device implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private Long customerId;
    private String name;
    /** DeviceTypeEnum */
    private Integer type;
    /** PrinterModelEnum / AudioModelEnum */
    private Integer model;
    /** 设备编号 */
    private String number;
    /** 设备密钥 */
    private String secret;
    /** DeviceStatusEnum */
    private Integer status;
    /** IzBoundEnum */
    private Integer izBound;
    private Date createTime;
    private Date updateTime;
}
