/*
 * Holds a store's busy level and open flag, both as strings, read from the JSON keys busy_level
 * and is_valid.
 */
package com.brivitra.karoo.order.command.onetouch;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

@Data
public class EleWaiMaiStoreStatus {

    /**
     * 餐厅忙碌状态
     */
    @JSONField(name = "busy_level")
    private String busyLevel;

    /**
     * 是否营业中
     */
    @JSONField(name = "is_valid")
    private String is_valid;

}
