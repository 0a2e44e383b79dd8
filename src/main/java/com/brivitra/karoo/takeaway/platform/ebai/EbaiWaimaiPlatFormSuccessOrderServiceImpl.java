/*
 * Turns a platform order-completed message into the shared success CommonParam by overriding the
 * abstract success-order service's parseMessage. Only the external order id and the shop id are
 * read from the JSON message. The store-binding service resolves the shop id to the store and
 * customer.
 */
package com.brivitra.karoo.takeaway.platform.ebai;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.karoo.contants.DeliveryDemandPlatformEnum;
import com.brivitra.karoo.takeaway.entity.CustomerBoundDeliveryDemandPlatform;
import com.brivitra.karoo.takeaway.platform.AbstractWaimaiPlatFormSuccessOrderService;
import com.brivitra.karoo.takeaway.platform.BaseWaimaiCommand;
import com.brivitra.karoo.takeaway.platform.ebai.model.EbaiSuccessOrderCommand;
import com.brivitra.karoo.takeaway.platform.model.successOrder.CommonParam;
import com.brivitra.karoo.takeaway.service.ICustomerBoundDeliveryDemandPlatformService;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class EbaiWaimaiPlatFormSuccessOrderServiceImpl extends AbstractWaimaiPlatFormSuccessOrderService {
    @Autowired
    private ICustomerBoundDeliveryDemandPlatformService customerBoundDeliveryDemandPlatformService;
    @Override
    protected void parseMessage(BaseWaimaiCommand successOrderCommand,CommonParam commonParam) {
        EbaiSuccessOrderCommand ebaiSuccessOrderCommand = JSONObject.parseObject(successOrderCommand.getMessage(),EbaiSuccessOrderCommand.class);
        // The platform id is constant for this class, whatever the message contains.
        commonParam.setDeliveryDemandPlatformId(DeliveryDemandPlatformEnum.EBAI_WAIMAI.value);
        commonParam.setOutOrderNumber(ebaiSuccessOrderCommand.getOrderId());
        // The binding is looked up by the message's shop id and the EBAI_WAIMAI platform. The
        // store and customer ids below come from the returned binding, not from the message.
        CustomerBoundDeliveryDemandPlatform customerBoundDeliveryDemandPlatform = customerBoundDeliveryDemandPlatformService.validateStoreBindDelivery(ebaiSuccessOrderCommand.getPlatformShopId(), DeliveryDemandPlatformEnum.EBAI_WAIMAI);
        commonParam.setStoreId(customerBoundDeliveryDemandPlatform.getStoreId());
        commonParam.setCustomerId(customerBoundDeliveryDemandPlatform.getCustomerId());
    }
}
