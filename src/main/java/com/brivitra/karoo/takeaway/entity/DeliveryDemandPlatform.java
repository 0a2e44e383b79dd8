/*
 * One delivery platform with its name, image, system parameters as a JSON string, and a disabled
 * flag.
 */
package com.brivitra.karoo.takeaway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 外卖平台（id 即 DeliveryDemandPlatformEnum.value）
 */
@Data
public class DeliveryDemandPlatform implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IdType.INPUT, MyBatis-Plus does not generate the id, so the caller must set it before
     * the insert.
     */
    @TableId(type = IdType.INPUT)
    private Long id;
    private String name;
    private String image;
    /** 平台系统参数（JSON：appKey、secret 等） */
    private String systemParam;
    /** 是否停用：IzDisabledEnum.value */
    private Integer izDisabled;
    private Date createTime;
    private Date updateTime;
}
