package com.brivitra.karoo.takeaway.platform;

import com.brivitra.karoo.device.model.PrinterTemplate;
import com.brivitra.karoo.takeaway.entity.OrderOneTouch;

/**
 * 小票打印转换
 *
 */
public interface PrinterTemplateConverter {


    /**
     * 订单打印格式转换
     *
     * @param orderInfo orderInfo
     * @return 打印模板
     */
    PrinterTemplate convert(OrderOneTouch orderInfo);
}
