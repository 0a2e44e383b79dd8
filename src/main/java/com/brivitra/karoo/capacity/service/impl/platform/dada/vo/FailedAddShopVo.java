/*
 * Records a shop that could not be added, with its number, name and message.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;


import lombok.Data;

@Data
public class FailedAddShopVo {

    private String shopNo;
    private String shopName;
    private String msg;
}
