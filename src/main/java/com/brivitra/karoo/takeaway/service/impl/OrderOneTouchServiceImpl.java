/*
 * Handles takeaway orders pulled in from several delivery platforms and stored as OrderOneTouch
 * rows. Their status runs from 0 (awaiting acceptance) through 1 (accepted) and 2 (dispatched) to
 * 3 (completed) or 4 (cancelled). Accepting an order confirms it with the platform service that
 * DeliveryDemandFactory picks from the row's platform id and then prints a kitchen ticket; a
 * manual send stores the delivery order number and moves the row to status 2. The back-office
 * detail view loads one row and, by order source and platform id, passes its raw JSON data to one
 * of five converters, which all fill the same basket groups, discount lines, prices and recipient
 * name. A sync pages through accepted API-sourced orders, asks each platform for the live status
 * and writes 3 or 4 back, while completeWaimaiOrder changes many statuses in one SQL update.
 */
package com.brivitra.karoo.takeaway.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.brivitra.karoo.capacity.service.impl.platform.shunfeng.util.DateUtil;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.EbaiOrderStatusEnum;
import com.brivitra.karoo.contants.IzAutoSendEnum;
import com.brivitra.karoo.contants.IzDeliveryEnum;
import com.brivitra.karoo.contants.MeiTuanWaiMaiOrderStatusEnum;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.contants.OrderSourceEnum;
import com.brivitra.karoo.contants.PrinterTypeEnum;
import com.brivitra.karoo.device.model.DevicePrinterCommand;
import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.device.service.IDeviceService;
import com.brivitra.karoo.openapplication.model.Goods;
import com.brivitra.karoo.openapplication.model.Group;
import com.brivitra.karoo.openapplication.model.OrderActivities;
import com.brivitra.karoo.openapplication.model.OrderThirdOrder;
import com.brivitra.karoo.openapplication.service.IOrderThirdService;
import com.brivitra.karoo.order.model.UpdateOrderStatusCommand;
import com.brivitra.karoo.takeaway.entity.OneTouchSendSetting;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.mapper.OrderOneTouchMapper;
import com.brivitra.karoo.takeaway.model.OneTouchSendRule;
import com.brivitra.karoo.takeaway.model.OrderOneTouchAllStatusQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchInfoVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchListQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchListVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCommand;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendCountQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchSendListQuery;
import com.brivitra.karoo.takeaway.model.OrderOneTouchStatusCountVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchStatusHasCountVO;
import com.brivitra.karoo.takeaway.model.OrderOneTouchVO;
import com.brivitra.karoo.takeaway.model.SendInfo;
import com.brivitra.karoo.takeaway.platform.DeliveryDemandFactory;
import com.brivitra.karoo.takeaway.platform.ebai.IEbaiDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.takeaway.platform.ele.IEleDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.takeaway.platform.ele.model.EleWaiMaiMessageCommand;
import com.brivitra.karoo.takeaway.platform.meituan.IMeiTuanDeliveryWaiMaiDemandOrderService;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiOrder;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiOrderDetail;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiOrderExtras;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryOrderByIdCommand;
import com.brivitra.karoo.takeaway.platform.model.CartGroups;
import com.brivitra.karoo.takeaway.platform.model.ConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.GoodsDetail;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaGraspData;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaGraspDetail;
import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaGraspDiscounts;
import com.brivitra.karoo.takeaway.service.IOneTouchSendSettingService;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

import eleme.openapi.sdk.api.entity.order.OActivity;
import eleme.openapi.sdk.api.entity.order.OGoodsGroup;
import eleme.openapi.sdk.api.entity.order.OOrder;
import eleme.openapi.sdk.api.enumeration.order.OOrderStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetDiscount;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrder;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetProduct;
import me.ele.retail.param.MeEleNopDoaApiDtoOrderGetUser;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.jeecg.common.exception.JeecgBootException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * @Description: 外卖订单一览 服务实现类
 */
@Service
public class OrderOneTouchServiceImpl extends ServiceImpl<OrderOneTouchMapper, OrderOneTouch> implements IOrderOneTouchService {

    private static final Logger log = LoggerFactory.getLogger(OrderOneTouchServiceImpl.class);

    /**
     * The custom statements list, getById, countByStatus, sysList, sysGetById and getSendList live
     * on this mapper, while the inherited ServiceImpl methods such as listByMap, count and
     * updateById work on the same table.
     */
    @Autowired
    private OrderOneTouchMapper orderOneTouchMapper;
    /**
     * Turns a DeliveryDemandPlatformEnum into that platform's order service, which receive uses to
     * confirm an order and receive and printTicket use to build the print template.
     */
    @Autowired
    private DeliveryDemandFactory deliveryDemandFactory;
    @Autowired
    private IDeviceService deviceService;
    /**
     * Holds the send settings for each customer and store, which receive reads after a platform
     * order is confirmed.
     */
    @Autowired
    private IOneTouchSendSettingService iOneTouchSendSettingService;
    /**
     * These three platform clients are used only by syncWaimaiOrderExecute to read live order
     * status: ebai is queried by outside order number alone, ele by store and number, and meituan
     * by customer, store and number.
     */
    @Autowired
    private IEbaiDeliveryWaiMaiDemandOrderService ebaiDeliveryWaiMaiDemandOrderService;
    @Autowired
    private IEleDeliveryWaiMaiDemandOrderService eleDeliveryWaiMaiDemandOrderService;
    @Autowired
    private IMeiTuanDeliveryWaiMaiDemandOrderService meiTuanDeliveryWaiMaiDemandOrderService;
    /**
     * Used only by send, to link an open-platform order's outside number to the delivery order
     * number.
     */
    @Autowired
    private IOrderThirdService orderThirdService;

    @Override
    public IPage<OrderOneTouchVO> list(Page<OrderOneTouchVO> page, OrderOneTouchSendListQuery orderOneTouchSendListQuery) {
        // The mapper fills and returns the page object, so paging and filtering are defined
        // entirely in its statement.
        return orderOneTouchMapper.list(page, orderOneTouchSendListQuery);
    }

