/*
 * One platform dish of a store, with its category name, the category's order and the print scheme
 * it is assigned to.
 */
package com.brivitra.karoo.takeaway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 外卖平台菜品（分单打印用）
 */
@Data
public class Dish implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key, assigned by the database.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private Long storeId;
    /**
     * Platform this dish comes from; outDishId below is that platform's own code for it.
     */
    private Long deliveryPlatformId;
    /** 平台菜品编号 */
    private String outDishId;
    private String name;
    /** 菜品分类 */
    private String sort;
    /** 分类顺序 */
    private Integer seq;
    /** 打印方案ID，-1 为未分配 */
    private Long printerSchemeId;
    private Date createTime;
    private Date updateTime;
}
