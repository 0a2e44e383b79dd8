/*
 * Mutable data holder for store details (contact, location, identity and licence documents, hours)
 * passed as one command, with Lombok @Data generating its getters, setters, equals, hashCode and
 * toString.
 */
package com.brivitra.karoo.capacity.command;

import lombok.Data;

@Data
public class CapacityCreateOrUpdateStoreCommand {

    private Long customerId;
    private Long capacityId;
    private Long storeId;
    private String storeName;
    private   Long itemInfoId;
    private   String contactName;
    private   String contactPhone;
    /**
     * Coordinates are kept as plain strings; nothing here parses or range-checks them.
     */
    private  String longitude;
    private  String latitude;
    private String address;  //地址
    private  String lngAndLatAddress;
    private String subBrandCode;

    private String idCardNo; //身份证号码
    private String frontIdCardImg; //身份证正面
    private String businessLicenseNo;  //营业执照号码
    private String businessLicenseImg;//营业执照主体
    private String code;

    private  String position;//租赁地址缩放地图
    private  String houseNum;//门牌号
    private String reverseIdCardImg;//反面身份证
    /**
     * Starts as false rather than null, but the wrapper type still accepts null.
     */
    private Boolean globatlIs = false;
    private String businessHours;
}
