/*
 * Endpoint settings for the dada package: a host and callback URL set by Spring, plus fixed API
 * paths.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dada.constants;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AppConstant {

    public static String HOST;
    public static String ORDER_CALLBACK_URL;

    /**
     * The paths start with a slash and carry no host.
     */
    public static final String SHOP_ADD_URL = "/api/shop/add";
    public static final String SHOP_UPDATE_URL = "/api/shop/update";
    public static final String ORDER_VALUATION = "/api/order/queryDeliverFee";
    public static final String ORDER_VALUATION_AFTER = "/api/order/addAfterQuery";
    public static final String ADD_TIPS = "/api/order/addTip";
    public static final String ORDER_CANCEL_URL = "/api/order/formalCancel";
    public static final String ORDER_QUERY_URL = "/api/order/status/query";
    public static final String BALANCE_QUERY = "/api/balance/query";
    public static final String MESSAGE_CONFIRM = "/api/message/confirm";
    public static final String SEARCH_CANCEL_REASON = "/api/order/cancel/reasons";

    /**
     * Spring calls these instance setters when it creates the bean, copying each property into a
     * static field; code that reads HOST or ORDER_CALLBACK_URL before then sees null.
     */
    @Value("${capacity.host.dada:}")
    public void setHost(String host) {
        HOST = host;
    }

    @Value("${capacity.callback.url:}")
    public void setOrderCallbackUrl(String url) {
        ORDER_CALLBACK_URL = url;
    }
}
