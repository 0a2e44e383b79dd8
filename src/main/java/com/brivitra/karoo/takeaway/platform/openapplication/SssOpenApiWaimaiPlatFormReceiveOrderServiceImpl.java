/*
 * Supplies the open-interface steps of the abstract receive-order flow. parseMessage fills routing
 * identifiers, and orderSave builds and persists the OrderOneTouch record. orderConfirm and
 * deliveryOrder pass the order to the delivery-demand implementation chosen by platform id.
 * devicePrint sends a customer receipt to the store's printer. The message JSON is parsed
 * separately in parseMessage and orderSave. The re-serialized payload saved as receiveData is what
 * the printer converter later reads, and the stored weight comes from that converter's goods
 * mapping.
 */
package com.brivitra.karoo.takeaway.platform.openapplication;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.contants.SssOpenApiOrderTypeEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.openapplication.model.OrderThirdOrder;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OneTouchSendRule;
import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormReceiveOrderService;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.GoodsUtils;
import com.brivitra.karoo.takeaway.platform.model.receiveorder.CommonParam;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description:【开放接口】外卖订单集成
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
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(command.getMessage(), OrderThirdOrder.class);
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        commonParam.setOutOrderNumber(orderThirdOrder.getOutOrderNumber());
        // Store and customer ids are taken straight from the message here, whereas orderSave takes
        // the customer id from the store record.
        commonParam.setStoreId(orderThirdOrder.getStoreId());
        commonParam.setCustomerId(orderThirdOrder.getCustomerId());
    }

    @Override
    public void orderSave(BaseWaimaiCommand command, OrderOneTouch orderOneTouch) {
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(command.getMessage(), OrderThirdOrder.class);
        // This store record supplies the customer id, category, and the sender's coordinates and
        // region code used below.
        Store store = iStoreService.getById(orderThirdOrder.getStoreId());
        //客户id
        orderOneTouch.setCustomerId(store.getCustomerId());
        //门店id
        orderOneTouch.setStoreId(store.getId());
        //外卖平台
        orderOneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        //外卖平台订单号
        orderOneTouch.setOutOrderNumber(orderThirdOrder.getOutOrderNumber());
        //取货号
        orderOneTouch.setPickUpNumber(StringUtils.isEmpty(orderThirdOrder.getPickUpNumber()) ? "" : orderThirdOrder.getPickUpNumber());
        //地址
        orderOneTouch.setAddress(orderThirdOrder.getReceiverAddress());
        //日期
        orderOneTouch.setOrderTime(StringUtils.isEmpty(orderThirdOrder.getOrderTime()) ? new Date() : Utils.strToDateLong(orderThirdOrder.getOrderTime()));
        //预计送达时间
        if (SssOpenApiOrderTypeEnum.PLAN.value.equals(orderThirdOrder.getIzAppointment())) {
            // The expected delivery time is set only when the appointment flag equals PLAN;
            // otherwise the field is left as it was.
            orderOneTouch.setExpectedDeliveryTime(Utils.strToDateLong(orderThirdOrder.getExpectedDeliveryTime()));
        }
        //请求信息存储
        orderOneTouch.setReceiveData(JSONObject.toJSONString(orderThirdOrder));
        //订单状态
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_0.value);
        //配送方式
        Integer izDelivery;
        // String.valueOf handles both numeric and text flags. A 0 or "0" maps to YES; anything
        // else, including null (which becomes "null"), maps to NO.
        if ("0".equals(String.valueOf(orderThirdOrder.getIzDelivery()))) {
            izDelivery = IzDeliveryEnum.YES.value;
        } else {
            izDelivery = IzDeliveryEnum.NO.value;
        }
        orderOneTouch.setIzDelivery(izDelivery);
        //计算重量
        orderOneTouch.setWeight(GoodsUtils.calWeight(SssOpenApiPrinterTemplateConverter.sssOpenApiTransPockList(orderThirdOrder.getGroups())));
        //类目
        orderOneTouch.setCategoryId(store.getItemInfoId());
        //发货地址
        AddressQuery sendAddress = new AddressQuery();
        // The sender address is built from the store's own coordinates and code and stored as
        // JSON.
        sendAddress.setLongitude(store.getLongitude());
        sendAddress.setLatitude(store.getLatitude());
        sendAddress.setCode(store.getCode());
        orderOneTouch.setSendAddress(JSONObject.toJSONString(sendAddress));
        //收货地址
        AddressQuery receiveAddress = new AddressQuery();
        receiveAddress.setLongitude(orderThirdOrder.getReceiverLongitude());
        receiveAddress.setLatitude(orderThirdOrder.getReceiverLatitude());
        // The receiver's region code comes from AutoNaviMapApi using the receiver's coordinates,
        // not from the message.
        LocationVO location = AutoNaviMapApi.getLocation(orderThirdOrder.getReceiverLongitude(),orderThirdOrder.getReceiverLatitude());
        receiveAddress.setCode(location.getAdcode());
        orderOneTouch.setReceiveAddress(JSONObject.toJSONString(receiveAddress));
        //收货人姓名
        orderOneTouch.setReceiveName(orderThirdOrder.getReceiverName());
        //收货人电话
        orderOneTouch.setReceivePhone(orderThirdOrder.getReceiverPhone());
        //备注
        orderOneTouch.setDescription(orderThirdOrder.getRemark());
        //创建时间
        orderOneTouch.setCreateTime(new Date());
        //修改时间
        orderOneTouch.setUpdateTime(new Date());
        // The record is saved only after every field, including both timestamps set to now, has
        // been filled.
        iOrderOneTouchService.save(orderOneTouch);
        log.info("【开放接口推送的外卖订单】开放接口推送的外卖订单入库成功");
    }

    @Override
    public void orderConfirm(OrderOneTouch orderOneTouch) {
        // The confirm command carries only customer, store and external order number, all read
        // from the saved order.
        ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
        confirmOrderCommand.setCustomerId(orderOneTouch.getCustomerId());
        confirmOrderCommand.setStoreId(orderOneTouch.getStoreId());
        confirmOrderCommand.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
        try {
            // The factory picks the implementation by the platform id stored on the order, which
            // orderSave sets to OPEN_WAIMAI.
            deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId())).confirmOrder(confirmOrderCommand);

        } catch (Exception e) {
            //订单自动接单失败, 需要手动接单
            log.error("【开放接口推送的外卖订单】"
                    + "订单自动接单失败，需要手动接单，oneTouchId：{}，错误原因：{}", orderOneTouch.getId(), e);
            // Any confirm failure is logged and rethrown as a WaiMaiException whose message
            // carries the order id. The failure therefore reaches the caller instead of being
            // swallowed.
            throw new WaiMaiException("【开放接口推送的外卖订单】订单自动接单失败，需要手动接单，oneTouchId："+orderOneTouch.getId());
        }
    }

    @Override
    public void deliveryOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule, OneTouchSendSetting oneTouchSendSetting) {
        // When auto-send is off, the flow is stopped by throwing rather than returning, so
        // sendOrder runs only for auto-send settings.
        if (IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())) {
            log.info("【开放接口推送的外卖订单】【外卖订单设置校验】不是自动发单，结束流程,touchId：{}",orderOneTouch.getId());
            throw new WaiMaiException("【开放接口推送的外卖订单】【外卖订单设置校验】不是自动发单，结束流程");
        }
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId())).sendOrder(orderOneTouch, oneTouchSendRule);
    }

    @Override
    protected void devicePrint(OrderOneTouch orderOneTouch, PrinterTypeEnum printerTypeEnum) {
        // Print errors, including conversion errors, are caught and only logged, so a printer
        // problem never stops the caller's flow.
        try {
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();
            // convert reads receiveData, so this must run on an order that orderSave has already
            // populated.
            PrinterTemplate template = new SssOpenApiPrinterTemplateConverter(iStoreService).convert(orderOneTouch);
            customerPrinterCommand.setStoreId(orderOneTouch.getStoreId());
            customerPrinterCommand.setPrinterTypeEnum(printerTypeEnum);
            customerPrinterCommand.setPrinterTemplate(template);
            iDeviceService.print(customerPrinterCommand);
        } catch (Exception e) {
            log.error("【开放接口推送的外卖订单】"
                    + "新订单，顾客联 打印失败，原因：{}", e);
        }
    }
}
