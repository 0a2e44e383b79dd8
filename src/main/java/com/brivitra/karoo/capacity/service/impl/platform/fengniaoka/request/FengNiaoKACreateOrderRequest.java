package com.brivitra.karoo.capacity.service.impl.platform.fengniaoka.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

//创建订单
@Data
public class FengNiaoKACreateOrderRequest {
    //订单编号
    @JsonProperty("partner_order_code")
    @JSONField(name = "partner_order_code")
    private String partnerOrderCode;
    //门店编号
    @JsonProperty("out_shop_code")
    @JSONField(name = "out_shop_code")
    private String outShopCode;
    //门店的CHAIN_STORE_ID
    @JsonProperty("chain_store_id")
    @JSONField(name = "chain_store_id")
    private Long chainStoreId;
    //SaaS 订单来源
    @JsonProperty("order_source")
    @JSONField(name = "order_source")
    private Integer orderSource;
    //SaaS 对于自己订单产品的定义
    @JsonProperty("service_goods_id")
    @JSONField(name = "service_goods_id")
    private Integer serviceGoodsId;
    //SaaS 订单类型
    @JsonProperty("base_goods_id")
    @JSONField(name = "base_goods_id")
    private Integer baseGoodsId;
    //是否预约订单
    @JsonProperty("order_type")
    @JSONField(name = "order_type")
    private Integer orderType;
    //预约单要指定取货的时间戳
    @JsonProperty("require_receive_time")
    @JSONField(name = "require_receive_time")
    private Long requireReceiveTime;
    //订单加入时间
    @JsonProperty("order_add_time")
    @JSONField(name = "order_add_time")
    private Long orderAddTime;
    //是否使用优惠券
    @JsonProperty("use_coupon")
    @JSONField(name = "use_coupon")
    private Integer useCoupon;
    //期望上门取货的时间
    @JsonProperty("expect_fetch_time")
    @JSONField(name = "expect_fetch_time")
    private Long expectFetchTime;
    //接收方的地址
    @JsonProperty("transport_address")
    @JSONField(name = "transport_address")
    private String transportAddress;
    //收货地址经纬度位置的来源
    @JsonProperty("position_source")
    @JSONField(name = "position_source")
    private Integer positionSource;
    //收货地址
    @JsonProperty("receiver_address")
    @JSONField(name = "receiver_address")
    private String receiverAddress;
    //收货经度
    @JsonProperty("receiver_longitude")
    @JSONField(name = "receiver_longitude")
    private Double receiverLongitude;
    //收货纬度
    @JsonProperty("receiver_latitude")
    @JSONField(name = "receiver_latitude")
    private Double receiverLatitude;
    //订单商品总费用
    @JsonProperty("goods_total_amount_cent")
    @JSONField(name = "goods_total_amount_cent")
    private Long goodsTotalAmountCent;
    //this order goods cost amount with system coupon
    @JsonProperty("goods_actual_amount_cent")
    @JSONField(name = "goods_actual_amount_cent")
    private Long goodsActualAmountCent;
    //配送小费 单位分            小费意愿金额
    @JsonProperty("order_tip_amount_cent")
    @JSONField(name = "order_tip_amount_cent")
    private Long orderTipAmountCent;
    //商品重量
    @JsonProperty("goods_weight")
    @JSONField(name = "goods_weight")
    private Double goodsWeight;
    //商品数量
    @JsonProperty("goods_count")
    @JSONField(name = "goods_count")
    private Integer goodsCount;
    //商品清单
    @JsonProperty("goods_item_list")
    @JSONField(name = "goods_item_list")
    private List goodsItemList;
    //商户订单流水号
    @JsonProperty("serial_number")
    @JSONField(name = "serial_number")
    private String serialNumber;
    //来源平台订单id
    @JsonProperty("order_source_order_id")
    @JSONField(name = "order_source_order_id")
    private String orderSourceOrderId;
    //收货人
    @JsonProperty("receiver_name")
    @JSONField(name = "receiver_name")
    private String receiverName;
    //收货主联系电话
    @JsonProperty("receiver_primary_phone")
    @JSONField(name = "receiver_primary_phone")
    private String receiverPrimaryPhone;
    //收货辅联系电话
    @JsonProperty("receiver_second_phone")
    @JSONField(name = "receiver_second_phone")
    private String receiverSecondPhone;
    //分机号
    @JsonProperty("customer_ext_tel")
    @JSONField(name = "customer_ext_tel")
    private String customerExtTel;
    //订单备注
    @JsonProperty("order_remark")
    @JSONField(name = "order_remark")
    private String orderRemark;
    //预下单距离计算返回的索引id
    @JsonProperty("pre_create_order_t_index_id")
    @JSONField(name = "pre_create_order_t_index_id")
    private String preCreateOrderTIndexId;
    //仓库id
    @JsonProperty("warehouse_id")
    @JSONField(name = "warehouse_id")
    private String warehouseId;
    //优惠后的配送费（分）
    @JsonProperty("actual_delivery_amount_cent")
    @JSONField(name = "actual_delivery_amount_cent")
    private String actualDeliveryAmountCent;
    //取货码
    @JsonProperty("fetch_code")
    @JSONField(name = "fetch_code")
    private String fetchCode;
}
