package com.brivitra.karoo.capacity.service.impl.platform.shansong.request;

import lombok.Data;

/**
 * appointmentDate holds epoch seconds as text and is required when appointType is 1; additionFee
 * is in fen.
 */
@Data
public class OrderCalculateData {
    /**取货城市城市名称*/
    private String cityName;
    /**寄件信息*/
    private Sender sender;
    /**收件信息*/
    private ReceiverList receiverList;
    /**否预约单	integer(int32)	是0立即 1 预约单*/
    private Integer appointType;
    /**预约发货时间时间戳，单位秒	integer(int64)	否	appoint_type 为1时必选*/
    private String appointmentDate;
    /**商家门店编号*/
    private Integer storeId;
    /**配送方式0 为制定 2 摩托 8 汽车*/
    private Integer travelWay;
    /**配送方式 0 -- 标准， 1 --加急*/
    private Integer deliveryType;
    /**加价费用 (单位分)*/
    private Integer additionFee;


}
