/*
 * Links one customer store to one delivery platform. It holds the platform's own store id and
 * name, authorization params kept as one string, and the bound and disabled flags as Integer
 * codes.
 */
package com.brivitra.karoo.takeaway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 商户门店绑定的外卖平台
 */
@Data
public class CustomerBoundDeliveryDemandPlatform implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key, assigned by the database.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long customerId;
    private Long storeId;
    /**
     * Id of the DeliveryDemandPlatform row this binding belongs to.
     */
    private Long deliveryDemandPlatformId;
    /** 订单来源：OrderSourceEnum.value */
    private Integer orderSource;
    /** 平台门店编号 */
    private String platformStoreId;
    private String platformStoreName;
    /** 平台授权参数（token、epid 等） */
    private String params;
    private String mobile;
    /** 是否绑定：IzBoundEnum.value */
    private Integer izBound;
    /** 是否停用：IzDisabledEnum.value */
    private Integer izDisabled;
    private Date createTime;
    private Date updateTime;
}
