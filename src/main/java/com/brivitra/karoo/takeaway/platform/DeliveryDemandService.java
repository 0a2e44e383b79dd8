package com.brivitra.karoo.takeaway.platform;

import com.brivitra.karoo.customer.model.QueryDishCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.takeaway.entity.Dish;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OneTouchSendRule;
import com.brivitra.karoo.takeaway.model.OrderOneTouchBaseVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchVO;
import com.brivitra.karoo.takeaway.platform.model.CancelOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.CancelSendOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryDemandPlatformUnBindCommand;
import com.brivitra.karoo.takeaway.platform.model.DeliveryOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.DispatcherLocationCommand;
import com.brivitra.karoo.takeaway.platform.model.DoneOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.OrderSuccessCommand;
import com.brivitra.karoo.takeaway.platform.model.ReceiveOrderEventCommand;
import com.brivitra.karoo.takeaway.platform.model.RiderTransferOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.StoreUnBindEventCommand;
import com.brivitra.karoo.takeaway.platform.model.WaiMaiConfirmOrderCommand;

import java.util.List;

/**
 * 外卖接口服务
 *
 */
public interface DeliveryDemandService {

    /**
     * 获取绑定地址
     *
     * @param command command
     * @return url
     */
    String getBindUrl(DeliveryDemandPlatformBindCommand command);

    /**
     * 获取解绑地址
     *
     * @param command command
     * @return url
     */
    String getUnBindUrl(DeliveryDemandPlatformUnBindCommand command);


    /**
     * 门店绑定
     *
     * @param command command
     */
    Object  bindStore(StoreBindEventCommand command);

    /**
     * 门店绑定通知
     *
     * @param command command
     */
    void bindStoreEvent(StoreBindEventCommand command);

    /**
     * 门店解绑
     *
     * @param command 门店通知记录
     */
    Object unBindStore(StoreUnBindEventCommand command);

    /**
     * 门店解绑通知
     *
     * @param command command
     */
    void unBindStoreEvent(StoreUnBindEventCommand command);

    /**
     * 接单
     *
     * @param command command
     */
    Object receiveOrder(ReceiveOrderEventCommand command);

    /**
     * 接单通知
     *
     * @param command command
     */
    void execReceiveOrderEvent(ReceiveOrderEventCommand command);

    /**
     * 订单成功
     *
     * @param command command
     */
    Object orderSuccess(OrderSuccessCommand command);

    /**
     * 订单成功
     *
     * @param command command
     */
    void execOrderSuccessEvent(OrderSuccessCommand command);

    /**
     * 外卖确认订单
     *
     * @param command command
     */
    Object waiMaiConfirmOrder(WaiMaiConfirmOrderCommand command);

    /**
     * 外卖确认订单
     *
     * @param command command
     */
    void execWaiMaiConfirmOrderEvent(WaiMaiConfirmOrderCommand command);


    /**
     * 用户取消订单
     *
     * @param command command
     */
    Object cancelOrder(CancelOrderEventCommand command);

    /**
     * 用户取消订单通知
     *
     * @param command command
     */
    void execCancelOrderEvent(CancelOrderEventCommand command);

    /**
     * 确认订单
     *
     * @param command 门店通知记录
     */
    void confirmOrder(ConfirmOrderCommand command);

    /**
     * 获取小票格式共用方法
     *
     * @param orderOneTouch orderOneTouch
     */
     PrinterTemplate convertPrintTicket(OrderOneTouch orderOneTouch);


    /**
     * 订单发送到打印机
     *
     * @param orderOneTouch 订单通知消息
     * @param oneTouchRule  门店打印机与打印规则
     */
    void sendOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchRule);

    /**
     * 取消配送订单通知
     *
     * @param command command
     */
    void execCancelSendOrderEvent(CancelSendOrderEventCommand command);


    /**
     * Handles the order-done notification. Like the other exec...Event methods it returns nothing.
     * Unlike receiveOrder, orderSuccess and similar entry points, it has no Object-returning
     * counterpart in this interface.
     */
    void execDoneOrderEvent(DoneOrderEventCommand command);

    /**
     * 骑手取餐订单通知
     *
     * @param command command
     */
    void execDeliveryOrderEvent(DeliveryOrderEventCommand command);

    /**
     * 骑手转单
     *
     * @param command command
     */
    void riderTransferOrder(RiderTransferOrderCommand command);

    /**
     * 骑手位置通知
     *
     * @param command command
     */
    void execDispatcherLocationEvent(DispatcherLocationCommand command);

    /**
     * 获取菜单列表
     *
     * @param command command
     * @return list
     */
    List<Dish> queryDishByPlat(QueryDishCommand command);

    /**
     * @param orderOneTouchVO 平台订单信息
     * @return 一键打印通用订单信息
     */
    OrderOneTouchBaseVO transOrderOneTouchInfo(OrderOneTouchVO orderOneTouchVO);
}
