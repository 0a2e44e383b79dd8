/*
 * Holds a third-party delivery order's rider position and contact details, plus the sender and
 * receiver coordinates, all as strings.
 */
package com.brivitra.karoo.order.vo;

import lombok.Data;

@Data
public class ThirdOrderRiderLocationVO {

    /**
     * 经度
     */
    private String lng;

    /**
     * 纬度
     */
    private String lat;

    /**
     * 骑手距离
     */
    private String distance;

    /**
     * 骑手姓名
     */
    private String dispatcherName;

    /**
     * 骑手手机
     */
    private String dispatcherPhone;


    /**
     * 扩展信息
     */
    private String extend;


    /**
     * 发单坐标
     */
    private String sendLatitude;

    /**
     * Pairs with sendLatitude; because both are strings, neither coordinate is range-checked here.
     */
    private String sendLongitude;

    /**
     * 收货坐标
     */
    private String receiverLatitude;

    /**
     * Pairs with receiverLatitude.
     */
    private String receiverLongitude;

}
