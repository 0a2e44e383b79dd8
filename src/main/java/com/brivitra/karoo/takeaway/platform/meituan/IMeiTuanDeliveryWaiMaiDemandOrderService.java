/*
 * Declares the Meituan takeaway lookups: fetching one order by merchant, store and order id, and
 * fetching merchant info for a given merchant and store.
 */
package com.brivitra.karoo.takeaway.platform.meituan;

import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryMerchantInfo;
import com.brivitra.karoo.takeaway.platform.meituan.model.MeiTuanWaiMaiQueryOrderByIdCommand;

public interface IMeiTuanDeliveryWaiMaiDemandOrderService {

    /**
     * 接收网关订单信息
     */
    MeiTuanWaiMaiQueryOrderByIdCommand getOrder(Long merchantId, Long storeId, String orderId);

    /**
     * 根据商家id和门店id查询商家信息
     */
    MeiTuanWaiMaiQueryMerchantInfo getMerchant(Long merchantId, Long storeId);
}
