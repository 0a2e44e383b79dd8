/*
 * Receives orders pushed from the Ebai takeaway platform and turns them into OrderOneTouch
 * records. parseMessage reads the pushed JSON and looks up the store bound to the platform shop
 * id. It fills CommonParam with the platform, order, store and customer ids. orderSave fetches the
 * full order from the platform by order id, combines it with store data and a geocoded receiver
 * location, and saves it as an OrderOneTouch. orderConfirm and deliveryOrder read the customer,
 * store, order number and platform id that orderSave set, and pass the work to the implementation
 * DeliveryDemandFactory picks for that platform id; devicePrint prints a ticket and keeps its
 * failures to itself.
 */
package com.brivitra.karoo.order.service.waimaiplatform.receiveorder;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.EbaiBusinessTypeEnum;
import com.brivitra.karoo.contants.EbaiOrderStatusEnum;
import com.brivitra.karoo.contants.EbaiOrderTypeEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.customer.command.DevicePrinterCommand;
import com.brivitra.karoo.customer.command.PrinterTemplate;
import com.brivitra.karoo.customer.entity.Store;
import com.brivitra.karoo.customer.service.IDeviceService;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.order.command.onetouch.ConfirmOrderCommand;
import com.brivitra.karoo.order.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.order.entity.OneTouchSendSetting;
import com.brivitra.karoo.order.entity.OrderOneTouch;
import com.brivitra.karoo.order.model.CartGroups;
import com.brivitra.karoo.order.model.OneTouchSendRule;
import com.brivitra.karoo.order.query.AddressQuery;
import com.brivitra.karoo.order.service.DeliveryDemandFactory;
import com.brivitra.karoo.order.service.IOrderOneTouchService;
import com.brivitra.karoo.order.service.impl.sal.JuShiTaInterface;
import com.brivitra.karoo.order.service.waimaiplatform.BaseWaimaiCommand;
import com.brivitra.karoo.system.sal.AutoNaviMapApi;
import com.brivitra.karoo.system.vo.LocationVO;

import java.util.Date;
import java.util.List;

import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrder;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetUser;
import me.ele.retail.param.MeEleRetailOrderGetReqDto;

import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @className: EbaiWaimaiPlatFormReceiveOrderServiceImpl
 * @description: 饿百接单
 **/

@Service
public class EbaiWaimaiPlatFormReceiveOrderServiceImpl extends AbstractWaimaiPlatFormReceiveOrderService {

    private static final Logger log = LoggerFactory.getLogger(EbaiWaimaiPlatFormReceiveOrderServiceImpl.class);

    /**
     * Fetches the full order detail by order id, because orderSave reads only the order id and
     * platform shop id from the pushed message.
     */
    @Autowired
    private JuShiTaInterface juShiTaInterface;

    @Autowired
    private IStoreService iStoreService;

    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    /**
     * Resolves the platform-specific implementation used to confirm and send orders, keyed by the
     * order's stored platform id.
     */
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;

    @Autowired
    private IDeviceService iDeviceService;



    @Override
    public void parseMessage(BaseWaimaiCommand command, CommonParam commonParam) {
        // Only the order id and platform shop id of the pushed JSON are used here.
        EbaiReceiveOrderCommand  receiveOrderCommand = JSONObject.parseObject(command.getMessage(), EbaiReceiveOrderCommand.class);
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        commonParam.setOutOrderNumber(receiveOrderCommand.getOrderId());
        //校验商户和门店是否和饿了么绑定
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform =  validateStoreBindDelivery(receiveOrderCommand.getPlatformShopId());
        // The binding comes from the inherited validateStoreBindDelivery, and its store and
        // customer ids are copied into CommonParam.
        commonParam.setStoreId(customerBoundDeliveryDemandPlatform.getStoreId());
        commonParam.setCustomerId(customerBoundDeliveryDemandPlatform.getCustomerId());
    }


