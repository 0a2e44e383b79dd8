/*
 * Merchant store entity with location, contact, licence and ID-card fields, chained setters and a
 * database-generated id.
 */
package com.brivitra.karoo.customer.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 商户门店
 */
@Data
@Accessors(chain = true)
public class Store implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    /** 所属用户 */
    private Long customerId;
    private String storeNo;
    private String storeName;
    /** 地址区域code */
    private String code;
    /** 具体地址 */
    private String position;
    /** 门牌号 */
    private String houseNum;
    private String contactName;
    private String contactPhone;
    /** 物品信息(品类)id */
    private Long itemInfoId;
    /**
     * Coordinates are kept as strings, the same as in CustomerAddress.
     */
    private String longitude;
    private String latitude;
    private String businessLicenseImg;
    private String businessLicenseNo;
    private String frontIdCardImg;
    private String reverseIdCardImg;
    private String idCardNo;
    /** true:有效 false:已删除 */
    private Boolean delFlag;
    private Date createTime;
    private Date updateTime;
}
