/*
 * Holds one audio broadcast scheme as a flat view object, naming its speaker device and store by
 * both ID and name, with one Integer setting per order event.
 */
package com.brivitra.karoo.device.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Lombok's all-arguments constructor takes every field in declaration order, so reordering fields
 * silently changes what each positional constructor call assigns.
 */
@Data
@AllArgsConstructor
public class AudioSchemeInfoVO {

    private Long   id;                     //设置ID
    private String schemeName;             //方案名称
    private Long   deviceId;               //音响设备ID
    private String deviceName;             //音响设备名称
    private Long   storeId;                //门店ID
    private String storeName;              //门店名称
    private Integer newOrder;              //新订单
    private Integer automaticReceiveOrder; //自动接收订单
    private Integer riderReceiveOrder;     //骑手接单(配送)
    private Integer noneReceiveOrder;      //未接收订单
    private Integer noneReceiveOrderTime;  //未接收订单播报间隔时间
    private Integer cancelByRider;         //配送时骑手取消订单
    private Integer cancelByConsumer;      //配送时消费者取消订单
    private Integer cancelByAutomatic;     //配送时自动取消订单
    private Integer transferOrder;         //订单转送达

}
