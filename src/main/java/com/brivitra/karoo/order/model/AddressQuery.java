/*
 * All fields are strings, including longitude and latitude, so callers must parse them before any
 * arithmetic.
 */
package com.brivitra.karoo.order.model;

import lombok.Data;

/**
 * 地址信息（经纬度、区域码、位置、门牌号、联系人）
 */
@Data
public class AddressQuery {
    private String longitude;
    private String latitude;
    private String code;
    private String position;
    private String houseNum;
    private String contactName;
    private String contactPhone;
}
