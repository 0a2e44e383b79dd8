/*
 * One shop item: id, name, category name, sort sequence and a validity flag as Integer.
 */
package com.brivitra.karoo.takeaway.qimen.impl.response;

import lombok.Data;

/**
 * 聚石塔：饿了么商品
 */
@Data
public class EleItemResponse {

    private Long id;
    private String name;
    private String cateName;
    private Integer sequence;
    private Integer isValid;
}
