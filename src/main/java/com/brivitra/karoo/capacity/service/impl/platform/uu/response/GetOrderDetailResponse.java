/*
 * Holds one order's detail reply: route points and distance, price and discount, timestamps,
 * courier details and state, with accessors generated by Lombok @Data.
 */
package com.brivitra.karoo.capacity.service.impl.platform.uu.response;

import lombok.Data;

@Data
public class GetOrderDetailResponse {

    private String order_code;
    private String origin_id;
    private String from_address;
    /**
     * Coordinates and distance are strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String from_lat;
    private String from_lng;
    private String to_address;
    private String to_lat;
    private String to_lng;
    private String distance;
    private String order_price;
    private String receiver;
    private String receiver_phone;
    private String note;
    private String price_off;
    /**
     * Boxed like send_type, so it stays null until it is set.
     */
    private Integer state;
    /**
     * 下单时间
     */
    private String add_time;
    /**
     * 完成时间
     */
    private String finish_time;
    private String start_level;
    private String comment_note;
    private String driver_name;
    private String driver_jobnum;
    private String driver_mobile;
    private Integer send_type;
    private String expectedarrive_time;
    private String driver_lastloc;
    /**
     * Same signing and status fields as the goods-weight reply.
     */
    private String nonce_str;
    private String sign;
    private String appid;
    private String return_msg;
    private String return_code;
}
