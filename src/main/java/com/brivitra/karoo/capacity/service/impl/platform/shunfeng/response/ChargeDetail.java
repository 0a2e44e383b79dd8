package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * Per-item charges keyed as in the list below. Integer fields stay null when a key is missing.
 */
@Data
public class ChargeDetail {
            /*
            key
            basic_fee	基础运费
            basic	首重
            over_distance	距离超额费用
            over_weight	超重价格
            cancel_excess_fee	取消超额费用
            special_time_fee	节假日/高峰期价格
            vas_fee	增值服务费
            vas_fee_detail	增值服务费明细(专快递柜)
            extra_fee	服务费
            extra_fee_detail	服务费明细
            sf_base_fee	顺丰计算基础运费
            overflow_fee	超量费
            gratuity_fee	小费金额
            */

    @JSONField(name = "basic_fee")
    private Integer basicFee;

    @JSONField(name = "basic")
    private Integer basic;

    @JSONField(name = "over_distance")
    private Integer overDistance;

    @JSONField(name = "over_weight")
    private Integer overWeight;

    @JSONField(name = "cancel_excess_fee")
    private Integer cancelExcessFee;

    @JSONField(name = "special_time_fee")
    private Integer specialTimeFee;

    @JSONField(name = "vas_fee")
    private Integer vasFee;

    @JSONField(name = "vas_fee_detail")
    private VasFeeDetail vasFeeDetail;

    @JSONField(name = "extra_fee")
    private Integer extraFee;

    /**
     * The field name differs, but the annotation binds it to extra_fee_detail.
     */
    @JSONField(name = "extra_fee_detail")
    private ExtraFeeSetail extraFeeSetail;

    /**
     * These last three carry no annotation, so their snake_case names must match the JSON keys
     * exactly.
     */
    private Integer sf_base_fee;

    private Integer overflow_fee;

    private Integer gratuity_fee;
}
