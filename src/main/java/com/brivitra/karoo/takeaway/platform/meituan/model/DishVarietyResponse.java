/*
 * Reply wrapper whose data field holds the store's dish entries as a list of Category.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import java.util.List;

import lombok.Data;

/**
 * 美团门店菜品基础信息响应
 */
@Data
public class DishVarietyResponse {

    private List<Category> data;
}
