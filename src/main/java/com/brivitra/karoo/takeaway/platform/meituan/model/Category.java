/*
 * One dish entry: category name, numeric dish id, dish name and the eDishCode string.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团菜品基础信息
 */
@Data
public class Category {

    private String categoryName;
    private Long dishId;
    private String dishName;
    private String eDishCode;
}
