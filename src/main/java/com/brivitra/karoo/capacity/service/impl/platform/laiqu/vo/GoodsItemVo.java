/*
 * Lombok data holder with three string fields: good_name, good_num and good_price.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.vo;

import lombok.Data;

@Data
public class GoodsItemVo {
    private String good_name;
    private String good_num;
    private String good_price;
}
