package com.brivitra.karoo.account.service;

import com.brivitra.karoo.recharge.model.BaseRechargeCommand;
import com.brivitra.karoo.recharge.model.UnifiedPayVO;

/**
 * App支付充值订单接口
 *
 */
public interface IAppPayRechargeService<T extends BaseRechargeCommand, R extends UnifiedPayVO> {

    /**
     * 下单
     * 1.生成充值订单
     * 2.调用三方，生成支付订单
     * @param command
     * @return
     */
    R recharge(T command);
}
