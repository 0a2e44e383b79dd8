package com.brivitra.karoo.capacity.command.inter;

import com.brivitra.karoo.contants.CapacityRiderTypeEnum;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * Mutable command holding the data for creating a delivery order. Lombok's equals and hashCode
 * cover every field, so don't change an instance used as a map key or kept in a hash set.
 * BigDecimal compares scale too, so prices 5.0 and 5.00 make unequal commands. toString includes
 * the receiver's and sender's names, phones and addresses.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class InterCreateOrderCommand {

    //运力ID
    private Long capacityId;
    //订单号
    private String orderNo;
    //运力对接平台
    private String deliveryDemandPlatform;

    // 门店id
    private Long storeId;

    // 门店号
    private String storeNo;
    //跑腿订单编号
    private String outOrderId;
    //发单平台门店号
    private String shopId;
    //配送服务代码
    private String deliveryServiceCode;
    //订单自定义字段
    private String ownParam;
    //订单所在城市
    private String cityCode;
    //取货号
    private String pickUpNumber;
    //订单收货人所在城市
    private String receiverCityName;
    //订单收货人姓名
    private String receiverName;
    //订单收货人地址
    private String receiverAddress;
    //订单收货人电话
    private String receiverPhone;
    //订单收货人经度
    private String receiverLng;
    //订单收货人纬度
    private String receiverLat;
    //订单发货人所在城市
    private String sendCityName;
    //订单发货人所在区县
    private String sendAreaName;
    //订单发货人姓名
    private String sendName;
    //订单发货人地址
    private String sendAddress;
    //订单发货人电话
    private String sendPhone;
    //订单发货人经度
    private String sendLng;
    //订单发货人纬度
    private String sendLat;
    //商品名称
    private String categoryName;
    //商品编码
    private String categoryCode;
    //商品重量
    private Integer goodsWeight;
    //订单原价
    private BigDecimal originalPrice;
    //备注
    private String note;
    //取货时间
    private Long expectedPickupTime;
    //骑手类型
    private CapacityRiderTypeEnum riderTypeEnum;
    //小费金额
    private BigDecimal tipAmount;
    //计价信息
    private String valuationInfo;
}
