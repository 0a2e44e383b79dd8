/*
 * Carries the parameters for a bulk order status change: updateStatus is the status to set, while
 * statusQuery, izDelivery and orderTimeDays pick which orders change. Each preset method fills
 * these fields for one fixed case, all with a seven-day threshold.
 */
package com.brivitra.karoo.order.model;

import com.brivitra.karoo.contants.CustomerOrderStatusEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.joda.time.Days;

/**
 * @desp 批量处理订单状态参数实体类
 */
@Data
public class UpdateOrderStatusCommand {

    @ApiModelProperty("将要修改的状态")
    private Integer updateStatus;

    @ApiModelProperty("状态筛选")
    private Integer statusQuery;

    @ApiModelProperty("是否配送")
    private Integer izDelivery;

    /**
     * This is a primitive int, so it reads 0 until set, while the Integer fields start as null.
     */
    @ApiModelProperty("下单时间过滤时间，如7 则为筛选下单时间为7天前的订单；")
    private int orderTimeDays;

    /**
     * 一键处理待接单且下单时间大于7天订单
     */
    public void cancelByDjdAndOrderTimeThan7(){

        this.updateStatus = CustomerOrderStatusEnum.CANCELLED.value;
        this.statusQuery = CustomerOrderStatusEnum.WAIT_ORDER_TAKING.value;
        this.orderTimeDays = Days.SEVEN.getDays();

    }

    /**
     * 一键处理待配送且下单时间大于7天且订单为自提的订单
     */
    public void completeByDfpsAndOrderTimeThan7AndZiti(){

        this.updateStatus = OrderOneTouchStatusEnum.STATUS_3.value;
        this.statusQuery = OrderOneTouchStatusEnum.STATUS_1.value;
        this.izDelivery = IzDeliveryEnum.NO.value;
        this.orderTimeDays = Days.SEVEN.getDays();

    }

    /**
     * 一键处理配送中，下单时间大于7天的订单
     */
    public void completeByPszAndOrderTimeThan7(){
        // izDelivery is not touched here, so a value set earlier on the same instance still
        // applies as a filter.
        this.updateStatus = OrderOneTouchStatusEnum.STATUS_3.value;
        this.statusQuery = OrderOneTouchStatusEnum.STATUS_2.value;
        this.orderTimeDays = Days.SEVEN.getDays();

    }


}