    @Override
    public void orderSave(BaseWaimaiCommand command, OrderOneTouch orderOneTouch) {
        // The message is parsed again because each hook receives only the raw command, not the
        // parseMessage result.
        EbaiReceiveOrderCommand receiveOrderCommand = JSONObject.parseObject(command.getMessage(), EbaiReceiveOrderCommand.class);
        //调用外卖平台，获取订单数据
        MeEleRetailOrderGetReqDto dto = new MeEleRetailOrderGetReqDto();
        dto.setOrder_id(receiveOrderCommand.getOrderId());
        // Remote call; apart from the order id and shop id, every order field saved below comes
        // from this fetched detail, not from the pushed message.
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto dtoOrderGetOrderGetDataResultDataDto =  juShiTaInterface.ebaiQueryOrderById(dto);
        MeEleNopDoaApiDtoOrderGetOrder order = dtoOrderGetOrderGetDataResultDataDto.getOrder();
        MeEleNopDoaApiDtoOrderGetUser user = dtoOrderGetOrderGetDataResultDataDto.getUser();
        //确认订单所属商户
        List<CustomerBoundDeliveryDemandPlatform> boundDeliveryDemandPlatforms = getBoundDeliveryDemandPlatforms(null, receiveOrderCommand
            .getPlatformShopId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        // An empty binding list stops the save with WaiMaiException; when several bindings match,
        // only the first one's store is used.
        if (CollectionUtils.isEmpty(boundDeliveryDemandPlatforms)) {
            throw new WaiMaiException("【饿佰】该订单所属商户尚未绑定");
        }
        CustomerBoundDeliveryDemandPlatform boundDeliveryDemandPlatform = boundDeliveryDemandPlatforms.get(0);
        Long storeId = boundDeliveryDemandPlatform.getStoreId();
        // The customer id is read from the stored Store row rather than the binding, so customer
        // and store come from the same record.
        Store store = iStoreService.getById(storeId);
        orderOneTouch.setCustomerId(store.getCustomerId());
        orderOneTouch.setStoreId(store.getId());
        //所属外卖平台
        orderOneTouch.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        //设置外卖平台的唯一订单号
        orderOneTouch.setOutOrderNumber(receiveOrderCommand.getOrderId());
        //设置取货码
        orderOneTouch.setPickUpNumber(String.valueOf(order.getOrder_index()));
        orderOneTouch.setAddress(user.getAddress());
        //订单时间
        orderOneTouch.setOrderTime(new Date(Long.valueOf(order.getCreate_time()) * 1000));
        //期望时间
        if (EbaiOrderTypeEnum.PLAN.value.equals(order.getSend_immediately())) {
            // Platform times are epoch seconds and are multiplied by 1000 for Date, e.g.
            // "1700000000" becomes 1700000000000 ms; the expected time is set only when
            // send_immediately equals the PLAN value and otherwise stays unset.
            orderOneTouch.setExpectedDeliveryTime(new Date(Long.valueOf(order.getLatest_send_time()) * 1000));
        }
        //接收到的订单
        orderOneTouch.setReceiveData(JSONObject.toJSONString(dtoOrderGetOrderGetDataResultDataDto));
        //设置订单状态
        if (EbaiOrderStatusEnum.CONFIRMED.value.equals(order.getStatus())) {
            // An order already confirmed on the platform is stored as STATUS_1 with receiveTime
            // stamped now; any other status, null included, is stored as STATUS_0 with receiveTime
            // left unset.
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
            orderOneTouch.setReceiveTime(new Date());
        } else {
            orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_0.value);
        }
        //是否外卖配送
        Integer izDelivery;
        // Only the WAIMAI business type counts as delivery; every other value, null included, is
        // recorded as store pickup.
        if (EbaiBusinessTypeEnum.WAIMAI.value.equals(order.getBusiness_type())) {
            izDelivery = IzDeliveryEnum.YES.value;//外卖配送
        } else {
            izDelivery = IzDeliveryEnum.NO.value;//到店自提
        }
        orderOneTouch.setIzDelivery(izDelivery);
        //订单中物品列表
        List<CartGroups> list = transPockList(dtoOrderGetOrderGetDataResultDataDto);
        //总重量
        Integer weight = calWeight(list);
        // The inherited calWeight computes the weight over the items that transPockList extracts
        // from the fetched detail.
        orderOneTouch.setWeight(weight);
        //设置商户所属物品类型
        orderOneTouch.setCategoryId(store.getItemInfoId());

        //发货地址
        AddressQuery sendAddress = new AddressQuery();
        // The sender address is the store's own coordinates and area code, stored as a JSON
        // string.
        sendAddress.setLongitude(store.getLongitude());
        sendAddress.setLatitude(store.getLatitude());
        sendAddress.setCode(store.getCode());
        orderOneTouch.setSendAddress(JSONObject.toJSONString(sendAddress));
        //收货地址
        AddressQuery receiveAddress = new AddressQuery();
        // Receiver coordinates come from the user's AMap coordinate pair, kept as strings and
        // passed unchanged to the reverse lookup.
        String lng = user.getCoord_amap().getLongitude();
        String lat = user.getCoord_amap().getLatitude();
        receiveAddress.setLongitude(lng);
        receiveAddress.setLatitude(lat);

        //获取收货区域编码
        LocationVO location = AutoNaviMapApi.getLocation(lng,lat);
        // The receiver area code comes from a reverse lookup on those coordinates, not from the
        // order detail; an exception from that call stops the save.
        receiveAddress.setCode(location.getAdcode());

        // The receiver address is stored as JSON; in the phone set below, every comma becomes "#",
        // e.g. "13800000000,1234" becomes "13800000000#1234".
        orderOneTouch.setReceiveAddress(JSONObject.toJSONString(receiveAddress));
        //收货人姓名
        orderOneTouch.setReceiveName(user.getName());
        //收货人电话
        orderOneTouch.setReceivePhone(user.getPhone().replace(",", "#"));
        //订单备注
        orderOneTouch.setDescription(order.getRemark());
        // Create and update times are both set to the current time just before the single save.
        orderOneTouch.setCreateTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.save(orderOneTouch);
        log.info("【饿佰】新的饿了么订单入库成功");
    }


