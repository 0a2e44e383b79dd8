/*
 * Holds the 品必达 order-detail response as a Lombok @Data bean whose snake_case field names stay as
 * they are, with nested address, detail and rider objects and every time, amount and distance
 * value held as a String.
 */
package com.brivitra.karoo.capacity.service.impl.platform.pinbida.vo;

import lombok.Data;

/**
 * 品必达 查询订单详情出参
 */
@SuppressWarnings("AlibabaPojoMustOverrideToString")
@Data
public class GetOrderDetailVo {


    /**
     * order_id is an Integer here, whereas the create-order response holds it as a String.
     */
    private Integer order_id;
    private String order_sn;
    private String order_type;
    private String status;
    private AddressVo start_address;
    private AddressVo end_address;
    private String created_at;

    private String paid_wait_at;
    private String receipt_at;
    private String paid_at;
    private String pickup_at;
    private String complete_at;

    private String reviewed_at;
    private String refund_at;
    private String stdmode;
    private String weight;
    private String start_at;

    private String insured_cost;
    private String money;
    private String distance;
    private String code;
    private String remarks;
    private String tax_type;
    private String tax_title;
    private String tax_content;

    private DetailVo details;
    private RiderVo rider;
    private String cancel_cost;
    private String reviewed_rating;
    private String review;

    private String receipt_at_sj;
    private String pickup_at_sj;
    private String complete_at_sj;


}
