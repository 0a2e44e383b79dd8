/*
 * Maps a pay entry to its recharge service bean: ZFB to AliAppPayServiceImpl and WX to
 * WxAppPayServiceImpl. Any other value throws JeecgBootException, and a null entry throws
 * NullPointerException from the switch.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.brivitra.karoo.contants.PayEntryEnum;
import com.brivitra.karoo.account.service.IAppPayRechargeService;

import org.jeecg.common.exception.JeecgBootException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppPayRechargeFactory {
    @Autowired
    private AliAppPayServiceImpl aliAppPayService;

    @Autowired
    private WxAppPayServiceImpl wxAppPayService;

    public IAppPayRechargeService getService(PayEntryEnum payEntry){

        switch (payEntry){
            case ZFB: return aliAppPayService;
            case WX: return wxAppPayService;
            default:
                throw new JeecgBootException("不支持的支付入口");
        }
    }
}
