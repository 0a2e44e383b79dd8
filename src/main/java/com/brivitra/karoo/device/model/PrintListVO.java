/*
 * One category with its display sequence and the dishes listed under it.
 */
package com.brivitra.karoo.device.model;

import java.util.List;

import lombok.Data;

/**
 * 分单打印：一个菜品分类及其菜品
 */
@Data
public class PrintListVO {

    private String sort;
    private Integer sequence;
    private List<PrintListValueVO> list;
}
