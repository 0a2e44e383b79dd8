/*
 * Holds the parsed reply to an order query on the FengNiao KA platform and extends the shared
 * FengNiaoKAResponse type. Every field has matching Jackson and fastjson annotations, so either
 * library binds the same snake_case key to it. All fields are wrapper types, so a key missing from
 * the reply leaves the field null rather than zero.
 */
package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

/**
 * Lombok generates getters, setters, toString, equals and hashCode. Because callSuper is not set,
 * equals and hashCode cover only the fields declared in this class.
 */
@Data
public class FengNiaoKAQueryOrderResponse extends FengNiaoKAResponse {

    @JsonProperty("order_id")
    @JSONField(name = "order_id")
    private String orderId;

    @JsonProperty("tracking_id")
    @JSONField(name = "tracking_id")
    private String trackingId;

    @JsonProperty("partner_order_code")
    @JSONField(name = "partner_order_code")
    private String partnerOrderCode;

    @JsonProperty("serial_number")
    @JSONField(name = "serial_number")
    private String serialNumber;

    /**
     * The status stays as the raw Integer code, and this class maps it to nothing else.
     */
    @JsonProperty("order_status")
    @JSONField(name = "order_status")
    private Integer orderStatus;

    @JsonProperty("carrier_driver_id")
    @JSONField(name = "carrier_driver_id")
    private String carrierDriverId;

    @JsonProperty("carrier_driver_name")
    @JSONField(name = "carrier_driver_name")
    private String carrierDriverName;

    @JsonProperty("carrier_driver_phone")
    @JSONField(name = "carrier_driver_phone")
    private String carrierDriverPhone;

    @JsonProperty("estimate_arrive_time")
    @JSONField(name = "estimate_arrive_time")
    private Long estimateArriveTime;

    /**
     * Lombok keeps the underscore, so the accessors are getOvertimeCompensationCost_Cent and
     * setOvertimeCompensationCost_Cent. The JSON key is set explicitly, so the Java name has no
     * effect on binding.
     */
    @JsonProperty("overtime_compensation_cost_cent")
    @JSONField(name = "overtime_compensation_cost_cent")
    private Long overtimeCompensationCost_Cent;

    @JsonProperty("if_can_add_tip")
    @JSONField(name = "if_can_add_tip")
    private Integer ifCanAddTip;

    @JsonProperty("order_tip_amount_cent")
    @JSONField(name = "order_tip_amount_cent")
    private Long orderTipAmountCent;

    @JsonProperty("order_total_amount_cent")
    @JSONField(name = "order_total_amount_cent")
    private Long orderTotalAmountCent;

    @JsonProperty("order_actual_amount_cent")
    @JSONField(name = "order_actual_amount_cent")
    private Long orderActualAmountCent;

    @JsonProperty("delivery_fetch_photos")
    @JSONField(name = "delivery_fetch_photos")
    private List<String> deliveryFetchPhotos;

    /**
     * This nested object is deserialized into FengNiaoKAPriceDetail rather than flattened into
     * this class.
     */
    @JsonProperty("price_detail")
    @JSONField(name = "price_detail")
    private FengNiaoKAPriceDetail priceDetail;

    @JsonProperty("abnormal_code")
    @JSONField(name = "abnormal_code")
    private String abnormalCode;

    @JsonProperty("abnormal_desc")
    @JSONField(name = "abnormal_desc")
    private String abnormalDesc;

    /**
     * The event log arrives as one String, and any structure inside it is not parsed here.
     */
    @JsonProperty("event_log_details")
    @JSONField(name = "event_log_details")
    private String eventLogDetails;

    @JsonProperty("complaint_id")
    @JSONField(name = "complaint_id")
    private Long complaintId;

    @JsonProperty("complaint_reason_desc")
    @JSONField(name = "complaint_reason_desc")
    private String complaintReasonDesc;

    @JsonProperty("complaint_status")
    @JSONField(name = "complaint_status")
    private Long complaintStatus;

    @JsonProperty("claim_id")
    @JSONField(name = "claim_id")
    private Long claimId;

    @JsonProperty("claim_reason_desc")
    @JSONField(name = "claim_reason_desc")
    private String claimReasonDesc;

    @JsonProperty("claim_status")
    @JSONField(name = "claim_status")
    private Long claimStatus;

}
