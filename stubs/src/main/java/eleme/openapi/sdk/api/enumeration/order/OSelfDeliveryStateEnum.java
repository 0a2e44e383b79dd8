// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.api.enumeration.order;


public enum OSelfDeliveryStateEnum {
    DELIVERY_START, DELIVERY_KNIGHT_ACCEPT, DELIVERY_KNIGHT_REACH_SHOP, DELIVERY_COMPLETE, DELIVERY_CANCEL
}
