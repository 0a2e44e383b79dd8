/*
 * Holds one shop entry with its platform shop id, own shop id, name and supplier id as strings,
 * skipping unknown JSON properties.
 */
package com.brivitra.karoo.takeaway.platform.ebai.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 百度shopList
 *
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopList {
    private String baiduShopId;
    private String shopId;
    private String name;
    private String supplierId;


}
