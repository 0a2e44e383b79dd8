/*
 * Detailed store record for system management that repeats every StoreVO field with the same names
 * and types, then adds ID card and licence images and numbers plus coordinates; it has no Swagger
 * annotations.
 */
package com.brivitra.karoo.customer.model;

import lombok.Data;

/**
 * 系统管理门店详细信息
 */
@Data
public class SystemStoreDetailVO {
    //身份证正面图片
    private String frontIdCardImg;
    //身份证反面图片
    private String reverseIdCardImg;
    //营业执照图片
    private String businessLicenseImg;
    private Long id;
    private String agentName;
    private String agentStaffName;
    private Long customerId;
    private String phoneNum;
    private String storeNo;
    private String storeName;
    private String code;
    private String position;
    private String contactName;
    private String contactPhone;
    private Long itemInfoId;
    private String houseNum;
    //营业执照号码
    private String businessLicenseNo;
    //身份证号码
    private String idCardNo;
    //纬度
    private String latitude;
    //经度
    private String longitude;
}
