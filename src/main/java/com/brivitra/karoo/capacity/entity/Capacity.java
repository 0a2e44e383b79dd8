/*
 * Row of the capacity table mapped by MyBatis-Plus: one delivery capacity with its type and
 * sub-brand, default flag, permission and owner, system param, own and platform status codes,
 * balance and limit, user name, logo and enabled flag. Lombok generates accessors whose setters
 * return this, so calls can chain.
 */
package com.brivitra.karoo.capacity.entity;

import java.math.BigDecimal;
import java.util.Date;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("capacity")
public class Capacity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert (IdType.AUTO), so it stays null on a new object until
     * it is saved.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String name;

    private Integer canUseCoupon;

    private Long capacityTypeId;
    private String capacitySubBrand;
    private Integer defaultFlag;
    private Integer permission;
    private Long owner;
    private String systemParam;
    private Integer ownStatus;
    private Integer platfromStatus;
    private BigDecimal balance;
    private BigDecimal capacityLiment;
    private String capacityUserName;
    private String logo;
    private Integer enabled;
    private Date createTime;
    private Date updateTime;
}
