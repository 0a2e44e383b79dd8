/*
 * Parses the platform's cancel message into the shared parameters used by the inherited cancel
 * flow. It fills the platform, order number, store and customer from the shop binding, and keeps
 * the raw type and reason. It also classifies the type as a store, user or other cancellation.
 * That classification decides whether the broadcast and push run later, since only user
 * cancellations get them.
 */
package com.brivitra.karoo.order.service.waimaiplatform.cancelorder;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.contants.OrderCancelReasonEnum;
import com.brivitra.karoo.order.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.order.service.waimaiplatform.BaseWaimaiCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 取消订单
 *
 **/
@Service
public class EbaiWaimaiPlatFormCancelOrderServiceImpl extends AbstractWaimaiPlatFormCancelOrderService {

    private static final Logger log = LoggerFactory.getLogger(EbaiWaimaiPlatFormCancelOrderServiceImpl.class);


    /**
     * 取消消息解析处理
     */
    @Override
    protected void parseMessage(BaseWaimaiCommand command,CommonParam commonParam) {
        // The message body is JSON text. Its orderId becomes the external order number that
        // orderValidate uses to find the record.
        EbaiCancelOrderCommand cancelOrderCommand = JSONObject.parseObject(command.getMessage(), EbaiCancelOrderCommand.class);
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        commonParam.setOutOrderNumber(cancelOrderCommand.getOrderId());
        // Resolves the platform shop id to the store binding through the inherited check. The
        // storeId and customerId taken from it select the order and the push target.
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = validateStoreBindDelivery(cancelOrderCommand.getPlatformShopId());
        commonParam.setStoreId(customerBoundDeliveryDemandPlatform.getStoreId());
        commonParam.setCustomerId(customerBoundDeliveryDemandPlatform.getCustomerId());
        commonParam.setReasonCode(cancelOrderCommand.getType());
        commonParam.setCancelReason(cancelOrderCommand.getReason());
        // Codes 1, 2, 3, 4, 7, 8 and 9 count as store cancellations. For example, type "2"
        // resolves to MERCHANT_CLOSE and sets STORE_CANCEL, so no broadcast is played.
        if (EbaiCancelTypeEnum.CHAOCHU_DISTINCE == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
                || EbaiCancelTypeEnum.MERCHANT_CLOSE == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
                || EbaiCancelTypeEnum.PRODUCT_SALED == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
                || EbaiCancelTypeEnum.PRODUCT_PRICE_CHANGED == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
                || EbaiCancelTypeEnum.MERCHANT_BUSY == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
                || EbaiCancelTypeEnum.CUSTOMER_INFO_ERROR == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
                || EbaiCancelTypeEnum.FAKE_ORDER == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
        ) {
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.STORE_CANCEL);

        } else if(EbaiCancelTypeEnum.CUSTOMER_CANCEL == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
                || EbaiCancelTypeEnum.CUSTOMER_REPEAT_ORDER == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())
        ){
            // Codes 5 and 6 are user cancellations, which later trigger the voice broadcast and
            // the push.
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.USER_CANCEL);

        } else if (EbaiCancelTypeEnum.API_TOPUSH_ORDER_ERROR == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())) {
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.OTHER);

        } else if (EbaiCancelTypeEnum.SELF_INPUT == EbaiCancelTypeEnum.getByCode(cancelOrderCommand.getType())) {
            // A free-text reason, code -1, is also treated as a user cancellation.
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.USER_CANCEL);
        } else {
            // Unknown or missing type codes, for which getByCode returns null, fall through to
            // OTHER. Every branch sets orderCancelReasonEnum, so it is never left null, and
            // deviceBroadcast calls equals on it.
            commonParam.setOrderCancelReasonEnum(OrderCancelReasonEnum.OTHER);
        }

    }

}
