/*
 * Store record for a store operation call: store identity, city, address, coordinates and phone as
 * strings, plus goodType and an Integer operationType.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

@Data
public class StoreOperationData {

    private String storeId;

    private String storeName;

    private String cityName;

    private String address;

    private String addressDetail;

    private String latitude;

    private String longitude;

    private String phone;

    private String goodType;

    private Integer operationType;
}
