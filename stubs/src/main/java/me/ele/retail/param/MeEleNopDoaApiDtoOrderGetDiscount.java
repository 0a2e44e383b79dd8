// Stand-in for the Ele.me retail (Ebai) SDK DTOs (vendor zip jar, not served): only the members the code calls.
package me.ele.retail.param;

import lombok.Data;

@Data
public class MeEleNopDoaApiDtoOrderGetDiscount {
    private String desc;
    private Integer fee;
}
