/*
 * Pairs the common state and info with data parsed as IPaoTuiGetBalanceVo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo.IPaoTuiGetBalanceVo;
import lombok.Data;

/**
 * 爱跑腿-获取余额响应
 */
@Data
public class IPaoTuiGetBalanceResponse extends IPaoTuiResponse {
    private IPaoTuiGetBalanceVo data;
}
