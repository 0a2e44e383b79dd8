/*
 * Flat row of a dish with its category name, category sequence and print scheme id.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

/**
 * 分单打印：菜品及其分类、所属打印方案
 */
@Data
public class PrintListQueryVO {

    private Long id;
    private String name;
    private String sort;
    private Integer sequence;
    private Long printerSchemeId;
}
