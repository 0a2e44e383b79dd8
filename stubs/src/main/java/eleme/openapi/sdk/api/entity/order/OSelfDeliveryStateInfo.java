// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.api.entity.order;

import lombok.Data;
import eleme.openapi.sdk.api.enumeration.order.OSelfDeliveryStateEnum;

@Data
public class OSelfDeliveryStateInfo {
    private String deliveryCompanyName;
    private long distributorId;
    private OSelfDeliveryKnight knight;
    private String orderId;
    private OSelfDeliveryStateEnum state;
}
