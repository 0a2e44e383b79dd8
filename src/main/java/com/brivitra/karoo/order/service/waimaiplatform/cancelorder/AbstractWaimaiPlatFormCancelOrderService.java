/*
 * Runs the shared handling of a delivery platform's cancel message; subclasses only supply
 * parseMessage, which fills a CommonParam from the raw message. cancelOrderProcess then looks up
 * the matching one-touch order and rejects ones already completed or cancelled. It cancels the
 * linked customer and delivery order when the record is at STATUS_2, then marks the record
 * STATUS_4 with the cancel reason. Finally it plays a voice broadcast and prints a cancel ticket.
 * The CommonParam and OrderOneTouch are created once per call and filled in place, so each step
 * reads what the earlier steps wrote.
 */
package com.brivitra.karoo.order.service.waimaiplatform.cancelorder;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.customer.command.DeviceBroadcastCommand;
import com.brivitra.karoo.customer.command.DevicePrinterCommand;
import com.brivitra.karoo.customer.command.PrinterTemplate;
import com.brivitra.karoo.customer.service.IDeviceService;
import com.brivitra.karoo.order.command.customerOrder.CancelOrderCommand;
import com.brivitra.karoo.order.command.onetouch.CancelOrderReason;
import com.brivitra.karoo.order.entity.OrderOneTouch;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.order.service.IOrderOneTouchService;
import com.brivitra.karoo.order.service.waimaiplatform.AbstractWaimaiPlatFormService;
import com.brivitra.karoo.order.service.waimaiplatform.BaseWaimaiCommand;
import com.brivitra.karoo.util.JPushUtil;

import java.util.Date;
import java.util.List;

import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description 外卖平台取消
 **/
@Component
public abstract class AbstractWaimaiPlatFormCancelOrderService extends AbstractWaimaiPlatFormService {

    private static final Logger log = LoggerFactory.getLogger(AbstractWaimaiPlatFormCancelOrderService.class);


    /**
     * Used both for the voice broadcast and for ticket printing.
     */
    @Autowired
    private IDeviceService iDeviceService;

    @Autowired
    private JPushUtil jPushUtil;

    /**
     * Cancels the main customer order together with its delivery order.
     */
    @Autowired
    private ICustomerOrderService iCustomerOrderService;

    /**
     * Persists the one-touch record after it is marked cancelled.
     */
    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;


    /**
     * 外卖平台取消订单处理
     **/
    public void cancelOrderProcess(BaseWaimaiCommand command) throws WaiMaiException {

        // The steps must run in this order: orderValidate copies the stored record into
        // orderOneTouch, and cancelCustomerOrder must read its status before updateOrder
        // overwrites it with STATUS_4. An exception from parsing, validation or the main-order
        // cancel stops the flow before the record is updated.
        log.info("【外卖平台订单取消】【取消订单解析】解析内容：{}", JSONObject.toJSONString(command));

        CommonParam commonParam = new CommonParam();
        OrderOneTouch orderOneTouch = new OrderOneTouch();

        //消息解析
        parseMessage(command, commonParam);

        //订单数据校验
        orderValidate(commonParam, orderOneTouch);

        //取消主订单
        cancelCustomerOrder(orderOneTouch, commonParam);

        //修改订单状态及数据
        updateOrder(commonParam, orderOneTouch);
        //播报
        deviceBroadcast(commonParam, AudioBroadcastTypeEnum.CANCEL_BY_CONSUME);
        //打印小票
        print(PrinterTypeEnum.CANCEL_INVOICE, orderOneTouch);
    }


    /**
     * 取消订单消息解析
     **/
    protected abstract void parseMessage(BaseWaimaiCommand command, CommonParam commonParam);


