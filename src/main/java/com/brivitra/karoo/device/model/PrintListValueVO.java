/*
 * Dish entry within a category, with its print scheme id and an integer izCurrent flag.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class PrintListValueVO {

    private Long id;
    private String name;
    private Long printerSchemeId;
    /** 是否属于当前打印方案 */
    private Integer izCurrent;
}
