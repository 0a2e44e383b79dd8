/*
 * Carries the input for creating an audio scheme: the customer, scheme name, device and store ids,
 * and one Integer setting per order event.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class AudioSchemeAddCommand {

    /***
     * 商户id
     */
    private Long customerId;

    /***
     * 方案名称
     */
    private String schemeName;

    /***
     * 设备id
     */
    private Long deviceId;

    /***
     * 门店id
     */
    private Long storeId;

    /***
     * 新订单
     */
    private Integer newOrder;

    /***
     * 自动接单
     */
    private Integer automaticReceiveOrder;

    /***
     * 骑手接单
     */
    private Integer riderReceiveOrder;

    /***
     * 未接单
     */
    private Integer noneReceiveOrder;

    /***
     * 未接单时间
     */
    private Integer noneReceiveOrderTime;

    /***
     * 骑手取消
     */
    private Integer cancelByRider;

    /***
     * 顾客取消
     */
    private Integer cancelByConsumer;

    /***
     * 自动取消
     */
    private Integer cancelByAutomatic;

    /***
     * 转单提醒
     */
    private Integer transferOrder;
}
