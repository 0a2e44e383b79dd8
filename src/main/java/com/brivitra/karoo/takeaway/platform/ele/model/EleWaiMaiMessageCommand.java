/*
 * Holds an order message as flat String properties, with no logic of its own.
 */
package com.brivitra.karoo.takeaway.platform.ele.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields, so two
 * instances with equal strings compare equal.
 */
@Data
public class EleWaiMaiMessageCommand {
	/**
	 * Every field is a String, so fees, prices, times and ids arrive unparsed and each caller
	 * converts them itself.
	 */
	private String address;
	private String createdAt;
	private String activeAt;
	private String deliverFee;
	private String merchantDeliverySubsidy;
	private String vipDeliveryFeeDiscount;
	private String deliverTime;
	private String description;
	private String groups;
	private String book;
	private String id;
	private String phoneList;
	private String shopId;
	private String openId;
	private String shopName;
	private String daySn;
	private String status;
	private String refundStatus;
	private String userIdStr;
	private String totalPrice;
	private String originalPrice;
	private String consignee;
	private String deliveryGeo;
	private String deliveryPoiAddress;
	private String packageFee;
	private String orderActivities;
	private String cancelOrderDescription;
	private String cancelOrderCreatedAt;
	private String consigneePhones;
	private String userExtraInfo;
	private String orderBusinessType;
	private String pickUpTime;
	private String pickUpNumber;
	private String type;
	private String sign;
	private String refundType;
	private String updateTime;
	private String role;
}