    @Override
    public void orderConfirm(OrderOneTouch orderOneTouch) {
        // Confirmation uses only the customer id, store id and external order number that
        // orderSave stored.
        ConfirmOrderCommand confirmOrderCommand = new ConfirmOrderCommand();
        confirmOrderCommand.setCustomerId(orderOneTouch.getCustomerId());
        confirmOrderCommand.setStoreId(orderOneTouch.getStoreId());
        confirmOrderCommand.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
        try {
            // The factory picks the implementation by the stored platform id; any exception is
            // logged with the record id and rethrown as WaiMaiException, whose message says manual
            // acceptance is needed.
            deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch
                .getDeliveryDemandPlatformId())).confirmOrder(confirmOrderCommand);
        } catch (Exception e) {
            log.error("【饿佰】订单自动接单失败，需要手动接单，oneTouchId：{}，错误原因：{}", orderOneTouch.getId(), e);
            throw new WaiMaiException("【饿佰】订单自动接单失败，需要手动接单，oneTouchId：" + orderOneTouch.getId());
        }
    }

    @Override
    public void deliveryOrder(OrderOneTouch orderOneTouch, OneTouchSendRule oneTouchSendRule, OneTouchSendSetting
            oneTouchSendSetting) {
        // When auto-send is NO, the flow ends by throwing WaiMaiException rather than returning; a
        // null flag does not equal NO, so the order is still sent.
        if (IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())) {
            log.info("【饿百】【外卖订单设置校验】不是自动发单，结束流程,touchId：{}", orderOneTouch.getId());
            throw new WaiMaiException("【饿百】【外卖订单设置校验】不是自动发单，结束流程");
        }
        // Sending uses the same platform-keyed implementation as confirmation and passes the send
        // rule through unchanged.
        deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId()))
            .sendOrder(orderOneTouch, oneTouchSendRule);
    }


    @Override
    protected void devicePrint(OrderOneTouch orderOneTouch, PrinterTypeEnum printerTypeEnum) {
        // Printing is best effort: any failure, including building the ticket, is logged and
        // swallowed, so it never fails the caller.
        try {
            DevicePrinterCommand customerPrinterCommand = new DevicePrinterCommand();
            PrinterTemplate template = commonConvertPrintTicket(orderOneTouch);
            customerPrinterCommand.setStoreId(orderOneTouch.getStoreId());
            customerPrinterCommand.setPrinterTypeEnum(printerTypeEnum);
            customerPrinterCommand.setPrinterTemplate(template);
            // The print command is tagged with the Ebai platform id as well as the store and
            // printer type.
            customerPrinterCommand.setDeliveryPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
            iDeviceService.print(customerPrinterCommand);
        } catch (Exception e) {
            log.error("【饿百】新订单，顾客联 打印失败，原因：{}", e);
        }
    }

}