    @Override
    public OrderOneTouchVO getById(Long id) {
        // This overload takes a Long and returns the VO from a mapper query. It is separate from
        // the inherited getById(Serializable), which returns the entity and is the one receive and
        // printTicket reach through super.
        return orderOneTouchMapper.getById(id);
    }


    /* 后台 接单 start */

    @Override
    public void receive(Long id) {
        // Accepting an order has three steps in a fixed order: confirm with the platform, print
        // the kitchen ticket, then read the store's auto-send setting. The row is loaded as an
        // entity through the inherited lookup, not through this class's VO overload.
        OrderOneTouch orderOneTouch = super.getById(id);
        // 前置条件
        if (!orderOneTouch.getStatus().equals(OrderOneTouchStatusEnum.STATUS_0.value)) {
            throw new JeecgBootException("我们之间是不是有什么误会，已经接单或完成的的时候是不可以重复接单的");
        }
        // 接单
        ConfirmOrderCommand command = new ConfirmOrderCommand();
        command.setCustomerId(orderOneTouch.getCustomerId());
        command.setStoreId(orderOneTouch.getStoreId());
        command.setOutOrderNumber(orderOneTouch.getOutOrderNumber());
        // The platform id stored on the row picks both the confirming service and, below, the
        // converter that builds the ticket template.
        DeliveryDemandPlatformEnum deliveryDemandPlatformEnum = DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId());
        // Confirmation runs outside the try block, so a platform error propagates and ends the
        // method before any ticket is printed or any setting is read.
        deliveryDemandFactory.getInstance(deliveryDemandPlatformEnum).confirmOrder(command);
        // Printer errors are caught and only logged, so an order already confirmed with the
        // platform still counts as accepted when the ticket cannot be printed.
        try {
            // 打印厨房小票
            DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
            PrinterTemplate printerTemplate = deliveryDemandFactory.getInstance(deliveryDemandPlatformEnum).convertPrintTicket(orderOneTouch);
            devicePrinterCommand.setStoreId(orderOneTouch.getStoreId());
            devicePrinterCommand.setDeliveryPlatformId(orderOneTouch.getDeliveryDemandPlatformId());
            // receive prints the kitchen invoice type, while printTicket prints the customer
            // invoice type for the same template.
            devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.KITCHEN_INVOICE);
            devicePrinterCommand.setPrinterTemplate(printerTemplate);
            // The platform's order number, not the local row id, is sent as the origin id of the
            // print job.
            devicePrinterCommand.setOriginId(orderOneTouch.getOutOrderNumber());
            deviceService.print(devicePrinterCommand);
        } catch (Exception e) {
            log.error("美团外卖打印失败，原因：{}", e);
        }
        // 自配送订单不用处理
        if (IzDeliveryEnum.NO.value.equals(orderOneTouch.getIzDelivery())) {
            return;
        }
        // 自动发单
        Map<String, Object> settingMap = new HashMap<>();
        // The map keys are column names, because listByMap builds one equality condition per
        // entry.
        settingMap.put("customer_id", orderOneTouch.getCustomerId());
        settingMap.put("store_id", orderOneTouch.getStoreId());
        List<OneTouchSendSetting> oneTouchSendSettings = iOneTouchSendSettingService.listByMap(settingMap);
        if (CollectionUtils.isEmpty(oneTouchSendSettings)) {// 未设置不发单
            return;
        }
        // When several setting rows match the customer and store, only the first one returned is
        // used.
        OneTouchSendSetting oneTouchSendSetting = oneTouchSendSettings.get(0);
        // The send rule is stored as JSON text in the setting row and is parsed into
        // OneTouchSendRule here.
        OneTouchSendRule oneTouchSendRule = JSONObject.parseObject(oneTouchSendSetting.getSendRule(), OneTouchSendRule.class);
        if (IzAutoSendEnum.NO.value.equals(oneTouchSendSetting.getIzAutoSend())) {// 设置了不发单
            return;
        }
    }
    /* 后台 接单 end */


    /* 后台 手动下载 start */
    @Override
    public void send(OrderOneTouchSendCommand command) {
        // Manual send finds the order by platform id, outside order number and customer. If the
        // order is awaiting acceptance or accepted, it records the delivery order number and moves
        // the order to dispatched. The map keys are column names for listByMap's equality
        // conditions.
        Map<String, Object> map = new HashMap<>();
        map.put("delivery_demand_platform_id", command.getDeliveryDemandPlatform());
        map.put("out_order_number", command.getOutOrderNumber());
        map.put("customer_id", command.getCustomerId());
        List<OrderOneTouch> orderOneTouches = listByMap(map);
        // An unknown order is an error that carries the platform id and outside number, unlike a
        // wrong status below, which only logs and returns.
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            throw new JeecgBootException("没有该订单，外卖平台id：" + command.getDeliveryDemandPlatform() + ",外部订单号：" + command.getOutOrderNumber());
        }
        // Several rows with the same platform, number and customer are not rejected; the first row
        // returned is the one updated.
        OrderOneTouch orderOneTouch = orderOneTouches.get(0);
        // 状态为待接单、已接单的可以发单
        if (!OrderOneTouchStatusEnum.STATUS_1.value.equals(orderOneTouch.getStatus())
                && !OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            log.info("该订单状态不允许发单");
            return;
        }
        // 无业务校验
        orderOneTouch.setSendTime(new Date());
        orderOneTouch.setDeliveryOrderNumber(command.getDeliveryOrderNumber());
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_2.value);
        orderOneTouch.setUpdateTime(new Date());
        // The row came from listByMap with its primary key, so updateById writes it back to the
        // same record.
        updateById(orderOneTouch);
        // Only open-platform orders need the extra link in the third-party order service; rows
        // from other platforms are finished once the row update is done.
        if (orderOneTouch.getDeliveryDemandPlatformId().equals(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value)) {
            orderThirdService.bindOutOrderNumberAndOrderNumber(orderOneTouch.getCustomerId(), orderOneTouch.getOutOrderNumber(), command.getDeliveryOrderNumber());
        }
    }

    @Override
    public void printTicket(@NotNull(message = "id未传入") Long id) {
        // Reprint for the customer builds the template with the platform's converter, as receive
        // does for the kitchen ticket, but unlike receive it does not catch printer errors, which
        // reach the caller.
        OrderOneTouch orderOneTouch = super.getById(id);
        PrinterTemplate printerTemplate = deliveryDemandFactory.getInstance(DeliveryDemandPlatformEnum.getByValue(orderOneTouch.getDeliveryDemandPlatformId())).convertPrintTicket(orderOneTouch);
        DevicePrinterCommand devicePrinterCommand = new DevicePrinterCommand();
        devicePrinterCommand.setPrinterTemplate(printerTemplate);
        devicePrinterCommand.setStoreId(orderOneTouch.getStoreId());
        devicePrinterCommand.setOriginId(orderOneTouch.getOutOrderNumber());
        devicePrinterCommand.setPrinterTypeEnum(PrinterTypeEnum.CUSTOMER_INVOICE);
        devicePrinterCommand.setDeliveryPlatformId(orderOneTouch.getDeliveryDemandPlatformId());
        deviceService.print(devicePrinterCommand);
    }
    /* 后台 手动下载 end */

    @Override
    public OrderOneTouchStatusCountVO countByStatus(OrderOneTouchSendCountQuery orderOneTouchSendCountQuery) {
        // Counts orders per status. A missing start time replaces both bounds with the three days
        // ending now, so a call at noon on day 10 covers noon on day 7 to noon on day 10, and an
        // end time sent without a start time is overwritten.
        if (ObjectUtils.isEmpty(orderOneTouchSendCountQuery.getStartTime())) {
            Date endTime = new Date();
            Date startTime = DateUtils.addDays(endTime, -3);
            orderOneTouchSendCountQuery.setStartTime(startTime);
            orderOneTouchSendCountQuery.setEndTime(endTime);
        }
        // All five counters start at zero, so a status with no row from the mapper still reads 0.
        OrderOneTouchStatusCountVO vo = new OrderOneTouchStatusCountVO(0, 0, 0, 0, 0);
        // The mapper returns one entry per status found in the window, each with a status code and
        // the number of orders in it.
        List<OrderOneTouchStatusHasCountVO> statusHasCountVOS = orderOneTouchMapper.countByStatus(orderOneTouchSendCountQuery);
        for (int i = 0; i < statusHasCountVOS.size(); i++) {
            OrderOneTouchStatusHasCountVO hasCountVO = statusHasCountVOS.get(i);
            OrderOneTouchStatusEnum statusEnum = OrderOneTouchStatusEnum.getByValue(hasCountVO.getOrderStatus());
            switch (statusEnum) {
                case STATUS_0:
                    vo.setWaitOrderTakingCount(hasCountVO.getOrderNums());
                    break;
                case STATUS_1:
                    vo.setOrderTakedWaitCommingCount(hasCountVO.getOrderNums());
                    break;
                case STATUS_2:
                    vo.setInDeliveryCount(hasCountVO.getOrderNums());
                    break;
                // Completed and cancelled counts are not copied, so those two fields keep their
                // initial 0.
                case STATUS_3:
                    break;
                case STATUS_4:
                    break;
                default:
                    break;
            }
        }
        return vo;
    }

    @Override
    public int countAllByStatus(OrderOneTouchAllStatusQuery query) {
        // Start and end arrive as epoch milliseconds and are turned into Dates for the BETWEEN
        // condition, which includes both ends.
        Date startTime = new Date(query.getStartTime());
        Date endTime = new Date(query.getEndTime());
        LambdaQueryWrapper<OrderOneTouch> queryWrapper = new LambdaQueryWrapper<>();
        // Counts rows whose status is any of the listed codes, that belong to this customer, are
        // not marked as neglected and were created inside the window.
        queryWrapper.in(OrderOneTouch::getStatus, query.getStatusList());
        queryWrapper.eq(OrderOneTouch::getCustomerId, query.getCustomerId());
        queryWrapper.eq(OrderOneTouch::getIzNeglected, false);
        queryWrapper.between(OrderOneTouch::getCreateTime, startTime, endTime);
        return this.count(queryWrapper);
    }

    /* 后台 start */
    @Override
    @DS("readonly")
    public IPage<OrderOneTouchListVO> sysList(Page<OrderOneTouchListVO> page, OrderOneTouchListQuery orderOneTouchListQuery) {
        // The @DS annotation sends this query to the data source named readonly in the dynamic
        // data source setup instead of the default one.
        return orderOneTouchMapper.sysList(page, orderOneTouchListQuery);
    }

    @Override
    public OrderOneTouchInfoVO sysGetById(Long id) {
        // The VO arrives with the raw platform JSON in its data field; the rest of the method
        // derives basket, discount, price and recipient fields from that JSON.
        OrderOneTouchInfoVO orderOneTouchInfoVO = orderOneTouchMapper.sysGetById(id);
        // Delivery records are attached only once a delivery order number exists, which send sets.
        if (!StringUtils.isBlank(orderOneTouchInfoVO.getDeliveryOrderNumber())) {
            List<SendInfo> sendList = orderOneTouchMapper.getSendList(orderOneTouchInfoVO.getDeliveryOrderNumber());
            orderOneTouchInfoVO.setSendInfo(sendList);
        }
        // Orders from either grasp source go to the grasp converter whatever their platform id,
        // because their data is parsed as PandaGraspData; all other orders are dispatched on
        // platform id.
        if (orderOneTouchInfoVO.getOrderSource().equals(OrderSourceEnum.GRASP_ORDER.value)
            || orderOneTouchInfoVO.getOrderSource().equals(OrderSourceEnum.GRASP_CLOUD.value)) {
            transPanda(orderOneTouchInfoVO);
        } else {
            if (DeliveryDemandPlatformEnum.MEITUAN_WAIMAI_API.value.equals(orderOneTouchInfoVO.getDeliveryDemandPlatformId())) {
                transMeiTuan(orderOneTouchInfoVO);
            } else if (DeliveryDemandPlatformEnum.ELE_WAIMAI_API.value.equals(orderOneTouchInfoVO.getDeliveryDemandPlatformId())) {
                transEle(orderOneTouchInfoVO);
            } else if (DeliveryDemandPlatformEnum.EBAI_WAIMAI.value.equals(orderOneTouchInfoVO.getDeliveryDemandPlatformId())) {
                transEbai(orderOneTouchInfoVO);
            } else if (DeliveryDemandPlatformEnum.OPEN_WAIMAI.value.equals(orderOneTouchInfoVO.getDeliveryDemandPlatformId())) {
                transSssOpenApi(orderOneTouchInfoVO);
            } else {
                // For any other platform id the VO is returned with only the fields the mapper
                // loaded.
                log.error("============无此外卖平台==========");
            }
        }
        return orderOneTouchInfoVO;
    }

    /* 后台 end */

    /**
     * 判断订单是否需要配送
     *
     * @param outOrderNumber
     * @param deliveryDemandPlatformId
     * @param storeId
     * @param customerId
     * @return
     */
    @Override
    public boolean isNeedDelivery(String outOrderNumber, Long deliveryDemandPlatformId, Long storeId, Long customerId) {
        // Returns true only when a matching row exists and its status is neither 3 nor 4: status 1
        // gives true, status 3 gives false and no row gives false. getOne with only a wrapper
        // raises an error when more than one row matches all four conditions.
        LambdaQueryWrapper<OrderOneTouch> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderOneTouch::getOutOrderNumber, outOrderNumber);
        queryWrapper.eq(OrderOneTouch::getDeliveryDemandPlatformId, deliveryDemandPlatformId);
        queryWrapper.eq(OrderOneTouch::getCustomerId, customerId);
        queryWrapper.eq(OrderOneTouch::getStoreId, storeId);
        OrderOneTouch orderOneTouch = getOne(queryWrapper);
        /**
         * 外卖订单里没有该订单，返回false
         * */
        if (orderOneTouch != null) {
            /**
             * 外卖订单已存在，需查看状态：
             * 已完成或已取消则不需要配送
             * 其他状态均需配送
             */
            return !(orderOneTouch.getStatus().equals(OrderOneTouchStatusEnum.STATUS_3.value)
                    ||
                    orderOneTouch.getStatus().equals(OrderOneTouchStatusEnum.STATUS_4.value)
            );
        }
        return false;
    }

    @Override
    public List<OrderOneTouch> getOrder(Long deliveryDemandPlatformId, Long storeId, String outOrderNumber, String deliveryOrderNumber) {
        // Builds an AND of only those conditions whose argument is non-null and non-empty, so
        // passing only a store id returns every order of that store, and passing nothing adds no
        // condition and returns all rows.
        LambdaQueryWrapper<OrderOneTouch> orderOneTouchLambdaQueryWrapper = new LambdaQueryWrapper<>();
        if (!ObjectUtils.isEmpty(deliveryDemandPlatformId)) {
            orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getDeliveryDemandPlatformId, deliveryDemandPlatformId);
        }
        if (!ObjectUtils.isEmpty(storeId)) {
            orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getStoreId, storeId);
        }
        if (!StringUtils.isEmpty(outOrderNumber)) {
            orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getOutOrderNumber, outOrderNumber);
        }
        if (!ObjectUtils.isEmpty(deliveryOrderNumber)) {
            orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getDeliveryOrderNumber, deliveryOrderNumber);
        }
        return list(orderOneTouchLambdaQueryWrapper);
    }

    /**
     * 美团外卖订单详情转换
     *
     * @param vo
     */
    private void transMeiTuan(OrderOneTouchInfoVO vo) {
        // Parses the stored JSON as a MeiTuanWaiMaiOrder whose extras and detail fields are
        // themselves JSON array text, so each of them is parsed a second time below.
        MeiTuanWaiMaiOrder order = JSONObject.parseObject(vo.getData(), MeiTuanWaiMaiOrder.class);
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        List<MeiTuanWaiMaiOrderExtras> list = JSONArray.parseArray(order.getExtras(), MeiTuanWaiMaiOrderExtras.class);
        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(extras -> {
                // Only extras with a remark become discount lines. The reduce fee goes through its
                // string form, so a double such as 2.5 becomes exactly 2.5 rather than its binary
                // expansion.
                if (!ObjectUtils.isEmpty(extras.getRemark())) {
                    // Discount is an inner class of PrinterTemplate, so each one needs a new
                    // PrinterTemplate instance as its enclosing object.
                    PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                    discount.setDescribe(extras.getRemark());
                    discount.setAmount(new BigDecimal(String.valueOf(extras.getReduceFee())));
                    discountList.add(discount);
                }
            });
        }
        vo.setDiscountList(discountList);
        List<MeiTuanWaiMaiOrderDetail> detailList = JSONArray.parseArray(order.getDetail(), MeiTuanWaiMaiOrderDetail.class);
        List<CartGroups> cartGroupsList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(detailList)) {
            // groupingBy collects into a HashMap, so baskets come out in that map's key order, not
            // in the order of the JSON items.
            Map<Integer, List<MeiTuanWaiMaiOrderDetail>> listMap = detailList.stream().collect(Collectors.groupingBy(MeiTuanWaiMaiOrderDetail::getCartId));
            for (Integer cartId : listMap.keySet()) {
                CartGroups cartGroups = new CartGroups();
                // Cart ids count from 0, so cart 0 is labelled 1号篮子 and cart 1 is labelled 2号篮子.
                cartGroups.setName(String.valueOf(cartId + 1) + "号篮子");
                List<GoodsDetail> goodsDetails = new ArrayList<>();
                listMap.get(cartId).forEach(detail -> {
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setName(detail.getFoodName());
                    goodsDetail.setNum(detail.getQuantity());
                    // Item prices go through String.valueOf for the same exact decimal conversion
                    // as the discount amounts.
                    goodsDetail.setPrice(new BigDecimal(String.valueOf(detail.getPrice())));
                    goodsDetails.add(goodsDetail);
                });
                cartGroups.setGoodsDetailList(goodsDetails);
                cartGroupsList.add(cartGroups);
            }
        }
        // The packaging fee sums, over the item lines, the box price times the box count rounded
        // up to whole boxes. A line with 0.5 boxes at 1.0 adds 1 × 1.0 = 1.00, and two lines of 2
        // boxes at 1.5 add 3.00 each, for 7.00 in all.
        BigDecimal packageFee = BigDecimal.ZERO;
        for (MeiTuanWaiMaiOrderDetail detail : detailList) {
            double count = Math.ceil(detail.getBoxNum().floatValue());
            BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(detail.getBoxPrice())).multiply(BigDecimal.valueOf(count)).setScale(2);
            packageFee = packageFee.add(bigDecimal2);
            System.out.println(packageFee);
        }
        // The packaging total always becomes a separate 其他费用 group holding one 餐盒 line, added
        // after the baskets even when the total is zero.
        CartGroups packFee = new CartGroups();
        GoodsDetail packdetail = new GoodsDetail();
        packdetail.setName("餐盒");
        packdetail.setPrice(packageFee);
        packFee.setName("其他费用");
        List<GoodsDetail> goodsList = new ArrayList<>();
        goodsList.add(packdetail);
        packFee.setGoodsDetailList(goodsList);
        cartGroupsList.add(packFee);
        vo.setCartGroupsList(cartGroupsList);
        // Original price, total and shipping fee come from the order's numeric fields through
        // doubles; the recipient name is copied as is.
        vo.setOriginalPrice(BigDecimal.valueOf(order.getOriginalPrice().doubleValue()));
        vo.setTotalPrice(BigDecimal.valueOf(order.getTotal().doubleValue()));
        vo.setPickUpFee(new BigDecimal(order.getShippingFee().doubleValue()));
        vo.setReceiveName(order.getRecipientName());
    }

    /**
     * 抓单外卖平台
     *
     * @param vo
     */
    private void transPanda(OrderOneTouchInfoVO vo) {
        // The grasp JSON is read twice: once into PandaGraspData for the top-level fields, and
        // once as a string map so that the nested details text can be unpacked by hand.
        PandaGraspData data = JSONObject.parseObject(vo.getData(), PandaGraspData.class);
        Map<String, String> dataMap=JSONObject.parseObject(vo.getData(),new TypeReference<Map<String, String>>(){});
        String details = dataMap.get("details");
        // details holds a JSON object as text, and its rows entry holds the item array as text, so
        // each level is parsed in turn before mapping to PandaGraspDetail.
        Map<String, String> detailsMap=JSONObject.parseObject(details,new TypeReference<Map<String, String>>(){});
        // Without details the basket list is set empty and no packaging group is added, but prices
        // and discounts below are still filled.
        if(detailsMap!=null){
            String rows = detailsMap.get("rows");
            JSONArray jsonArray = JSON.parseArray(rows);
            List<PandaGraspDetail> detailList = JSONObject.parseArray(jsonArray.toJSONString(), PandaGraspDetail.class);
            List<CartGroups> cartGroupsList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(detailList)) {
                // Baskets are grouped and labelled from cart ids exactly as in the Meituan
                // converter, so cart 0 becomes 1号篮子.
                Map<Integer, List<PandaGraspDetail>> listMap = detailList.stream().collect(Collectors.groupingBy(PandaGraspDetail::getCartId));
                for (Integer cartId : listMap.keySet()) {
                    CartGroups cartGroups = new CartGroups();
                    cartGroups.setName(String.valueOf(cartId + 1) + "号篮子");
                    List<GoodsDetail> goodsDetails = new ArrayList<>();
                    listMap.get(cartId).forEach(detail -> {
                        GoodsDetail goodsDetail = new GoodsDetail();
                        goodsDetail.setName(detail.getFoodName());
                        goodsDetail.setNum(detail.getQuantity());
                        goodsDetail.setPrice(new BigDecimal(String.valueOf(detail.getPrice())));
                        goodsDetails.add(goodsDetail);
                    });
                    cartGroups.setGoodsDetailList(goodsDetails);
                    cartGroupsList.add(cartGroups);
                }
            }
            // The box count is rounded up here as well: 2.2 boxes at 0.5 counts as 3 boxes and
            // adds 1.50 to the total.
            BigDecimal packageFee = BigDecimal.ZERO;
            for (PandaGraspDetail detail : detailList) {
                double count = Math.ceil(detail.getBoxNum().floatValue());
                BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(detail.getBoxPrice())).multiply(BigDecimal.valueOf(count)).setScale(2);
                packageFee = packageFee.add(bigDecimal2);
                System.out.println(packageFee);
            }
            CartGroups packFee = new CartGroups();
            GoodsDetail packdetail = new GoodsDetail();
            packdetail.setName("餐盒");
            packdetail.setPrice(packageFee);
            packFee.setName("其他费用");
            List<GoodsDetail> goodsList = new ArrayList<>();
            goodsList.add(packdetail);
            packFee.setGoodsDetailList(goodsList);
            cartGroupsList.add(packFee);
            vo.setCartGroupsList(cartGroupsList);
        }else{
            List<CartGroups> cartGroupsList = new ArrayList<>();
            vo.setCartGroupsList(cartGroupsList);
        }
        vo.setReceiveName(data.getRecipient_name());
        // Prices in the grasp data are strings, parsed as doubles and then turned into BigDecimal
        // by valueOf, which uses the double's shortest string form, so "12.5" stays 12.5.
        vo.setOriginalPrice(BigDecimal.valueOf(Double.parseDouble(data.getOriginal_price())));
        vo.setTotalPrice(BigDecimal.valueOf(Double.parseDouble(data.getTotal())));
        vo.setPickUpFee(BigDecimal.valueOf(new Double(data.getShipping_fee()).doubleValue()));
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        List<PandaGraspDiscounts> pandaGraspDiscountsList = JSONArray.parseArray(data.getDiscounts(), PandaGraspDiscounts.class);
        if (!CollectionUtils.isEmpty(pandaGraspDiscountsList)) {
            pandaGraspDiscountsList.forEach(pandaGraspDiscount -> {
                // Only discounts with a type become lines, and the type text is used as the
                // description.
                if (!ObjectUtils.isEmpty(pandaGraspDiscount.getType())) {
                    PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                    discount.setDescribe(pandaGraspDiscount.getType());
                    String info = pandaGraspDiscount.getInfo();
                    // The amount is the info text with its "-￥" prefix removed, so "-￥3.5" gives
                    // 3.5. If nothing is left the amount is zero, and any other leftover text
                    // makes the BigDecimal constructor throw NumberFormatException.
                    String amount = info.replace("-￥", "");
                    if (org.springframework.util.StringUtils.isEmpty(amount)) {
                        discount.setAmount(BigDecimal.ZERO);
                    } else {
                        discount.setAmount(new BigDecimal(amount));
                    }
                    discountList.add(discount);
                }
            });
        }
        vo.setDiscountList(discountList);
    }


    /**
     * 饿了么外卖订单详情转换
     *
     * @param vo
     */
    private void transEle(OrderOneTouchInfoVO vo) {
        // The stored data for Eleme is an EleWaiMaiMessageCommand whose groups and activities
        // fields are JSON array text in the SDK's OGoodsGroup and OActivity shapes.
        EleWaiMaiMessageCommand command = JSONObject.parseObject(vo.getData(), EleWaiMaiMessageCommand.class);
        List<OGoodsGroup> oGoodsGroups = JSONArray.parseArray(command.getGroups(), OGoodsGroup.class);
        List<CartGroups> cartGroupsList = new ArrayList<>();
        // Baskets keep the platform's own group names and order rather than numbered labels, and
        // this converter adds no packaging group.
        oGoodsGroups.forEach(oGoodsGroup -> {
            CartGroups group = new CartGroups();
            group.setName(oGoodsGroup.getName());
            List<GoodsDetail> goodsDetailList = new ArrayList<>();
            oGoodsGroup.getItems().forEach(oGoodsItem -> {
                GoodsDetail goodsDetail = new GoodsDetail();
                goodsDetail.setName(oGoodsItem.getName());
                goodsDetail.setNum(oGoodsItem.getQuantity());
                goodsDetail.setPrice(new BigDecimal(String.valueOf(oGoodsItem.getPrice())));
                goodsDetailList.add(goodsDetail);
            });
            group.setGoodsDetailList(goodsDetailList);
            cartGroupsList.add(group);
        });
        vo.setCartGroupsList(cartGroupsList);

        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        List<OActivity> oActivityList = JSONArray.parseArray(command.getOrderActivities(), OActivity.class);
        if (!CollectionUtils.isEmpty(oActivityList)) {
            oActivityList.forEach(oActivity -> {
                // Every activity becomes a discount line, with no filter on its name or amount.
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(oActivity.getName());
                discount.setAmount(new BigDecimal(String.valueOf(oActivity.getAmount())));
                discountList.add(discount);
            });
        }
        vo.setDiscountList(discountList);
        // Prices and the delivery fee go straight into the BigDecimal constructor from the
        // command's values, with no unit conversion.
        vo.setOriginalPrice(new BigDecimal(command.getOriginalPrice()));
        vo.setTotalPrice(new BigDecimal(command.getTotalPrice()));
        vo.setReceiveName(command.getConsignee());
        vo.setPickUpFee(new BigDecimal(command.getDeliverFee()));
    }

    /**
     * 饿百外卖订单详情转换，金额单位为分
     *
     * @param vo
     */
    private void transEbai(OrderOneTouchInfoVO vo) {

        // In the Ebai data every money field is in fen, and each one goes through device or the
        // same divide-by-100 arithmetic written inline.
        MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto command = JSONObject.parseObject(vo.getData(), MeEleNopDoaApiDtoOrderGetOrderGetDataResultDataDto.class);

        MeEleNopDoaApiDtoOrderGetOrder order = command.getOrder();

        MeEleNopDoaApiDtoOrderGetUser user = command.getUser();

        // Products come as an array of arrays, one inner array for each basket.
        MeEleNopDoaApiDtoOrderGetProduct[][] products = command.getProducts();

        List<CartGroups> list = new ArrayList<>();
        if (!ObjectUtils.isEmpty(products)) {
            // count runs from 1 to products.length, so it serves both as the basket label and,
            // minus one, as the array index: three inner arrays give 1号篮子 to 3号篮子.
            for (int count = 1; products.length >= count; count++) {
                CartGroups cartGroups = new CartGroups();
                MeEleNopDoaApiDtoOrderGetProduct[] product = products[count - 1];
                List<GoodsDetail> goodsDetailList = new ArrayList<>();
                for (MeEleNopDoaApiDtoOrderGetProduct meEleNopDoaApiDtoOrderGetProduct : product) {
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setName(meEleNopDoaApiDtoOrderGetProduct.getProduct_name());
                    goodsDetail.setNum(meEleNopDoaApiDtoOrderGetProduct.getProduct_amount());
                    // The price is taken as a whole number of fen and converted to yuan, so 1250
                    // becomes 12.50.
                    goodsDetail.setPrice(this.device(new BigDecimal(meEleNopDoaApiDtoOrderGetProduct.getProduct_price().intValue())));
                    goodsDetailList.add(goodsDetail);
                }
                cartGroups.setName(count + "号篮子");
                cartGroups.setGoodsDetailList(goodsDetailList);
                list.add(cartGroups);
            }
        }
        CartGroups packFee = new CartGroups();
        GoodsDetail packdetail = new GoodsDetail();
        packdetail.setName("餐盒");
        // The package fee is also in fen and is always added as its own group after the baskets,
        // even when it is zero.
        packdetail.setPrice(this.device(new BigDecimal(order.getPackage_fee().intValue())));
        packFee.setName("其他费用");
        List<GoodsDetail> goodsList = new ArrayList<>();
        goodsList.add(packdetail);
        packFee.setGoodsDetailList(goodsList);
        list.add(packFee);
        vo.setCartGroupsList(list);

        MeEleNopDoaApiDtoOrderGetDiscount[] discounts = command.getDiscount();
        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        // Each discount entry becomes one line with its description and its fee converted from
        // fen.
        if (!ObjectUtils.isEmpty(discounts)) {
            for (MeEleNopDoaApiDtoOrderGetDiscount dis : discounts) {
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(dis.getDesc());
                discount.setAmount(this.device(new BigDecimal(dis.getFee().intValue())));
                discountList.add(discount);
            }
        }
        vo.setDiscountList(discountList);
        // The original and paid totals do the same arithmetic as device inline, so a total_fee of
        // 3680 becomes 36.80.
        vo.setOriginalPrice(new BigDecimal(order.getTotal_fee().intValue()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
        vo.setTotalPrice(new BigDecimal(order.getUser_fee().intValue()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP));
        vo.setPickUpFee(this.device(new BigDecimal(order.getSend_fee().intValue())));
        vo.setReceiveName(user.getName());
    }

    /**
     * 开放平台外卖订单详情转换
     *
     * @param vo
     */
    private void transSssOpenApi(OrderOneTouchInfoVO vo) {

        // The stored data for the open platform is an OrderThirdOrder whose amounts are already
        // BigDecimal, so no unit conversion happens anywhere in this converter.
        OrderThirdOrder orderThirdOrder = JSONObject.parseObject(vo.getData(), OrderThirdOrder.class);

        List<CartGroups> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(orderThirdOrder.getGroups())) {
            // count numbers baskets in list order from 1; the post-increment in the label gives
            // the first group 1号篮子 and the second 2号篮子.
            Integer count = 1;
            for (Group group : orderThirdOrder.getGroups()) {
                CartGroups cartGroups = new CartGroups();
                List<Goods> goodsList = group.getGoods();
                List<GoodsDetail> goodsDetailList = new ArrayList<>();
                goodsList.stream().forEach(good -> {
                    GoodsDetail goodsDetail = new GoodsDetail();
                    goodsDetail.setName(good.getName());
                    goodsDetail.setNum(good.getQuantity());
                    goodsDetail.setPrice(good.getPrice());
                    goodsDetailList.add(goodsDetail);
                });
                cartGroups.setName(count++ + "号篮子");
                cartGroups.setGoodsDetailList(goodsDetailList);
                list.add(cartGroups);
            }
        }
        CartGroups packFee = new CartGroups();
        GoodsDetail packdetail = new GoodsDetail();
        packdetail.setName("餐盒");
        // The packaging amount is copied as the price of the 餐盒 line without a null check, unlike
        // the totals below.
        packdetail.setPrice(orderThirdOrder.getPackageAmount());
        packFee.setName("其他费用");
        List<GoodsDetail> goodsList = new ArrayList<>();
        goodsList.add(packdetail);
        packFee.setGoodsDetailList(goodsList);
        list.add(packFee);
        vo.setCartGroupsList(list);

        List<PrinterTemplate.Discount> discountList = new ArrayList<>();
        List<OrderActivities> orderActivities = orderThirdOrder.getOrderActivities();
        if (!CollectionUtils.isEmpty(orderActivities)) {
            for (OrderActivities dis : orderActivities) {
                PrinterTemplate.Discount discount = new PrinterTemplate().new Discount();
                discount.setDescribe(dis.getName());
                discount.setAmount(dis.getAmount());
                discountList.add(discount);
            }
        }
        vo.setDiscountList(discountList);
        // A missing original or total amount is shown as zero instead of null.
        vo.setOriginalPrice(ObjectUtils.isEmpty(orderThirdOrder.getOriginalAmount()) ? BigDecimal.ZERO : orderThirdOrder.getOriginalAmount());
        vo.setTotalPrice(ObjectUtils.isEmpty(orderThirdOrder.getTotalAmount()) ? BigDecimal.ZERO : orderThirdOrder.getTotalAmount());
        vo.setPickUpFee(ObjectUtils.isEmpty(orderThirdOrder.getPackageAmount()) ? BigDecimal.ZERO : orderThirdOrder.getPackageAmount());
        vo.setReceiveName(orderThirdOrder.getReceiverName());
    }

    /**
     * 分转元，保留两位小数
     */
    public BigDecimal device(BigDecimal fee) {
        // With a whole number of fen, dividing by 100 gives at most two decimals, so the division
        // always ends and HALF_UP never has to round: 199 becomes 1.99 and 5 becomes 0.05.
        return fee.divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Bulk status change in one UPDATE: rows currently in statusQuery get updateStatus, optionally
     * narrowed by delivery flag and by order time, and any exception rolls the transaction back.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void completeWaimaiOrder(UpdateOrderStatusCommand updateOrderStatusCommand) {
        LambdaUpdateWrapper<OrderOneTouch> updateWrapper = new LambdaUpdateWrapper<>();
        // Empty filters are skipped, so without the delivery flag and the day count every row in
        // statusQuery is changed.
        if (!ObjectUtils.isEmpty(updateOrderStatusCommand.getIzDelivery())) {
            updateWrapper.eq(OrderOneTouch::getIzDelivery, updateOrderStatusCommand.getIzDelivery());
        }
        if (!ObjectUtils.isEmpty(updateOrderStatusCommand.getOrderTimeDays())) {
            // notBetween keeps only rows whose order time falls outside the span from
            // DateUtil.getPastDate(days) to now, that is, before the start of that span or after
            // now.
            updateWrapper.notBetween(OrderOneTouch::getOrderTime,
                    DateUtil.getPastDate(updateOrderStatusCommand.getOrderTimeDays()),
                    new Date());
        }
        updateWrapper.eq(OrderOneTouch::getStatus, updateOrderStatusCommand.getStatusQuery());
        updateWrapper.set(OrderOneTouch::getStatus, updateOrderStatusCommand.getUpdateStatus());
        // With a null entity the update takes its SET clause only from the wrapper.
        orderOneTouchMapper.update(null, updateWrapper);
    }

    @Override
    public void syncWaimaiOrder() {
        // Selects orders whose source is API and whose status is still 1; only these are checked
        // against their platforms.
        LambdaQueryWrapper<OrderOneTouch> orderOneTouchLambdaQueryWrapper = new LambdaQueryWrapper<>();
        orderOneTouchLambdaQueryWrapper.eq(OrderOneTouch::getOrderSource, OrderSourceEnum.API.value)
                .eq(OrderOneTouch::getStatus, OrderOneTouchStatusEnum.STATUS_1.value);

        // 最多遍历500000条记录，每页5000条
        Integer count = 500000;
        // With these numbers the loop reads at most 500000 / 5000 + 1 = 101 pages, up to 505000
        // rows, and an empty page ends it earlier.
        Integer pageSize = 5000;

        // 需要遍历查询的次数
        Integer traverseFilter = count / pageSize + 1;

        for (int pageNo = 1; pageNo <= traverseFilter; pageNo++) {
            Page<OrderOneTouch> page = new Page<>(pageNo, pageSize);
            IPage<OrderOneTouch> orderOneTouchPage = orderOneTouchMapper.selectPage(page, orderOneTouchLambdaQueryWrapper);
            List<OrderOneTouch> orderOneTouches = orderOneTouchPage.getRecords();
            // The first empty page ends the whole sync, including any pages after it.
            if (CollectionUtils.isEmpty(orderOneTouches)) {
                return;
            }
            // A failure while handling one page is logged, and the loop goes on to the next page.
            try {
                syncWaimaiOrderExecute(orderOneTouches);
            } catch (Exception e) {
                log.error("【SyncWaimaiOrderTask】【定时任务】同步外卖订单失败", e);
            }
        }
    }

    /**
     * 处理数据
     *
     * @param orderOneTouches
     */
    private void syncWaimaiOrderExecute(List<OrderOneTouch> orderOneTouches) {
        // Each order is checked inside its own try, so an error from one platform call is logged
        // with the order's JSON and the rest of the page still runs.
        orderOneTouches.stream().forEach(order -> {
            try {
            // The row's platform id picks the branch. Each branch reads the live platform status,
            // writes 3 for completed and 4 for cancelled, and leaves any other status alone so the
            // row is checked again on the next sync.
            switch (DeliveryDemandPlatformEnum.getByValue(order.getDeliveryDemandPlatformId())) {
                case MEITUAN_WAIMAI_API:// 美团
                    MeiTuanWaiMaiQueryOrderByIdCommand meituanOrder = meiTuanDeliveryWaiMaiDemandOrderService.
                            getOrder(order.getCustomerId(), order.getStoreId(), order.getOutOrderNumber());
                    Integer meituanOrderStatus = meituanOrder.getData().getStatus();
                    if (MeiTuanWaiMaiOrderStatusEnum.SUCCESS.value == meituanOrderStatus) {
                        updateOrderOneTouchStatus(order, OrderOneTouchStatusEnum.STATUS_3.value);
                    } else if (MeiTuanWaiMaiOrderStatusEnum.CANCEL.value == meituanOrderStatus) {
                        updateOrderOneTouchStatus(order, OrderOneTouchStatusEnum.STATUS_4.value);
                    }
                    break;
                case ELE_WAIMAI_API://饿了么
                    OOrder eleOrder = eleDeliveryWaiMaiDemandOrderService.getOrder(order.getStoreId(), order.getOutOrderNumber());
                    System.out.println(JSON.toJSONString(eleOrder.getStatus()));
                    // For Eleme, settled counts as completed, while invalid or pending are both
                    // written as cancelled.
                    if (OOrderStatus.settled.equals(eleOrder.getStatus())) {
                        updateOrderOneTouchStatus(order, OrderOneTouchStatusEnum.STATUS_3.value);
                    } else if (OOrderStatus.invalid.equals(eleOrder.getStatus())
                            || OOrderStatus.pending.equals(eleOrder.getStatus())) {
                        updateOrderOneTouchStatus(order, OrderOneTouchStatusEnum.STATUS_4.value);
                    }
                    break;
                case EBAI_WAIMAI://饿百
                    // Ebai orders are looked up by outside order number alone, with no store or
                    // customer.
                    MeEleNopDoaApiDtoOrderGetOrder ebaiOrder = ebaiDeliveryWaiMaiDemandOrderService.getOrder(order.getOutOrderNumber());
                    if (ebaiOrder.getStatus() == EbaiOrderStatusEnum.SUCCESS.value) {
                        updateOrderOneTouchStatus(order, OrderOneTouchStatusEnum.STATUS_3.value);
                    } else if (ebaiOrder.getStatus() == EbaiOrderStatusEnum.CANCEL.value) {
                        updateOrderOneTouchStatus(order, OrderOneTouchStatusEnum.STATUS_4.value);
                    }
                    break;
                // Any other platform id is logged, and its row is left as it is.
                default:
                    log.info("【SyncWaimaiOrderTask】【定时任务】不能识别的外卖平台标识：{}", JSON.toJSONString(order));
                    break;
            }
            } catch (Exception e) {
                log.error("【SyncWaimaiOrderTask】【定时任务】同步外卖订单失败：{}", JSON.toJSONString(order), e);
            }
        });
    }

    /**
     * 修改订单状态
     *
     * @param order
     * @param status
     */
    private void updateOrderOneTouchStatus(OrderOneTouch order, Integer status) {
        // Changes the entity passed in and writes it back by id, stamping the current time as the
        // update time; the sync calls this only with 3 or 4.
        order.setUpdateTime(new Date());
        order.setStatus(status);
        orderOneTouchMapper.updateById(order);
    }
}
