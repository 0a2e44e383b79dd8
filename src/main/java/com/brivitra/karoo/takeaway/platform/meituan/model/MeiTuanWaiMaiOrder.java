package com.brivitra.karoo.takeaway.platform.meituan.model;

import lombok.Data;

@Data
public class MeiTuanWaiMaiOrder {
  /**
   * 美团外卖订单id
   */
  private Long orderId;
  /**
   * 美团外卖订单流水id
   */
  private Long orderIdView;
  /**
   * 下单备注
   */
  private String caution;
  /**
   * 美团城市码
   */
  private Long cityId;
  /**
   * 订单创建时间
   */
  private Long ctime;
  /**
   * 订单修改时间
   */
  private Long utime;
  /**
   * 外卖流水号
   */
  private String daySeq;
  /**
   * 配送时间
   */
  private Long deliveryTime;
  /**
   * 下单商品详情
   */
  private String detail;
  /**
   * 门店ID
   */
  private String ePoiId;
  /**
   * 优惠详情
   */
  private String extras;
  /**
   * 是否需要发票
   */
  private Integer hasInvoiced;
  /**
   * 发票抬头
   */
  private String invoiceTitle;
  /**
   * 纳税人识别号
   */
  private String taxpayerId;
  /**
   * 是否收藏
   */
  private Boolean isFavorites;
  /**
   * 是否首次下单
   */
  private Boolean isPoiFirstOrder;
  /**
   * 是否为第三方配送
   */
  private Integer isThirdShipping;
  /**
   * 收货人纬度
   */
  private Double latitude;
  /**
   * 收货人经度
   */
  private Double longitude;
  /**
   * 就餐人数
   */
  private Integer dinnersNumber;
  /**
   * 物流信息
   */
  private Integer logisticsCode;
  /**
   * 订单原价
   */
  private Double originalPrice;
  /**
   * 支付方式
   */
  private Integer payType;
  /**
   * 取餐类型
   */
  private Integer pickType;
  /**
   * 门店地址
   */
  private String poiAddress;
  /**
   * 门店名称
   */
  private String poiName;
  /**
   * 门店电话
   */
  private String poiPhone;
  /**
   * 门店应收详情
   */
  private String poiReceiveDetail;
  /**
   * 收货人地址
   */
  private String recipientAddress;
  /**
   * 收货人姓名
   */
  private String recipientName;
  /**
   * 收货人电话
   */
  private String recipientPhone;
  /**
   * 备用联系电话
   */
  private String backupRecipientPhone;
  /**
   * 配送员电话
   */
  private String shipperPhone;
  /**
   * 配送费
   */
  private Double shippingFee;
  /**
   * 订单状态
   */
  private Integer status;
  /**
   * 订单总金额
   */
  private Double total;
  /**
   * 订单包含的商品总数
   */
  private Integer quantity;
  /**
   * 平均配送时间
   */
  private Float avg_send_time;
}
