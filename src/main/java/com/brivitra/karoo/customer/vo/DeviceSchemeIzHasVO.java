package com.brivitra.karoo.customer.vo;

import lombok.Data;

/**
 *模板是否配置
 */
@Data
public class DeviceSchemeIzHasVO {

    /**
     * 打印机模板是否配置
     */
    private Boolean printerScheme;
    /**
     * 音箱模板是否配置
     */
    private Boolean audioScheme;
}
