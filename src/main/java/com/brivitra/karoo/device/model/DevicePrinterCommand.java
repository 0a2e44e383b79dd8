package com.brivitra.karoo.device.model;

import com.brivitra.karoo.contants.PrinterTypeEnum;
import lombok.Data;

/**
 * 设备打印命令
 */
@Data
public class DevicePrinterCommand {
    /**
     * 门店ID
     */
    private Long storeId;
    /**
     * 外卖平台ID
     */
    private Long deliveryPlatformId;
    /**
     * 单据类型 1-顾客单 2-骑手单 3-厨房单 4-拣货单 5-开票单
     */
    private PrinterTypeEnum printerTypeEnum;
    /**
     * 消息模板
     */
    private PrinterTemplate printerTemplate;
    /**
     * 关联数据
     * 订单Id
     */
    private String originId;

}
