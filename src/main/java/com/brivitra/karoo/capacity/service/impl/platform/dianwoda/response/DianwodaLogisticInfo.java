/*
 * Order-query result holding the status and last status-change time, mapped by fastjson
 * annotations.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**接口对接点我达 订单信息查询接口 返回结果
 * 
 *
 */
@Data
public class DianwodaLogisticInfo extends DianwodaResponse{

    @JSONField(name="order_status")
    private String orderStatus;
    
    /**
     * Kept as a Long, whereas the pushed status content holds it as a String.
     */
    @JSONField(name="time_status_update")
    private Long timeStatusUpdate;
}
