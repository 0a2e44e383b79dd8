/*
 * Carries the data for creating or updating a store as a plain holder; Lombok's @Data generates
 * its getters, setters, equals, hashCode and toString, and it has no logic of its own.
 */
package com.brivitra.karoo.capacity.command.inter;

import lombok.Data;

/**
 * 创建或更新capacity商户
 *
 */
@Data
public class InterCapacityCreateOrUpdateStoreCommand {


    /**
     * Identifiers are boxed Long, so an unset id stays null rather than zero.
     */
    private Long customerId;

    private Long storeId;

    private String storeNo;

    private String platStoreNo;

    private Long capacityId;


    private String storeName;


    private Long categoryId;


    private String category;


    private String contactName;


    private String contactPhone;


    /**
     * Coordinates are held as strings, so nothing here parses them or checks their numeric range.
     */
    private String longitude;


    private String latitude;


    private String cityName;


    private String areaName;


    private String township;


    private  String address;


    private String lngAndLatAddress;


    private String subBrandCode;


    private String idCardNo;


    private String frontIdCardImg;


    private String businessLicenseNo;

    private String businessLicenseImg;

    private String cityCode;


    private String businessHours;

    private String reverseIdCardImg;




}
