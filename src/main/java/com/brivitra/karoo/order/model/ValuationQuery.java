/*
 * Holds the inputs of one valuation request as a mutable bean: sender and receiver details, goods
 * weight, pickup time, tip, capacity choice, coupon choice and capacity conditions.
 */
package com.brivitra.karoo.order.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field.
 */
@Data
public class ValuationQuery {

  private AddressQuery sendAddressQuery;
  private AddressQuery shippingAddressQuery;
  private String sendName;
  private String receiverName;
  /**
   * Boxed types let any of these fields stay null when a caller omits them.
   */
  private Long customerId;
  private Long storeId;
  private String receiverAddress;
  private String receiverPhone;
  private String sendAddress;
  private String sendPhone;
  /*物品重量*/
  private Integer goodsWeight;
  /*预约取货时间*/
  private Long expectedPickupTime;
  /*小费金额*/
  private BigDecimal tipAmount;
  /*商品品类ID*/
  private Long categoryId;
  /*寄件人所在城市*/
  private String sendCityName;
  /*收件人所在城市*/
  private String receiverCityName;
  /*运力商品ID*/
  private Long capacityTypeId;
  /*运力子品牌*/
  private String capacitySubBrand;
  /*优惠券id 非必填*/
  private Long couponCardId;
  /*是否使用优惠券  0 不使用  1使用*/
  private Integer isUseCoupon;
  /*配送需求方Id*/
  private Long deliveryDemandPlatformId;
  /*外部订单编号*/
  private String outOrderNumber;
  /**
   * 运力条件
   */
  private List<ValuationCapacityConditionQuery> valuationCapacityCondition;
  /**
   * 原价
   */
  private BigDecimal originalPrice;


}
