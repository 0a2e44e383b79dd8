/*
 * Holds the delivery details for one receiver. Lombok's @Data generates getters, setters, equals,
 * hashCode and toString for every field.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

@Data
public class ReceiverList {
    private String orderNo;
    private String toAddress;
    private String toLatitude;
    private String toLongitude;
    private String toReceiverName;
    private String toMobile;
    private Integer goodType;
    /**
     * The weight is kept as text, while the type, fee and insurance fields are Integers.
     */
    private String weight;
    private String remarks;
    private Integer additionFee;
    private Integer insurance;
    private String insuranceProId;
    private Integer orderingSourceType;
    private String orderingSourceNo;
}
