/*
 * Places recharges through the ZFB pay entry. recharge gives the command a new recharge number and
 * a fixed body, then runs the inherited validate and calls jubeerUnifiedPay. It copies the
 * response into a UnifiedPayVO and saves a recharge record only when that response carries both
 * payInfo and tradeNo.
 */
package com.brivitra.karoo.recharge.service.impl;

import com.brivitra.karoo.contants.PayEntryEnum;
import com.brivitra.karoo.recharge.model.AliAppPayCommand;
import com.brivitra.karoo.recharge.model.JubberUnifieddPayResponse;
import com.brivitra.karoo.recharge.model.UnifiedPayVO;
import com.brivitra.karoo.account.service.IAppPayRechargeService;
import com.brivitra.karoo.util.SequenceGenerator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AliAppPayServiceImpl extends AbstractAppPayService implements IAppPayRechargeService<AliAppPayCommand,UnifiedPayVO> {

    private static final Logger log = LoggerFactory.getLogger(AliAppPayServiceImpl.class);
    @Autowired
    private SequenceGenerator sequenceGenerator;

    private static final String BODY = "【闪时送APP支付宝充值】";

    @Override
    protected List<PayEntryEnum> supportedPayEntry() {
        // Only ZFB is listed, so validate rejects a command with any other entry.
        return Collections.unmodifiableList(Arrays.asList(PayEntryEnum.ZFB));
    }

    @Override
    public UnifiedPayVO recharge(AliAppPayCommand aliAppPayCommand) {
        /*生成充值单据*/
        String rechargeOrderNumber = sequenceGenerator.getRechargeOrderNumber();
        // The number must be set before validate, whose last check looks it up for duplicates, and
        // before the unified order, which sends it as out_trade_no.
        aliAppPayCommand.setRechargeNumber(rechargeOrderNumber);
        aliAppPayCommand.setBody(BODY);
        /*充值校验*/
        validate(aliAppPayCommand);
        /*调用统一下单*/
        JubberUnifieddPayResponse response = jubeerUnifiedPay(aliAppPayCommand,JubberUnifieddPayResponse.class);
        UnifiedPayVO unifiedPayVO = new UnifiedPayVO();
        BeanUtils.copyProperties(response,unifiedPayVO);
        /*保存充值记录*/
        if(StringUtils.isNotEmpty(unifiedPayVO.getPayInfo()) && StringUtils.isNotEmpty(unifiedPayVO.getTradeNo())){
            aliAppPayCommand.setTradeNo(response.getTradeNo());
            createRechargeBusinessOrder(aliAppPayCommand);
        }
        return unifiedPayVO;
    }
}
