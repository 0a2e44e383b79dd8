// Stand-in for the Ele.me open-platform SDK (me.ele.openapi:eleme-openapi-sdk, not served): only the members the code calls.
package eleme.openapi.sdk.api.entity.order;

import lombok.Data;
import eleme.openapi.sdk.api.enumeration.order.OOrderRefundStatus;
import eleme.openapi.sdk.api.enumeration.order.OOrderStatus;
import java.util.Date;
import java.util.List;

@Data
public class OOrder {
    private String id;
    private String address;
    private Date createdAt;
    private Date activeAt;
    private Double deliverFee;
    private Double merchantDeliverySubsidy;
    private Double vipDeliveryFeeDiscount;
    private Date deliverTime;
    private String description;
    private List<OGoodsGroup> groups;
    private String invoice;
    private Boolean book;
    private List<String> phoneList;
    private Long shopId;
    private String shopName;
    private Long daySn;
    private OOrderStatus status;
    private OOrderRefundStatus refundStatus;
    private String userIdStr;
    private Double totalPrice;
    private Double originalPrice;
    private String consignee;
    private String deliveryGeo;
    private String deliveryPoiAddress;
    private Double packageFee;
    private List<OActivity> orderActivities;
    private List<String> consigneePhones;
    private UserExtraInfo userExtraInfo;
    private Integer orderBusinessType;
    private Date pickUpTime;
    private Integer pickUpNumber;
    private String cancelOrderDescription;
}
