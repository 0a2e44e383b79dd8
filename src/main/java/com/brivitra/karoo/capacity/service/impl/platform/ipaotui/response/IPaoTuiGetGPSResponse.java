/*
 * Pairs the common state and info with data parsed as IPaoTuiGetGPSVo.
 */
package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.response;

import com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo.IPaoTuiGetGPSVo;
import lombok.Data;

/**
 * 爱跑腿-获取骑手位置响应
 */
@Data
public class IPaoTuiGetGPSResponse extends IPaoTuiResponse {
    private IPaoTuiGetGPSVo data;
}
