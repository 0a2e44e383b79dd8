package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿-获取订单实时价格：请求Data
 */
@Data
public class IPaoTuiGetOrderPriceRequest extends IPaoTuiRequest {

	/**
	 * 发件城市名称
	 */
	@JSONField(name = "start_city")
	private String sendCityName;

	/**
	 * 发件地址
	 */
	@JSONField(name = "start_address")
	private String sendAddress;

	/**
	 * 发件经纬度
	 */
	@JSONField(name = "start_location")
	private String startLocation;

	/**
	 * 收件城市名称
	 */
	@JSONField(name = "end_city")
	private String receiverCityName;

	/**
	 * 收件地址
	 */
	@JSONField(name = "end_address")
	private String receiverAddress;

	/**
	 * 收件经纬度
	 */
	@JSONField(name = "end_location")
	private String endLocation;

	/**
	 * 物品重量
	 */
	@JSONField(name = "weight")
	private String goodsWeight;

	/**
	 * 发件电话
	 */
	@JSONField(name = "send_start_phones")
	private String sendPhone;

	/**
	 * 预计取货时间
	 */
	@JSONField(name = "pickup_time")
	private String expectedPickupTime;
}
