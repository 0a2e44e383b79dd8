/*
 * Store list filters on store name and number, phone number and contact phone.
 */
package com.brivitra.karoo.customer.model;

import lombok.Data;

/**
 * 门店列表查询条件
 */
@Data
public class StoreListQuery {
    private String storeName;
    private String storeNo;
    private String phoneNum;
    private String contactPhone;
}
