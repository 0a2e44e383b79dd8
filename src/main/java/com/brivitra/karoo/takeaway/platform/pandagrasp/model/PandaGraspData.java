/*
 * One order pushed by the order-grabbing service, with snake_case field names as sent. Money
 * amounts and coordinates stay as strings, and the item rows arrive as an unparsed JSONObject.
 */
package com.brivitra.karoo.takeaway.platform.pandagrasp.model;

import com.alibaba.fastjson.JSONObject;
import java.util.Date;

import lombok.Data;

/**
 * 熊猫抓单订单数据
 */
@Data
public class PandaGraspData {

    private String orderId;
    private String mt_shop_id;
    private String day_seq;
    private Date create_time;
    private Date delivery_time;
    private String recipient_name;
    private String recipient_phone;
    private String back_recipient_phone;
    private String recipient_address;
    private String longitude;
    private String latitude;
    private String remark;
    private String original_price;
    private String total;
    private String shipping_fee;
    private String discounts;
    /** rows：商品明细 */
    private JSONObject details;
}
