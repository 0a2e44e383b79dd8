package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.request;

import lombok.Data;

/**
 * 爱跑腿-获取当前用户余额：请求Data
 */
@Data
public class IPaoTuiGetBalanceRequest extends IPaoTuiRequest {
}
