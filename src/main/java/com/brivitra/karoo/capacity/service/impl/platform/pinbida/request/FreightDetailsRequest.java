package com.brivitra.karoo.capacity.service.impl.platform.pinbida.request;

import com.brivitra.karoo.capacity.service.impl.platform.pinbida.PinBiDaIsv;
import lombok.Data;

/**
 * Generated equals and hashCode ignore inherited BaseRequest fields and use only these five.
 */
@Data
public class FreightDetailsRequest extends BaseRequest {

    /**
     * No no-arg constructor exists, so a PinBiDaIsv is always required.
     */
    public FreightDetailsRequest(PinBiDaIsv isv) {
        super(isv);
    }

    /**
     * 必填 起点ID 通过创建地址接口并获取
     */
    private Integer start_id;

    /**
     * 必填 终点ID 通过创建地址来添加，并获取
     */
    private Integer end_id;

    /**
     * 是 必填 类型 （只用于水果 生鲜和食 品）水果生鲜和食品 单据报价类型需为箱规格（6表明重量6斤）
     */
    private Integer weight;

    /**
     * 是 必填 品牌方 模式所填写固定值 手工填写：平台在品达丶提供给您
     */
    private String source;

    /**
     * 是 必填 平台标识 品牌方有其他第三方平台接入，为其他 第三方平台标识 （根据品牌实际接入 标识符提供） 品牌方没有对接第三方平 台，则直接填写门店名称
     */
    private String aggregation_platform;



}
