/*
 * Accepts orders pushed through the open API and stores them as OrderOneTouch records. The message
 * already holds the full order, so there is no platform fetch and no binding check. parseMessage
 * copies the order number, store and customer ids straight from the message into CommonParam under
 * the OPEN_WAIMAI platform id. orderSave maps the same message, plus store data and a
 * reverse-geocoded area code, into an OrderOneTouch and saves it with status STATUS_0.
 * orderConfirm and deliveryOrder work on the ids orderSave stored, using the implementation
 * DeliveryDemandFactory selects for that platform id; devicePrint prints the open API ticket and
 * logs failures without rethrowing them.
 */
package com.brivitra.karoo.order.service.waimaiplatform.receiveorder;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.contants.SssOpenApiOrderTypeEnum;
import com.brivitra.karoo.customer.command.DevicePrinterCommand;
import com.brivitra.karoo.customer.command.PrinterTemplate;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IDeviceService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.command.onetouch.ConfirmOrderCommand;
import com.brivitra.karoo.order.command.onetouch.OrderThirdOrder;
import com.brivitra.karoo.order.entity.OneTouchSendSetting;
import com.brivitra.karoo.order.entity.OrderOneTouch;
import com.brivitra.karoo.order.model.OneTouchSendRule;
import com.brivitra.karoo.order.query.AddressQuery;
import com.brivitra.karoo.order.service.DeliveryDemandFactory;
import com.brivitra.karoo.order.service.IOrderOneTouchService;
import com.brivitra.karoo.order.service.waimaiplatform.BaseWaimaiCommand;
import com.brivitra.karoo.system.sal.AutoNaviMapApi;
import com.brivitra.karoo.system.vo.LocationVO;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @className: SssOpenApiWaimaiPlatFormReceiveOrderServiceImpl
 * @description: 开放接口接单，只是保存详细信息无需校验
 **/

@Service
public class SssOpenApiWaimaiPlatFormReceiveOrderServiceImpl extends AbstractWaimaiPlatFormReceiveOrderService {

    private static final Logger log = LoggerFactory.getLogger(SssOpenApiWaimaiPlatFormReceiveOrderServiceImpl.class);

    @Autowired
    private IStoreService iStoreService;

    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;

    @Autowired
    private IDeviceService iDeviceService;


    @Override
    public void parseMessage(BaseWaimaiCommand command, CommonParam commonParam) {
        // Store and customer ids are copied from the message as given, with no binding lookup.
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(command.getMessage(), OrderThirdOrder.class);
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        commonParam.setOutOrderNumber(orderThirdOrder.getOutOrderNumber());
        commonParam.setStoreId(orderThirdOrder.getStoreId());
        commonParam.setCustomerId(orderThirdOrder.getCustomerId());
    }


