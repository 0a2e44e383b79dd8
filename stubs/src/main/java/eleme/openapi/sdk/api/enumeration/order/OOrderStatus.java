// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.api.enumeration.order;


public enum OOrderStatus {
    pending, unprocessed, refunding, valid, invalid, settled
}
