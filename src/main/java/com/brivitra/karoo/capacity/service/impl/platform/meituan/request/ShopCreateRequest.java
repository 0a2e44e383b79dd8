/*
 * Data holder for shop-creation parameters; Lombok @Data generates its getters, setters, equals,
 * hashCode and toString.
 */
package com.brivitra.karoo.capacity.service.impl.platform.meituan.request;

import lombok.Data;

@Data
public class ShopCreateRequest extends AbstractRequest {
    private String shopId;
    private String shopName;
    private Integer category;
    private Integer secondCategory;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    private String shopAddress;
    private String shopAddressDetail;
    private Integer shopLng;
    private Integer shopLat;
    /**
     * Defaults to 0 unless a caller sets another value.
     */
    private Integer coordinateType = 0;
    private String deliveryServiceCodes;
    /**
     * Defaults to a single JSON period from 00:00 to 24:00, meaning open all day unless set.
     */
    private String businessHours = "[{\"beginTime\":\"00:00\",\"endTime\":\"24:00\"}]";

}
