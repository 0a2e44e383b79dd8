/*
 * Row of capacity_store_update: store details tied to a capacityStoreId, namely name, contact
 * phone, code, city and area, position, house number and coordinates, with an enabled flag and
 * timestamps.
 */
package com.brivitra.karoo.capacity.entity;

import java.util.Date;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("capacity_store_update")
public class CapacityStoreUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long capacityStoreId;
    private String storeName;
    private String contactPhone;
    private String code;
    private String cityName;
    private String areaName;
    private String position;
    private String houseNum;
    /**
     * Longitude and latitude are strings here, unlike the Double lng and lat of
     * AddShopRequestBody, so moving values between the two needs a conversion.
     */
    private String longitude;
    private String latitude;
    private Integer enabled;
    private Date createTime;
    private Date updateTime;
}
