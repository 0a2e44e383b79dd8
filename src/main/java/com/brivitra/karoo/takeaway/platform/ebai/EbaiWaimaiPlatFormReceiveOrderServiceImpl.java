/*
 * Handles a new platform order for the abstract receive-order service: resolving its store, saving
 * it as an OrderOneTouch, confirming it, dispatching delivery and printing a ticket. The incoming
 * JSON message supplies little beyond the order id and shop id. orderSave queries the full order
 * and user from the platform through juShiTaInterface, and derives status, times, weight,
 * addresses and contact from that response. Confirmation and delivery are routed by the platform
 * id that orderSave stores on the record. Printing logs and swallows any exception.
 */
package com.brivitra.karoo.takeaway.platform.ebai;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.EbaiBusinessTypeEnum;
import com.brivitra.karoo.contants.EbaiOrderStatusEnum;
import com.brivitra.karoo.contants.EbaiOrderTypeEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.order.model.AddressQuery;
import com.brivitra.karoo.region.model.LocationVO;
import com.brivitra.karoo.region.service.AutoNaviMapApi;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.model.OneTouchSendRule;
import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormReceiveOrderService;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.ebai.model.EbaiReceiveOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.GoodsUtils;
import com.brivitra.karoo.takeaway.platform.model.receiveorder.CommonParam;
import com.brivitra.karoo.takeaway.qimen.JuShiTaInterface;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrder;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetUser;
import me.ele.retail.param.MeEleRetailOrderGetReqDto;

