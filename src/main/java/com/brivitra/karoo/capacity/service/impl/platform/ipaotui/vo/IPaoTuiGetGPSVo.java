package com.brivitra.karoo.capacity.service.impl.platform.ipaotui.vo;

import lombok.Data;

/**
 * @ClassName IPaoTuiGetGPSVo
 * @Description 我取货绘制地图Vo
 **/
@Data
public class IPaoTuiGetGPSVo {

    /**
     * GPS data for drawing the map, kept as an unparsed string.
     */
    private String gps;
}