    @Override
    public void orderSave(BaseWaimaiCommand command, OrderOneTouch orderOneTouch) {
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(command.getMessage(), OrderThirdOrder.class);
        // The customer id is taken from the stored Store row, so it can differ from the customer
        // id in the message that parseMessage used.
        Store store = iStoreService.getById(orderThirdOrder.getStoreId());
        orderOneTouch.setCustomerId(store.getCustomerId());
        orderOneTouch.setStoreId(store.getId());
        orderOneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        orderOneTouch.setOutOrderNumber(orderThirdOrder.getOutOrderNumber());
        // A null or empty pick-up number is stored as "" rather than null.
        orderOneTouch.setPickUpNumber(StringUtils.isEmpty(orderThirdOrder.getPickUpNumber()) ? "" :
                orderThirdOrder.getPickUpNumber());
        orderOneTouch.setAddress(orderThirdOrder.getReceiverAddress());
        // A null or empty order time falls back to now; otherwise the inherited strToDateLong
        // parses the string.
        orderOneTouch.setOrderTime(StringUtils.isEmpty(orderThirdOrder.getOrderTime()) ? new Date()
                : strToDateLong(orderThirdOrder.getOrderTime()));
        // The expected delivery time is parsed only when izAppointment equals the PLAN value;
        // otherwise it stays unset.
        if (SssOpenApiOrderTypeEnum.PLAN.value.equals(orderThirdOrder.getIzAppointment())) {
            orderOneTouch.setExpectedDeliveryTime(strToDateLong(orderThirdOrder.getExpectedDeliveryTime()));
        }
        orderOneTouch.setReceiveData(JSONObject.toJSONString(orderThirdOrder));
        // Open API orders always start as STATUS_0 with no receive time, whatever the message
        // holds.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_0.value);
        //是否外卖配送
        Integer izDelivery;
        // Comparing String.valueOf against "0" works for a numeric or a text field: 0 or "0" gives
        // YES, while 1, any other value, or null (which becomes "null") gives NO.
        if ("0".equals(String.valueOf(orderThirdOrder.getIzDelivery()))) {
            izDelivery = IzDeliveryEnum.YES.value;//外卖配送
        } else {
            izDelivery = IzDeliveryEnum.NO.value;//到店自提
        }
        orderOneTouch.setIzDelivery(izDelivery);
        //总重量
        Integer weight = calWeight(sssOpenApiTransPockList(orderThirdOrder.getGroups()));
        // Weight comes from calWeight over the message's groups after the inherited
        // sssOpenApiTransPockList converts them.
        orderOneTouch.setWeight(weight);
        //设置商户所属物品类型
        orderOneTouch.setCategoryId(store.getItemInfoId());

        //发货地址
        AddressQuery sendAddress = new AddressQuery();
        sendAddress.setLongitude(store.getLongitude());
        sendAddress.setLatitude(store.getLatitude());
        sendAddress.setCode(store.getCode());
        orderOneTouch.setSendAddress(JSONObject.toJSONString(sendAddress));
        //收货地址
        AddressQuery receiveAddress = new AddressQuery();
        // Receiver coordinates are copied from the message as given, and the same pair goes to the
        // reverse lookup for the area code.
        receiveAddress.setLongitude(orderThirdOrder.getReceiverLongitude());
        receiveAddress.setLatitude(orderThirdOrder.getReceiverLatitude());

        //获取收货区域编码
        LocationVO location = AutoNaviMapApi.getLocation(orderThirdOrder.getReceiverLongitude(), orderThirdOrder
                .getReceiverLatitude());
        // An exception from the reverse lookup stops the save before anything is stored.
        receiveAddress.setCode(location.getAdcode());

        orderOneTouch.setReceiveAddress(JSONObject.toJSONString(receiveAddress));
        //收货人姓名
        orderOneTouch.setReceiveName(orderThirdOrder.getReceiverName());
        //收货人电话
        orderOneTouch.setReceivePhone(orderThirdOrder.getReceiverPhone());
        //订单备注
        orderOneTouch.setDescription(orderThirdOrder.getRemark());
        // Create and update times are both set to the current time just before the single save.
        orderOneTouch.setCreateTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.save(orderOneTouch);
        log.info("【开放接口推送的外卖订单】开放接口推送的外卖订单入库成功");
    }

    @Override
    public void orderConfirm(OrderOneTouch orderOneTouch) {
        // Confirmation sends only the customer id, store id and external order number from the
        // saved record.
        ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
        confirmOrderCommand.setCustomerId(orderOneTouch.getCustomerId());
        confirmOrderCommand.setStoreId(orderOneTouch.getStoreId());
        confirmOrderCommand.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
        try {
            // Any confirmation error is logged with the record id and rethrown as WaiMaiException
            // asking for manual acceptance.
            deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch
                    .getDeliveryDemandPlatformId())).confirmOrder(confirmOrderCommand);
        } catch (Exception e) {
            log.error("【开放接口推送的外卖订单】订单自动接单失败，需要手动接单，oneTouchId：{}，错误原因：{}", orderOneTouch.getId(), e);
            throw new WaiMaiException("【开放接口推送的外卖订单】订单自动接单失败，需要手动接单，oneTouchId：" + orderOneTouch.getId());
        }
    }

    @Override
    public void deliveryOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule, OneTouchSendSetting
            oneTouchSendSetting) {
        // Auto-send NO ends the flow with an exception; a null flag is not NO, so the order is
        // sent.
        if (IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())) {
            log.info("【开放接口推送的外卖订单】【外卖订单设置校验】不是自动发单，结束流程,touchId：{}", orderOneTouch.getId());
            throw new WaiMaiException("【开放接口推送的外卖订单】【外卖订单设置校验】不是自动发单，结束流程");
        }
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId()))
                .sendOrder(orderOneTouch, oneTouchSendRule);
    }


    @Override
    protected void devicePrint(OrderOneTouch orderOneTouch, PrinterTypeEnum printerTypeEnum) {
        // Any printing failure, including building the ticket, is logged and swallowed so it never
        // reaches the caller.
        try {
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();
            // Uses the open API ticket template; the command carries the store and printer type
            // but no platform id.
            PrinterTemplate template = commonSssOpenApiConvertPrintTicket(orderOneTouch);
            customerPrinterCommand.setStoreId(orderOneTouch.getStoreId());
            customerPrinterCommand.setPrinterTypeEnum(printerTypeEnum);
            customerPrinterCommand.setPrinterTemplate(template);
            iDeviceService.print(customerPrinterCommand);
        } catch (Exception e) {
            log.error("【开放接口推送的外卖订单】新订单，顾客联 打印失败，原因：{}", e);
        }
    }
}
