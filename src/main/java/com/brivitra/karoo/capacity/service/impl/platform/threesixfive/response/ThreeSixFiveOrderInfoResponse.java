/*
 * Carries one order's details, all kept as plain strings, on top of whatever fields
 * ThreeSixFiveResponse contributes.
 */
package com.brivitra.karoo.capacity.service.impl.platform.threesixfive.response;

import lombok.Data;

/**
 * Lombok generates getters, setters, toString, equals and hashCode; by default equals and hashCode
 * compare only the fields declared here, not inherited ones.
 */
@Data
public class ThreeSixFiveOrderInfoResponse extends ThreeSixFiveResponse {

    private String orderId;
    private String orderStatus;
    private String orderDate;
    private String appointmentTime;
    private String orderNote;
    private String sendGoodsName;
    private String sendGoodsWeight;
    private String senderName;
    private String senderPhone;
    private String senderAddress;
    private String senderAddressDetail;
    /**
     * Coordinates stay text, so any numeric parsing or range check falls to the reader.
     */
    private String senderAddressLon;
    private String senderAddressLat;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String receiverAddressDetail;
    private String receiverAddressLon;
    private String receiverAddressLat;
    private String distance;
    /**
     * Subsidy and cost amounts are strings too; nothing here relates them to totalCost.
     */
    private String weatherSubsidy;
    private String nightSubsidy;
    private String holidaySubsidy;
    private String carSubsidy;
    private String totalCost;
    private String cancelOrderReason;
    private String transportation;
    private String sendEmployeeName;
    private String sendEmployeePhone;

}
