/*
 * Runs a fixed template flow for an order confirmation pushed by a takeaway platform. A subclass
 * parses the command into the confirm-order CommonParam. The base class then loads the stored
 * OrderOneTouch, accepts it only in STATUS_0, and saves it as STATUS_1 with a receive time. Both
 * objects start empty and are filled in place, so parseMessage must run before orderValidate, and
 * orderValidate before updateOrder. A missing order or wrong status throws WaiMaiException before
 * any write.
 */
package com.brivitra.karoo.takeaway.platform;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.platform.model.confirmorder.CommonParam;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

import java.util.Date;
import java.util.List;

import org.jeecg.common.exception.WaiMaiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class AbstractWaimaiPlatFormConfirmOrderService {

    private static final Logger log = LoggerFactory.getLogger(AbstractWaimaiPlatFormConfirmOrderService.class);

    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    public void confirmOrderProcess(BaseWaimaiCommand baseWaimaiCommand) {
        log.info("【饿百【外卖平台订单确认】【确认订单解析】解析内容：{}", JSONObject.toJSONString(baseWaimaiCommand));
        CommonParam commonParam = new CommonParam();
        OrderOneTouch orderOneTouch = new OrderOneTouch();
        // 解析内容
        parseMessage(baseWaimaiCommand, commonParam);
        // 订单校验
        orderValidate(commonParam, orderOneTouch);
        // 订单确认
        updateOrder(orderOneTouch);
    }

    /**
     * 解析内容
     *
     * @param baseWaimaiCommand
     * @param commonParam
     */
    protected abstract void parseMessage(BaseWaimaiCommand baseWaimaiCommand, CommonParam commonParam);

    /**
     * 订单校验
     *
     * @param commonParam
     * @param orderOneTouch
     */
    public void orderValidate(CommonParam commonParam, OrderOneTouch orderOneTouch) {
        // The lookup filters by platform id, store id and out order number, with no fourth filter.
        // Only the first match is used.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(commonParam.getDeliveryDemandPlatformId(), commonParam.getStoreId(), commonParam.getOutOrderNumber(), null);
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.info("【饿百】【订单校验】订单不存在：{}", commonParam.getOutOrderNumber());
            throw new WaiMaiException("【饿百【订单校验】订单不存在");
        }
        OrderOneTouch copyOrder = orderOneTouches.get(0);
        // Copying into the caller's instance lets updateOrder save the loaded id. Only a STATUS_0
        // order passes, so a repeated confirm for an order already in STATUS_1 throws and changes
        // nothing.
        BeanUtils.copyProperties(copyOrder, orderOneTouch);
        // 订单是否为待接单状态
        if (!OrderOneTouchStatusEnum.STATUS_0.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿百】该订单状态不是待接单，请勿操作。orderOneTouchId：{}", orderOneTouch.getId());
            throw new WaiMaiException("【饿百】该订单状态不是待接单，请勿操作。");
        }
    }

    /**
     * 更新订单状态
     *
     * @param orderOneTouch
     */
    public void updateOrder(OrderOneTouch orderOneTouch) {
        // receiveTime and updateTime each get their own new Date, so they can differ by a few
        // milliseconds.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_1.value);
        orderOneTouch.setReceiveTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }
}
