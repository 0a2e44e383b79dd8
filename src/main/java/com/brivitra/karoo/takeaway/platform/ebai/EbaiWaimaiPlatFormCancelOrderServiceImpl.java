/*
 * Turns a platform cancel-order message into the shared cancel CommonParam, and supplies this
 * platform's printer template converter; both override the abstract cancel-order service. The JSON
 * message provides the external order id, shop id, cancel type and reason. The store-binding
 * service resolves the shop id to a store and customer. The cancel type is folded into a coarse
 * OrderCancelReasonEnum category.
 */
package com.brivitra.karoo.takeaway.platform.ebai;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.customer.service.IStoreService;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormCancelOrderService;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.PrinterTemplateConverter;
import com.brivitra.karoo.takeaway.platform.ebai.model.EbaiCancelOrderCommand;
import com.brivitra.karoo.takeaway.platform.ebai.model.EbaiCancelTypeEnum;
import com.brivitra.karoo.takeaway.platform.model.cancelorder.CommonParam;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class EbaiWaimaiPlatFormCancelOrderServiceImpl extends AbstractWaimaiPlatFormCancelOrderService {
    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService customerBoundDeliveryDemandPlatformService;
    @Autowired
    private IStoreService storeService;
    /**
     * Fills commonParam in place. The platform id is fixed to EBAI_WAIMAI, and the order id and
     * the raw cancel type and reason are copied from the message. Store and customer come from the
     * binding found for the message's shop id, not from the message itself.
     */
    @Override
    protected void parseMessage(BaseWaimaiCommand cancelOrderCommand,CommonParam commonParam) {
        EbaiCancelOrderCommand ebaiCancelOrderCommand = JSONObject.parseObject(cancelOrderCommand.getMessage(),EbaiCancelOrderCommand.class);
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        commonParam.setOutOrderNumber(ebaiCancelOrderCommand.getOrderId());
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.validateStoreBindDelivery(ebaiCancelOrderCommand.getPlatformShopId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        commonParam.setStoreId(customerBoundDeliveryDemandPlatform.getStoreId());
        commonParam.setCustomerId(customerBoundDeliveryDemandPlatform.getCustomerId());
        // The raw type code and text are kept beside the enum mapping below, so the platform's own
        // code survives when several codes collapse into one category.
        commonParam.setReasonCode(ebaiCancelOrderCommand.getType());
        commonParam.setCancelReason(ebaiCancelOrderCommand.getReason());
        // Seven cancel types count as a store-side cancellation. Each operand calls getByCode
        // again on the same type, and the identity comparisons hold because the operands are enum
        // constants.
        if(EbaiCancelTypeEnum.CHAOCHU_DISTINCE == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  // 由于配送范围取消订单
                || EbaiCancelTypeEnum.MERCHANT_CLOSE == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  // 由于商户关店取消订单
                || EbaiCancelTypeEnum.PRODUCT_SALED == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  // 由于菜品售罄取消订单
                || EbaiCancelTypeEnum.PRODUCT_PRICE_CHANGED == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  // 由于菜品价格变化取消订单
                || EbaiCancelTypeEnum.MERCHANT_BUSY == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  // 由于商家忙碌取消订单
                || EbaiCancelTypeEnum.CUSTOMER_INFO_ERROR == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  // 由于用户信息错误导致无法联系
                || EbaiCancelTypeEnum.FAKE_ORDER == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  //由于虚假订单取消
        ) {
            // Anything under this branch is treated as the store's cancellation, whatever the
            // specific platform reason.
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.STORE_CANCEL);
        }else if (EbaiCancelTypeEnum.API_TOPUSH_ORDER_ERROR == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())) {
            // 由于我们的接口 小票推送失败，要取消订单
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.OTHER);

        }else if (EbaiCancelTypeEnum.SELF_INPUT == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())
                || EbaiCancelTypeEnum.CUSTOMER_CANCEL == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  //由于顾客取消订单
                || EbaiCancelTypeEnum.CUSTOMER_REPEAT_ORDER == EbaiCancelTypeEnum.getByCode(ebaiCancelOrderCommand.getType())  // 由于顾客重复下单
        ) {
            // 由于自定义原因
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.USER_CANCEL);
        }else {
            // Any type that getByCode maps to none of the constants above ends up here as OTHER.
            // The push-failure branch also yields OTHER, so the enum alone cannot tell the two
            // apart; only reasonCode can.
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.OTHER);
        }
    }

    @Override
    protected PrinterTemplateConverter printTicketConverter() {
        // A new converter is built on every call, wrapping the injected store service.
        return new EbaiPrinterTemplateConverter(storeService);
    }
}
