package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 爱跑腿-完成订单：请求Data
 */
@Data
public class IPaoTuiFinishOrderRequest extends IPaoTuiRequest {

	/**
	 * 爱跑腿平台订单编号
	 */
	@JSONField(name = "order_id")
	private String platNo;
}
