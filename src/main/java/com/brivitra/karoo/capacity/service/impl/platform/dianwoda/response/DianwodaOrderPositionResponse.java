/*
 * Rider position reply for an order, where fastjson maps snake_case keys onto camelCase fields and
 * coordinates stay raw strings.
 */
package com.brivitra.karoo.capacity.service.impl.platform.dianwoda.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**订单配送位置查询返回结果
 * 
 *
 */
@Data
public class DianwodaOrderPositionResponse extends DianwodaResponse{

    @JSONField(name = "rider_code")
    private String riderCode;  //骑手员工号
    
    @JSONField(name = "rider_mobile")
    private String riderMobile; //骑手手机号
    
    /**
     * Latitude and longitude are strings, so they need parsing before any numeric use.
     */
    @JSONField(name = "rider_lat")
    private String riderLat;  //骑手纬度
    
    @JSONField(name = "rider_lng")
    private String riderLng;   //骑手经度
     
    @JSONField(name = "time_position_update")
    private String timePositionUpdate; //位置创建/更新时间
    
}
