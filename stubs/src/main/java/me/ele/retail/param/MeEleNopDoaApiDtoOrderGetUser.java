// Stand-in for the Ele.me retail (Ebai) SDK DTOs (vendor zip jar, not served): only the members the code calls.
package me.ele.retail.param;

import lombok.Data;

@Data
public class MeEleNopDoaApiDtoOrderGetUser {
    private String address;
    private MeEleNopDoaApiDtoOrderGetCoordAmap coord_amap;
    private String name;
    private String phone;
    private String privacy_phone;
}