import org.jeecg.common.exception.WaiMaiException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class EbaiWaimaiPlatFormReceiveOrderServiceImpl extends AbstractWaimaiPlatFormReceiveOrderService {

    @Autowired
    private JuShiTaInterface juShiTaInterface;
    @Autowired
    private IStoreService iStoreService;
    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;
    @Autowired
    private IDeviceService iDeviceService;
    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService customerBoundDeliveryDemandPlatformService;

    /**
     * Same binding lookup as the other message handlers: the order id comes from the message, and
     * the store and customer come from the binding for its shop id.
     */
    @Override
    public void parseMessage(BaseWaimaiCommand command, CommonParam commonParam) {
        EbaiReceiveOrderCommand ebaiReceiveOrderCommand = JSONObject.parseObject(command.getMessage(), EbaiReceiveOrderCommand.class);
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        commonParam.setOutOrderNumber(ebaiReceiveOrderCommand.getOrderId());
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.validateStoreBindDelivery(ebaiReceiveOrderCommand.getPlatformShopId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        commonParam.setStoreId(customerBoundDeliveryDemandPlatform.getStoreId());
        commonParam.setCustomerId(customerBoundDeliveryDemandPlatform.getCustomerId());
    }


    /**
     * Builds and persists the order record from a fresh platform query rather than from the
     * message, which is parsed only for its order id and shop id.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void orderSave(BaseWaimaiCommand command, OrderOneTouch orderOneTouch) {
        EbaiReceiveOrderCommand ebaiReceiveOrderCommand = JSONObject.parseObject(command.getMessage(), EbaiReceiveOrderCommand.class);

        MeEleRetailOrderGetReqDto dto = new MeEleRetailOrderGetReqDto();
        dto.setOrder_id(ebaiReceiveOrderCommand.getOrderId());
        // The response carries both the order and the recipient. Every field below except the
        // store data comes from these two objects.
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto dtoOrderGetOrderGetDataResultDataDto = juShiTaInterface.ebaiQueryOrderById(dto);
        MeEleNopDoaApiDtoOrderGetOrder order = dtoOrderGetOrderGetDataResultDataDto.getOrder();
        MeEleNopDoaApiDtoOrderGetUser user = dtoOrderGetOrderGetDataResultDataDto.getUser();

        // Unlike parseMessage, this lists bindings for the shop id with a null first argument and
        // takes the first one. An empty result throws WaiMaiException before anything is saved.
        List<CustomerBoundDeliveryDemandPlatform> boundDeliveryDemandPlatforms = customerBoundDeliveryDemandPlatformService.getBoundDeliveryDemandPlatforms(null , ebaiReceiveOrderCommand.getPlatformShopId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        if (CollectionUtils.isEmpty(boundDeliveryDemandPlatforms)) {
            throw new WaiMaiException("【饿佰】该订单所属商户尚未绑定");
        }
        CustomerBoundDeliveryDemandPlatform boundDeliveryDemandPlatform = boundDeliveryDemandPlatforms.get(0);

        Long storeId = boundDeliveryDemandPlatform.getStoreId();
        Store store = iStoreService.getById(storeId);

        // The customer id comes from the store record, not the binding, so the store loaded by the
        // binding's store id decides ownership.
        orderOneTouch.setCustomerId(store.getCustomerId());
        orderOneTouch.setStoreId(store.getId());
        orderOneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        orderOneTouch.setOutOrderNumber(ebaiReceiveOrderCommand.getOrderId());
        orderOneTouch.setPickUpNumber(String.valueOf(order.getOrder_index()));
        orderOneTouch.setAddress(user.getAddress());
        // create_time is in seconds; multiplying by 1000 gives the milliseconds Date expects, e.g.
        // 1000 becomes 1000000 ms.
        orderOneTouch.setOrderTime(new Date(Long.valueOf(order.getCreate_time()) * 1000));
        // 即时达 此字段为空
        if(EbaiOrderTypeEnum.PLAN.value.equals(order.getSend_immediately())) {
            orderOneTouch.setExpectedDeliveryTime(new Date(Long.valueOf(order.getLatest_send_time()) * 1000));
        }
        // The whole queried response, order and user together, is stored as JSON on the record.
        orderOneTouch.setReceiveData(JSONObject.toJSONString(dtoOrderGetOrderGetDataResultDataDto));
        // An order already CONFIRMED on the platform is saved as STATUS_1, with the receive time
        // set to now. Any other platform status is saved as STATUS_0 with no receive time.
        if (EbaiOrderStatusEnum.CONFIRMED.value.equals(order.getStatus())) {
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
            orderOneTouch.setReceiveTime(new Date());
        }else {
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_0.value);
        }

        Integer izDelivery;
        // Only the WAIMAI business type marks the order for delivery; every other business type
        // gets NO.
        if(EbaiBusinessTypeEnum.WAIMAI.value.equals(order.getBusiness_type())) {
            izDelivery = IzDeliveryEnum.YES.value;
        }else {
            izDelivery = IzDeliveryEnum.NO.value;
        }
        orderOneTouch.setIzDelivery(izDelivery);
        // Weight is computed from the cart groups that the converter's static transPockList builds
        // from the same response.
        List<CartGroups> list = EbaiPrinterTemplateConverter.transPockList(dtoOrderGetOrderGetDataResultDataDto);
        Integer weight = GoodsUtils.calWeight(list);
        orderOneTouch.setWeight(weight);
        orderOneTouch.setCategoryId(store.getItemInfoId());

        // The sender address is the store's own coordinates and code, serialized as AddressQuery
        // JSON.
        AddressQuery sendAddress = new AddressQuery();
        sendAddress.setLongitude(store.getLongitude());
        sendAddress.setLatitude(store.getLatitude());
        sendAddress.setCode(store.getCode());
        orderOneTouch.setSendAddress(JSONObject.toJSONString(sendAddress));
        AddressQuery receiveAddress = new AddressQuery();
        String lng = user.getCoord_amap().getLongitude();
        String lat = user.getCoord_amap().getLatitude();
        receiveAddress.setLongitude(lng);
        receiveAddress.setLatitude(lat);
        // The recipient's region code is not in the response. AutoNaviMapApi.getLocation looks it
        // up from the coord_amap longitude and latitude, and its adcode becomes the receive
        // address code.
        LocationVO location = AutoNaviMapApi.getLocation(lng, lat);
        receiveAddress.setCode(location.getAdcode());
        orderOneTouch.setReceiveAddress(JSONObject.toJSONString(receiveAddress));
        orderOneTouch.setReceiveName(user.getName());
        // Commas in the phone string become '#', e.g. "100,22" is stored as "100#22".
        orderOneTouch.setReceivePhone(user.getPhone().replace(",","#"));
        orderOneTouch.setDescription(order.getRemark());
        orderOneTouch.setCreateTime(new Date());
        orderOneTouch.setUpdateTime(new Date());

        // Saved once, after every field above is set, so an exception from any earlier lookup
        // leaves nothing saved.
        iOrderOneTouchService.save(orderOneTouch);

        log.info("【饿佰】新的饿了么订单入库成功");
    }

    @Override
    public void orderConfirm(OrderOneTouch orderOneTouch) {
        // Builds a confirm command holding only the customer, store and external order number. The
        // delivery-demand instance picked by the order's platform id receives it.
        ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
        confirmOrderCommand.setCustomerId(orderOneTouch.getCustomerId());
        confirmOrderCommand.setStoreId(orderOneTouch.getStoreId());
        confirmOrderCommand.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
        try {
            deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId()))
                    .confirmOrder(confirmOrderCommand);
        }catch (Exception e) {
            // Any failure is logged with its cause and rethrown as WaiMaiException naming the
            // one-touch id, marking the order for manual acceptance.
            log.error("【饿佰】订单自动接单失败，需要手动接单，oneTouchId：{}，错误原因：{}", orderOneTouch.getId(), e);
            throw new WaiMaiException("【饿佰】订单自动接单失败，需要手动接单，oneTouchId：" + orderOneTouch.getId());
        }
    }

    @Override
    public void deliveryOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule, OneTouchSendSetting oneTouchSendSetting) {

        // A setting of NO ends the flow by throwing rather than returning, so callers see a
        // manual-send order as a WaiMaiException. Any other value goes on to send.
        if (IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())) {
            log.info("【饿百】【外卖订单设置校验】不是自动发单，结束流程,touchId：{}", orderOneTouch.getId());
            throw new WaiMaiException("【饿百】【外卖订单设置校验】不是自动发单，结束流程");
        }


        // The send setting is used only for the check above. sendOrder receives the order and
        // rule, routed by the order's platform id.
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId()))
                .sendOrder(orderOneTouch,oneTouchSendRule)

        ;
    }

    @Override
    protected void devicePrint(OrderOneTouch orderOneTouch, PrinterTypeEnum printerTypeEnum) {
        // Any exception while building the template or printing is logged and swallowed, so a
        // print failure does not reach the caller.
        try {
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();

            // A new converter wrapping the store service turns the saved order into the ticket
            // template.
            PrinterTemplate template = new EbaiPrinterTemplateConverter(iStoreService).convert(orderOneTouch);
            customerPrinterCommand.setStoreId(orderOneTouch.getStoreId());
            customerPrinterCommand.setPrinterTypeEnum(printerTypeEnum);
            customerPrinterCommand.setPrinterTemplate(template);
            customerPrinterCommand.setDeliveryPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);

            iDeviceService.print(customerPrinterCommand);
        }catch (Exception e) {
            log.error("【饿百】新订单，顾客联 打印失败，原因：{}",e);
        }
    }
}
