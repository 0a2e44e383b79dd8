/*
 * Plain holder for one reverse-geocoded point: coordinates and full address as strings, plus that
 * address split into parts down to street number, and an adcode.
 */
package com.brivitra.karoo.region.model;

import lombok.Data;

/**
 * 地图逆地理编码得到的位置信息
 */
@Data
public class LocationVO {
    private String lng;
    private String lat;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String township;
    private String street;
    private String streetNum;
    private String adcode;
}
