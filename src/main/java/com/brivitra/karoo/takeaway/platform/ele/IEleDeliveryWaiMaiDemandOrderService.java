/*
 * Declares fetching an SDK OOrder by global id using an access token.
 */
package com.brivitra.karoo.takeaway.platform.ele;

import eleme.openapi.sdk.api.entity.order.OOrder;

public interface IEleDeliveryWaiMaiDemandOrderService {

    OOrder getOrder(Long globalId,String accessToken);
  
}
