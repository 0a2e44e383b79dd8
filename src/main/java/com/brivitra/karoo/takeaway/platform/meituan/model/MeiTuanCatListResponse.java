/*
 * One dish category: its name and the sequence number used to order it.
 */
package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

/**
 * 美团菜品分类
 */
@Data
public class MeiTuanCatListResponse {

    private String name;
    private Integer sequence;
}
