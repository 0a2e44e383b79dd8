package com.brivitra.karoo.capacity.service.impl.platform.owndispatcher.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 实体配送员
 *
 **/
@Data
public class OwnOrderRider {

    /**
     * 接单照片
     */
    @JSONField(name = "pick_img")
    @JsonProperty("pick_img")
    private String pick_img;

    /**
     * 配送照片
     */
    @JSONField(name = "end_img")
    @JsonProperty("end_img")
    private String end_img;

    /**
     * 接单时间
     */
    @JSONField(name = "accept_time")
    @JsonProperty("accept_time")
    private String accept_time;

    /**
     * 到店时间
     */
    @JSONField(name = "get_time")
    @JsonProperty("get_time")
    private String get_time;

    /**
     * 取货时间
     */
    @JSONField(name = "goto_time")
    @JsonProperty("goto_time")
    private String goto_time;

    /**
     * 系统完成时间
     */
    @JSONField(name = "complete_time")
    @JsonProperty("complete_time")
    private String complete_time;

    /**
     * 姓名
     */
    @JSONField(name = "real_name")
    @JsonProperty("real_name")
    private String real_name;

    /**
     * 电话
     */
    private String mobile;

    /**
     * 骑手最新坐标
     */
    private String latitude;

    /**
     * 骑手最新坐标
     */
    private String longitude;

}
