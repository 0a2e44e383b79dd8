/*
 * Runs a fixed template flow for an order cancellation pushed by a takeaway platform. A subclass
 * turns the raw command into a CommonParam. The base class then loads the stored OrderOneTouch and
 * rejects it if it is missing, completed or cancelled. It cancels the linked customer and delivery
 * order when needed, marks the record cancelled with its reason, and finally announces and prints.
 * The CommonParam and OrderOneTouch start empty and each step fills or reads them in place, so the
 * steps depend on running in this order. Validation failures throw before anything is written,
 * while audio broadcast and print failures are only logged.
 */
package com.brivitra.karoo.takeaway.platform;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.AudioBroadcastTypeEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.contants.OrderCancelTypeEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.device.model.DeviceBroadcastCommand;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.model.CancelOrderCommand;
import com.brivitra.karoo.order.service.ICustomerOrderService;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.platform.model.CancelOrderReason;
import com.brivitra.karoo.takeaway.platform.model.cancelorder.CommonParam;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;
import com.brivitra.karoo.util.JPushUtil;

import java.util.Date;
import java.util.List;

import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class AbstractWaimaiPlatFormCancelOrderService {

    private static final Logger log = LoggerFactory.getLogger(AbstractWaimaiPlatFormCancelOrderService.class);

    @Autowired
    private IDeviceService iDeviceService;

    @Autowired
    private JPushUtil jPushUtil;

    @Autowired
    private ICustomerOrderService iCustomerOrderService;

    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    /**
     * cancelCustomerOrder must run before updateOrder because it reads the status as loaded; once
     * updateOrder sets STATUS_4, the cancel call would be skipped.
     */
    public void cancelOrderProcess(BaseWaimaiCommand baseWaimaiCommand) throws WaiMaiException {
        log.info("【外卖平台订单取消】【取消订单解析】解析内容：{}", JSONObject.toJSONString(baseWaimaiCommand));
        CommonParam commonParam = new CommonParam();
        OrderOneTouch orderOneTouch = new OrderOneTouch();
        // 解析内容
        parseMessage(baseWaimaiCommand, commonParam);
        // 订单检验
        orderValidate(commonParam, orderOneTouch);
        // 取消订单
        cancelCustomerOrder(orderOneTouch, commonParam);
        // 更新订单
        updateOrder(commonParam, orderOneTouch);
        // 语音播报
        deviceBroadcast(commonParam, AudioBroadcastTypeEnum.CANCEL_BY_CONSUME);
        //小票打印
        print(PrinterTypeEnum.CANCEL_INVOICE, orderOneTouch);
    }

    /**
     * 解析内容
     *
     * @param baseWaimaiCommand
     * @param commonParam
     */
    protected abstract void parseMessage(BaseWaimaiCommand baseWaimaiCommand, CommonParam commonParam);

    /**
     * 转换打印模板
     *
     * @return
     */
    protected abstract PrinterTemplateConverter printTicketConverter();

    /**
     * 取消订单
     */
    public void cancelCustomerOrder(OrderOneTouch orderOneTouch, CommonParam commonParam) {
        // Only an order whose loaded status is STATUS_2 triggers the customer and delivery order
        // cancel; any other status skips it and only has the record updated. STATUS_3 and STATUS_4
        // never reach here, because orderValidate already threw for them.
        if (OrderOneTouchStatusEnum.STATUS_2.value.equals(orderOneTouch.getStatus()) &&
                !OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus()) &&
                !OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())) {
            CancelOrderCommand cancelOrderCommand = new CancelOrderCommand();
            cancelOrderCommand.setCancelType(OrderCancelTypeEnum.ORDER_PLATFORM.value);
            // The downstream order is matched by the stored delivery order number, not by the
            // platform's out order number.
            cancelOrderCommand.setOrderNo(orderOneTouch.getDeliveryOrderNumber());
            cancelOrderCommand.setReason(commonParam.getOrderCancelReasonEnum());
            cancelOrderCommand.setTakeOut(true);
            iCustomerOrderService.cancelCustomerOrderAndDeliveryOrder(cancelOrderCommand);
        }
    }

    /**
     * 订单校验
     *
     * @param commonParam
     * @param orderOneTouch
     */
    public void orderValidate(CommonParam commonParam, OrderOneTouch orderOneTouch) {
        // The lookup filters by platform id, store id and out order number, with no fourth filter.
        // Only the first match is used below.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(commonParam.getDeliveryDemandPlatformId(), commonParam.getStoreId(), commonParam.getOutOrderNumber(), null);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.info("【外卖平台订单取消】【订单校验】订单不存在：{}", commonParam.getOutOrderNumber());
            throw new WaiMaiException("【外卖平台取消订单】【订单校验】订单不存在");
        }
        OrderOneTouch copyOrder = orderOneTouches.get(0);
        // Properties are copied into the caller's instance because reassigning the parameter would
        // not be seen by cancelOrderProcess, which passes the same object on to the later steps.
        BeanUtils.copyProperties(copyOrder, orderOneTouch);
        // 订单是否是已完成或者已取消
        if (OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus()) || OrderOneTouchStatusEnum.STATUS_4.value.equals(orderOneTouch.getStatus())) {
            // A completed or cancelled record stops the flow, so a second cancel message for an
            // order already set to STATUS_4 throws instead of cancelling or printing again.
            log.error("【外卖平台订单取消】该订单状态已完成或者已取消，请勿操作。orderOneTouchId：{}", orderOneTouch.getId());
            throw new WaiMaiException("【饿百】该订单状态已完成或者已取消，请勿操作。");
        }
    }

    /**
     * 语音播报
     *
     * @param commonParam
     * @param audioBroadcastTypeEnum
     */
    protected void deviceBroadcast(CommonParam commonParam, AudioBroadcastTypeEnum audioBroadcastTypeEnum) {
        // 非用户取消取消不播报语音
        if(!commonParam.getOrderCancelReasonEnum().equals(OrderCancelReasonEnum.USER_CANCEL)){
            // Only USER_CANCEL reaches the broadcast and push. The reason enum has to be set by
            // parseMessage, since equals is called on it directly.
            return;
        }
        try {
            DeviceBroadcastCommand deviceBroadcastCommand = new DeviceBroadcastCommand();
            deviceBroadcastCommand.setBroadcastTypeEnum(audioBroadcastTypeEnum);
            deviceBroadcastCommand.setStoreId(commonParam.getStoreId());
            deviceBroadcastCommand.setOriginId(commonParam.getOutOrderNumber());
            iDeviceService.audioBroadcast(deviceBroadcastCommand);
        } catch (Exception e) {
            log.error("【外卖平台订单取消】新订单播报失败，原因：{}", e);
        }
        // The push sits outside the try, so it is still sent when the audio broadcast failed.
        jPushUtil.send(commonParam.getCustomerId(), commonParam.getStoreId(), audioBroadcastTypeEnum, "");
    }

    /**
     * 打印
     */
    protected void print(PrinterTypeEnum printerTypeEnum, OrderOneTouch orderOneTouch) {
        try {
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            // The subclass converter builds the ticket from the record after updateOrder, so it
            // already carries STATUS_4 and the reason JSON. Conversion errors are caught along
            // with print errors.
            PrinterTemplate printerTemplate = printTicketConverter().convert(orderOneTouch);
            devicePrinterCommand.setStoreId(orderOneTouch.getStoreId());
            devicePrinterCommand.setPrinterTypeEnum(printerTypeEnum);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            devicePrinterCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            iDeviceService.print(devicePrinterCommand);
        } catch (JeecgBootException je) {
            // Neither catch rethrows, so a print failure leaves the saved cancellation in place.
            je.printStackTrace();
        } catch (Exception e) {
            log.error("【饿了么】顾客取消订单打印失败，touchId:{}，原因：{}", orderOneTouch.getId(), e.getMessage());
        }
    }

    /**
     * 更新订单状态
     *
     * @param commonParam
     * @param orderOneTouch
     */
    private void updateOrder(CommonParam commonParam, OrderOneTouch orderOneTouch) {
        // The cancel reason is stored as a JSON object holding the code and reason fields from
        // CommonParam. updateById writes by the id copied from the stored record.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_4.value);
        CancelOrderReason cancelOrderReason = new CancelOrderReason();
        cancelOrderReason.setCode(commonParam.getReasonCode());
        cancelOrderReason.setReason(commonParam.getCancelReason());
        orderOneTouch.setCancelReason(JSONObject.toJSONString(cancelOrderReason));
        // endTime and updateTime each get their own new Date, so they can differ by a few
        // milliseconds.
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }
}
