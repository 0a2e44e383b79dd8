/*
 * Address entity with chained setters and two constructors. The explicit no-arg constructor keeps
 * default construction available, which declaring the seven-argument one would otherwise remove.
 */
package com.brivitra.karoo.customer.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 收发货地址
 */
@Data
@Accessors(chain = true)
public class CustomerAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Long id;
    private Long customerId;
    private String code;
    private String position;
    private String houseNum;
    private String contactName;
    private String contactPhone;
    private String longitude;
    private String latitude;

    public CustomerAddress() {
    }

    /**
     * Arguments start with longitude and latitude, which differs from the field order. id and
     * customerId stay null here, so the caller sets customerId afterwards.
     */
    public CustomerAddress(String longitude, String latitude, String code, String position, String houseNum,
                           String contactName, String contactPhone) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.code = code;
        this.position = position;
        this.houseNum = houseNum;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
    }
}
