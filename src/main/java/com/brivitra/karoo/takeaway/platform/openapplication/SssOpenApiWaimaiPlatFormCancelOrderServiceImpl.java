/*
 * Handles cancel messages for open-interface takeaway orders. It parses the message into a cancel
 * command and fills the CommonParam given by the abstract cancel flow. It also supplies the
 * receipt converter for that flow. Store and customer ids come from the order already stored
 * locally, not from the message.
 */
package com.brivitra.karoo.takeaway.platform.openapplication;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.openapplication.model.SssOpenApiCancelOrderCommand;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;
import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormCancelOrderService;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.PrinterTemplateConverter;
import com.brivitra.karoo.takeaway.platform.model.cancelorder.CommonParam;
import com.brivitra.karoo.takeaway.service.IOrderOneTouchService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @description: 【开放接口】 外卖平台 -- 取消订单
 **/

@Service
public class SssOpenApiWaimaiPlatFormCancelOrderServiceImpl extends AbstractWaimaiPlatFormCancelOrderService {
    private static final Logger log = LoggerFactory.getLogger(SssOpenApiWaimaiPlatFormCancelOrderServiceImpl.class);

    @Autowired
    private IStoreService storeService;

    @Autowired
    private IOrderOneTouchService orderOneTouchService;

    @Override
    protected void parseMessage(BaseWaimaiCommand command, CommonParam commonParam) {
        SssOpenApiCancelOrderCommand cancelOrderCommand = JSONObject.parseObject(command.getMessage(), SssOpenApiCancelOrderCommand.class);

        // Platform id and external order number are set before the lookup, so they are filled even
        // when no stored order matches.
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value);
        commonParam.setOutOrderNumber(cancelOrderCommand.getOutOrderNumber());
        //判断是否存在订单
        List<OrderOneTouch> orderOneTouches = orderOneTouchService.getOrder(DeliveryDemandPlatformEnum.OPEN_WAIMAI.value,
                null, cancelOrderCommand.getOutOrderNumber(), null);
        // Only exactly one match fills store, customer and reasons. With zero or several matches,
        // those fields stay as the caller passed them.
        if (!CollectionUtils.isEmpty(orderOneTouches) && orderOneTouches.size()==1){
            commonParam.setStoreId(orderOneTouches.get(0).getStoreId());
            commonParam.setCustomerId(orderOneTouches.get(0).getCustomerId());
            // The reason code is fixed at "-1" for every open-interface cancel. The free-text
            // reason and the reason enum are copied from the message.
            commonParam.setReasonCode("-1");
            //退单原因
            commonParam.setCancelReason(cancelOrderCommand.getCancelReason());
            //退单枚举
            commonParam.setOrderCancelReasonEnum(cancelOrderCommand.getReason());
        }
    }

    @Override
    protected PrinterTemplateConverter printTicketConverter() {
        // A new converter is built on each call and shares the injected store service.
        return new SssOpenApiPrinterTemplateConverter(storeService);
    }
}