    /**
     * 取消主订单
     **/
    public void cancelCustomerOrder(OrderOneTouch orderOneTouch, CommonParam commonParam) {
        // Only a record at STATUS_2, and not at STATUS_3 or STATUS_4, cancels the customer order.
        // The delivery order number is sent as the order number, and the parsed reason is passed
        // on.
        if (OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus())
                && !OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())
                && !OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())
        ) {
            CancelOrderCommand command = new CancelOrderCommand();
            command.setCancelType(OrderCancelTypeEnum.ORDER_PLATFORM.value);
            command.setOrderNo(orderOneTouch.getDeliveryOrderNumber());
            command.setReason(commonParam.getOrderCancelReasonEnum());
            command.setTakeOut(true);
            iCustomerOrderService.cancelCustomerOrderAndDeliveryOrder(command);
        }
    }


    /**
     * @Description 订单校验
     **/

    public void orderValidate(CommonParam commonParam, OrderOneTouch orderOneTouch) {
        // Matches the order by platform, store and external order number.
        List<OrderOneTouch> orderOneTouches = getOrder(commonParam.getDeliveryDemandPlatformId(), commonParam.getStoreId(), commonParam.getOutOrderNumber(), null);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.info("【外卖平台订单取消】【订单校验】订单不存在：{}", commonParam.getOutOrderNumber());
            throw new WaiMaiException("【外卖平台取消订单】【订单校验】订单不存在");
        }
        // If several records match, only the first is used.
        OrderOneTouch copyOrder = orderOneTouches.get(0);
        // Copies the found record into the caller's object instead of reassigning the parameter;
        // reassigning would leave cancelOrderProcess holding the empty instance.
        BeanUtils.copyProperties(copyOrder, orderOneTouch);
        // A record that is already completed or cancelled stops the flow here, so a repeated
        // cancel message throws before anything is changed.
        if (OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())
                || OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())
        ) {
            log.error("【外卖平台订单取消】该订单状态已完成或者已取消，请勿操作。orderOneTouchId：{}", orderOneTouch.getId());
            throw new WaiMaiException("【饿百】该订单状态已完成或者已取消，请勿操作。");
        }
    }

    /**
     * 语音播报
     */
    protected void deviceBroadcast(CommonParam commonParam, AudioBroadcastTypeEnum audioBroadcastTypeEnum) {

        // Only user cancellations are announced; store and other cancellations return without a
        // broadcast or a push. The reason must be set, because equals is called on it.
        if (!commonParam.getOrderCancelReasonEnum().equals(OrderCancelReasonEnum.USER_CANCEL)){
            return;
        }
        try {
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            deviceBroadcastCommand.setBroadcastTypeEnum(audioBroadcastTypeEnum);
            deviceBroadcastCommand.setStoreId(commonParam.getStoreId());
            deviceBroadcastCommand.setOriginId(commonParam.getOutOrderNumber());
            iDeviceService.audioBroadcast(deviceBroadcastCommand);
        } catch (Exception e) {
            // A failed broadcast is only logged, and the push below is still sent.
            log.error("【外卖平台订单取消】新订单播报失败，原因：{}", e);
        }
        // The push is outside the try, so its failure propagates to cancelOrderProcess after the
        // record was already updated, and printing is then skipped.
        jPushUtil.send(commonParam.getCustomerId(), commonParam.getStoreId(), audioBroadcastTypeEnum, "");
    }


    /**
     * 打印票据
     */
    protected void print(PrinterTypeEnum printerTypeEnum, OrderOneTouch orderOneTouch) {
        // Runs after updateOrder, so the ticket is built from a record already set to STATUS_4
        // with its cancel reason. Any exception is caught here, so a print failure does not abort
        // the cancel.
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            PrinterTemplate printerTemplate = commonConvertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(orderOneTouch.getStoreId());
            devicePrinterCommand.setPrinterTypeEnum(printerTypeEnum);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.print(devicePrinterCommand);
        } catch (JeecgBootException e) {
            e.printStackTrace();
        } catch (Exception e) {
            log.error("【饿了么】顾客取消订单打印失败，touchId:{}，原因：{}", orderOneTouch.getId(), e.getMessage());
        }
    }


    /**
     * 修改订单数据
     **/
    private void updateOrder(CommonParam commonParam, OrderOneTouch orderOneTouch) {
        // The stored cancel reason is JSON holding the platform's raw type code and reason text,
        // not the internal reason enum. endTime and updateTime both get the current time.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_4.value);
        CancelOrderReason reason = new CancelOrderReason();
        reason.setCode(commonParam.getReasonCode());
        reason.setReason(commonParam.getCancelReason());
        orderOneTouch.setCancelReason(JSONObject.toJSONString(reason));
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }


}
