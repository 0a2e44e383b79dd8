/*
 * Generic parameter holder in which T sets only the systemParam type.
 */
package com.brivitra.karoo.customer.vo;

import lombok.Data;

@Data
public class GetDeliveryPlatformDishParamsVo<T> {

    private String appAuthToken;

    private String ePoiId;

    private Long shopId;

    private T systemParam;

}
