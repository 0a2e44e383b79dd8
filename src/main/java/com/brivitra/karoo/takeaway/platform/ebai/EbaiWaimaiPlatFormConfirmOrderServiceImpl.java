/*
 * Turns a platform confirm-order message into the shared confirm CommonParam by overriding the
 * abstract confirm-order service's parseMessage. Only the external order id and the shop id are
 * read from the JSON message. The store-binding service resolves the shop id to the store and
 * customer.
 */
package com.brivitra.karoo.takeaway.platform.ebai;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormConfirmOrderService;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.ebai.model.EbaiConfirmOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.confirmorder.CommonParam;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class EbaiWaimaiPlatFormConfirmOrderServiceImpl extends AbstractWaimaiPlatFormConfirmOrderService {
    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService customerBoundDeliveryDemandPlatformService;
    @Override
    protected void parseMessage(BaseWaimaiCommand confirmOrderCommand,CommonParam commonParam) {
        EbaiConfirmOrderCommand ebaiConfirmOrderCommand = JSONObject.parseObject(confirmOrderCommand.getMessage(),EbaiConfirmOrderCommand.class);
        // The platform id is constant for this class, whatever the message contains.
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        commonParam.setOutOrderNumber(ebaiConfirmOrderCommand.getOrderId());
        // The binding is looked up by the message's shop id and the EBAI_WAIMAI platform. The
        // store and customer ids below come from the returned binding, not from the message.
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.validateStoreBindDelivery(ebaiConfirmOrderCommand.getPlatformShopId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        commonParam.setStoreId(customerBoundDeliveryDemandPlatform.getStoreId());
        commonParam.setCustomerId(customerBoundDeliveryDemandPlatform.getCustomerId());
    }
}
