/*
 * Sets out the steps for marking a takeaway order finished when a platform reports completion.
 * parseMessage fills a completion CommonParam, orderValidate finds the stored order and copies it
 * into a caller-supplied OrderOneTouch, and updateOrder writes that copy back with the finished
 * status. The copy must happen before updateOrder, because updateById relies on the id copied from
 * the stored row.
 */
package com.brivitra.karoo.takeaway.platform;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.OrderOneTouchStatusEnum;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.platform.model.successOrder.CommonParam;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.jeecg.common.exception.WaiMaiException;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Slf4j
public abstract class AbstractWaimaiPlatFormSuccessOrderService {
    @Autowired
    private IOrderOneTouchService iOrderOneTouchService;

    /**
     * 外卖订单完成流程
     *
     */
    public void successOrderProcess(BaseWaimaiCommand command) {
        log.info("【饿百】【外卖平台订单完成】【完成订单解析】解析内容：{}", JSONObject.toJSONString(command));
        CommonParam commonParam = new CommonParam();
        // Starts empty and is filled in place by orderValidate; updateOrder then saves it.
        OrderOneTouch orderOneTouch = new OrderOneTouch();
        //1 解析
        parseMessage(command, commonParam);
        //2 订单校验
        orderValidate(commonParam, orderOneTouch);
        //3 更新订单
        updateOrder(orderOneTouch);
    }

    /**
     * 解析请求信息
     *
     */
    protected abstract void parseMessage(BaseWaimaiCommand command, CommonParam commonParam);

    /**
     * 订单校验 order
     * 订单号
     *
     */
    public void orderValidate(CommonParam commonParam, OrderOneTouch orderOneTouch) {
        // Same lookup key as in order intake: platform, store and outside order number.
        List<OrderOneTouch> orderOneTouches = iOrderOneTouchService.getOrder(commonParam.getDeliveryDemandPlatformId(), commonParam.getStoreId(), commonParam.getOutOrderNumber(), null);
        // No stored order means the completion refers to an order never taken in, so nothing is
        // updated.
        if (CollectionUtils.isEmpty(orderOneTouches)) {
            log.info("【饿百】【外卖平台完成订单】【订单校验】订单不存在：{}", commonParam.getOutOrderNumber());
            throw new WaiMaiException("【外卖平台完成订单】【订单校验】订单不存在");
        }
        // Only the first match is used. copyProperties copies matching bean properties into the
        // passed object, so the caller sees the stored values and id.
        OrderOneTouch copyOrder = orderOneTouches.get(0);
        BeanUtils.copyProperties(copyOrder, orderOneTouch);
        // A repeat completion for an order already at STATUS_3 throws instead of rewriting its end
        // time.
        if (OrderOneTouchStatusEnum.STATUS_3.value.equals(orderOneTouch.getStatus())) {
            log.error("【饿百】【外卖平台完成订单】【订单校验】订单状态已经完成，请勿重复操作");
            throw new WaiMaiException("【饿百】【外卖平台完成订单】【订单校验】订单状态已经完成，请勿重复操作");
        }
    }

    /**
     * 更新订单
     *
     */
    public void updateOrder(OrderOneTouch orderOneTouch) {
        // The two separate new Date() calls can leave end time and update time a few milliseconds
        // apart.
        orderOneTouch.setStatus(OrderOneTouchStatusEnum.STATUS_3.value);
        orderOneTouch.setEndTime(new Date());
        orderOneTouch.setUpdateTime(new Date());
        iOrderOneTouchService.updateById(orderOneTouch);
    }
}
