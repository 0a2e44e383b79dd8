// Stand-in for the Ele.me retail (Ebai) SDK DTOs (vendor zip jar, not served): only the members the code calls.
package me.ele.retail.param;

import lombok.Data;

@Data
public class MeEleNopDoaApiDtoOrderGetProduct {
    private String baidu_product_id;
    private Integer product_amount;
    private MeEleNopDoaApiDtoOrderGetProductFeatures[] product_features;
    private String product_name;
    private Integer product_price;
    private Integer total_weight;
}
