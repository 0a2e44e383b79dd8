package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 附加费
 *
 */
@Data
public class ExtraFeeSetail {

    /**
     * 地域附加费
     */
    @JSONField(name = "geography_fee")
    private Integer geographyFee;
}
