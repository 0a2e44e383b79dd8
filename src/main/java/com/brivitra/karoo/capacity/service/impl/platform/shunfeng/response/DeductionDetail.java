package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.response;

import lombok.Data;

/**
 * 违约细节
 *
 */
@Data
public class DeductionDetail {
    //违约金总额
    private Integer deduction_fee;
    //免罚次数
    private Integer free_cancel_times;
    //商户已使用免罚次数
    private Integer shop_cancel_times;
}
