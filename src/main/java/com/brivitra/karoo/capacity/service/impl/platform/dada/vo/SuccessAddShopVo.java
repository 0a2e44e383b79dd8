/*
 * Records a shop that was added, with its origin shop id, station name, city and area.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.vo;


import lombok.Data;

@Data
public class SuccessAddShopVo {

    private String originShopId;
    private String stationName;
    private String cityName;
    private String areaName;
}
